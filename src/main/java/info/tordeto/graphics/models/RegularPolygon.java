/*
 * Builds 2D vertex fans for a square or a circle around the origin and draws them in one colour as
 * GL_TRIANGLE_FAN with a SingleColorProgram. The first vertex in every shape is the centre at 0,
 * 0, followed by the rim points. vertexCount tells draw how many vertices to use.
 */
package info.tordeto.graphics.models;

import android.opengl.GLES20;

import info.tordeto.graphics.shaders.SingleColorProgram;
import info.tordeto.graphics.utils.VertexArray;

public class RegularPolygon {
    private static final int POSITION_COMPONENT_COUNT = 2;
    private static final int STRIDE = POSITION_COMPONENT_COUNT * 4;

    private final VertexArray vertexArray;

    /**
     * Centre plus every rim point, including the repeated first rim point that closes the fan.
     */
    private int vertexCount;

    public enum Type {QUAD, CIRCLE}


    public RegularPolygon(Type type, float size) {
        float[] VERTEX_DATA = null;
        switch (type) {
            case QUAD:
                // Centre plus five corners, the last repeating size, size to close the fan; the
                // result is a square spanning -size..size on both axes.
                vertexCount = 6;
                VERTEX_DATA = new float[]{
                        // Order of coordinates: X, Y
                        0.0f, 0.0f,

                        size, size,
                        size, -size,
                        -size, -size,

                        -size, size,
                        size, size,
                };
                break;
            case CIRCLE:
                // A fan of 36 triangles round the centre, radius size, closed by repeating the
                // first rim point; the centre stays at 0, 0.
                vertexCount = 36 + 2;
                VERTEX_DATA = new float[POSITION_COMPONENT_COUNT * vertexCount];
                for (int i = 0; i <= 36; i++) {
                    // Rim point i sits at i*10 degrees; i = 36 gives 360 degrees, the same spot as
                    // i = 0, which closes the fan. Entries 0 and 1 keep the array's default 0.
                    VERTEX_DATA[i * 2 + 2] = (float) Math.cos(i / 36f * 2 * Math.PI) * size;
                    VERTEX_DATA[i * 2 + 3] = (float) Math.sin(i / 36f * 2 * Math.PI) * size;
                }
                break;
        }

        vertexArray = new VertexArray(VERTEX_DATA);
    }

    /**
     * General fan with trianglesCount rim segments; trianglesCount 4 gives the centre plus rim
     * points at 0, 90, 180, 270 and 360 degrees, a diamond with its corners on the axes.
     */
    public RegularPolygon(float radius, int trianglesCount) {

        vertexCount = trianglesCount + 2;
        float[] VERTEX_DATA = new float[POSITION_COMPONENT_COUNT * vertexCount];
        VERTEX_DATA[0] = 0;
        VERTEX_DATA[1] = 0;
        for(int i = 0; i <= trianglesCount; i++) {
            VERTEX_DATA[i * 2 + 2] = (float) Math.cos((float)i/trianglesCount * 2 * Math.PI) * radius;
            VERTEX_DATA[i * 2 + 3] = (float) Math.sin((float)i/trianglesCount * 2 * Math.PI) * radius;
        }

        vertexArray = new VertexArray(VERTEX_DATA);
    }

    public void bindData(SingleColorProgram colorProgram) {
        vertexArray.setVertexAttribPointer(0, colorProgram.getPositionAttributeLocation(), POSITION_COMPONENT_COUNT, STRIDE);
    }


    public void draw(SingleColorProgram program, float[] MVP, float[] color) {
        program.useProgram();
        program.setUniforms(MVP, color);
        bindData(program);
        // vertexCount covers the centre and every rim point, so the last triangle reaches the
        // closing point.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, vertexCount);
    }

}
