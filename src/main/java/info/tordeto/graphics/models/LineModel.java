/*
 * Holds one line segment as six floats, two x, y, z points, in a direct buffer and draws it with a
 * PathShaderProgram. The program receives the matrix, the colour and the buffer before the draw
 * call.
 */
package info.tordeto.graphics.models;

import android.opengl.GLES20;

import info.tordeto.graphics.shaders.PathShaderProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class LineModel {
    private final int VERTEX_COUNT = 2;

    public final FloatBuffer mPositions;

    public LineModel(float x1, float y1, float z1, float x2, float y2, float z2) {

        final float[] LINE_POSITIONS = new float[] {x1, y1, z1, x2, y2, z2};

        // Direct, native-order storage at 4 bytes per float, so the floats can be handed to GL.
        mPositions = ByteBuffer.allocateDirect(LINE_POSITIONS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mPositions.put(LINE_POSITIONS).position(0);
    }

    public void draw(PathShaderProgram program, float[] color, float[] MVP, int type) {
        program.useProgram();
        program.setUniforms(MVP, color);
        // Pass in the position information
        program.bindPositions(mPositions);

        // type goes straight to glDrawArrays, so a caller can pass GL_LINES for the segment or
        // GL_POINTS for its two ends.
        GLES20.glDrawArrays(type, 0, VERTEX_COUNT);
    }
}
