/*
 * Holds one triangle as nine floats, three x, y, z points, in a direct buffer and draws it filled
 * in a single colour with a PathShaderProgram. The program gets the matrix, the colour and the
 * position buffer before glDrawArrays.
 */
package info.tordeto.graphics.models;

import android.opengl.GLES20;

import info.tordeto.graphics.shaders.PathShaderProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TriangleModel {

    private static final int VERTEX_COUNT = 3;

    private final FloatBuffer mPositions;

    public TriangleModel(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3) {

        float[] coords = new float[]{x1, y1, z1, x2, y2, z2, x3, y3, z3};
        mPositions = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinds to 0 after put so the program's bind reads from the first vertex.
        mPositions.put(coords).position(0);
    }

    public void draw(PathShaderProgram program, float[] color, float[] MVP) {
        program.useProgram();
        program.setUniforms(MVP, color);
        // Pass in the position information
        program.bindPositions(mPositions);
        // GL_TRIANGLES with three vertices draws exactly one filled triangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, VERTEX_COUNT);
    }
}
