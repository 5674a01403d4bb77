/*
 * Parses a serialized string of floats into a direct buffer of x, y, z points. It draws every
 * point as a GL point with one radius and one alpha, using a MultiplePointProgram.
 */
package info.tordeto.graphics.models;

import android.opengl.GLES20;

import info.tordeto.graphics.GLES;
import info.tordeto.graphics.shaders.MultiplePointProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MultiplePointModel {

    private final int VERTEX_COUNT;

    private final FloatBuffer mPointPosition;

    public MultiplePointModel(String points) {
        float[] coords;
        // Any failure while parsing is rethrown as IllegalArgumentException carrying the input
        // text and the cause.
        try {
            coords = GLES.deserializeFloatArray(points);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read points from " + points, e);
        }
        // Three floats per point; integer division drops one or two trailing floats, so 7 floats
        // give 2 points.
        VERTEX_COUNT = coords.length/3;
        mPointPosition = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mPointPosition.put(coords).position(0);
    }

    public void bindData(MultiplePointProgram program) {

        int handle = program.getPositionAttributeLocation();
        // glVertexAttribPointer reads from the buffer's current position, so the buffer is rewound
        // to the first point on every bind.
        mPointPosition.position(0);

        // Stride 0 means the points are tightly packed at 12 bytes each.
        GLES20.glVertexAttribPointer ( handle, 3, GLES20.GL_FLOAT, false, 0, mPointPosition);
        GLES20.glEnableVertexAttribArray(handle);
    }


    public void draw(MultiplePointProgram program, float[] MVP, int radius, float alpha) {
        program.useProgram();
        program.setUniforms(MVP, radius, alpha);
        bindData(program);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, VERTEX_COUNT);
    }
}
