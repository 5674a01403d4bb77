/*
 * Stores a single x, y, z point in a direct float buffer and draws it as one GL point. Its radius
 * and colour come from PointProgram uniforms, which are set before the position is bound.
 */
package info.tordeto.graphics.models;

import android.opengl.GLES20;

import info.tordeto.graphics.shaders.PointProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class PointModel {

    private static final int VERTEX_COUNT = 1;

    private final FloatBuffer mPointPosition;

    public PointModel(float x1, float y1, float z1) {
        float[] coords = new float[]{x1, y1, z1};
        mPointPosition = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mPointPosition.put(coords).position(0);
    }

    public void bindData(PointProgram program) {

        int handle = program.getPositionAttributeLocation();
        // glVertexAttribPointer reads from the buffer's current position, so the position is reset
        // to 0 on every bind.
        mPointPosition.position(0);

        GLES20.glVertexAttribPointer ( handle, 3, GLES20.GL_FLOAT, false, 0, mPointPosition);
        GLES20.glEnableVertexAttribArray(handle);
    }


    public void draw(PointProgram program, float[] color, float[] MVP, int radius) {
        program.useProgram();
        program.setUniforms(MVP, radius, color);
        bindData(program);
        // VERTEX_COUNT is 1, so exactly one point is drawn per call.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, VERTEX_COUNT);
    }
}
