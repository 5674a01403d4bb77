/*
 * Copies a float array once into a direct buffer and points attributes at slices of it.
 * Interleaved data uses one array with a different offset per attribute and the same stride.
 */
package info.tordeto.graphics.utils;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex data in direct, native-order memory, as GL reads it.
 */
public class VertexArray {
    private final FloatBuffer floatBuffer;

    public VertexArray(float[] vertexData) {
        // Four bytes per float. The buffer is direct so GL can read its memory, and in native
        // order so the floats match the device's byte order.
        floatBuffer = ByteBuffer.allocateDirect(vertexData.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        floatBuffer.put(vertexData);
    }

    /**
     * Points the attribute at the data from the float dataOffset on, stride bytes per vertex.
     */
    public void setVertexAttribPointer(int dataOffset, int attributeLocation, int componentCount, int stride) {
        // The offset counts floats while stride counts bytes. For interleaved xy plus uv the
        // stride is 16, with positions at offset 0 and coordinates at offset 2.
        floatBuffer.position(dataOffset);
        GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT, false, stride, floatBuffer);
        GLES20.glEnableVertexAttribArray(attributeLocation);
        floatBuffer.position(0);
    }
}
