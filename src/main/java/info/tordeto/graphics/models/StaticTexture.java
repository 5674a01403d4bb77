/*
 * Builds a textured rectangle as two triangles of interleaved x, y, s, t floats and draws it with
 * a StaticTextureProgram. That program takes an x and y scale and a texture id rather than a
 * matrix. The no-argument constructor fills the whole -1..1 square. The Rect constructors use
 * either the Rect's raw values or its pixels mapped to -1..1 for a given surface size. draw sets
 * the uniforms, binds the position and texture-coordinate attributes, then draws six vertices.
 */
package info.tordeto.graphics.models;

import android.graphics.Rect;
import android.opengl.GLES20;

import info.tordeto.graphics.shaders.StaticTextureProgram;
import info.tordeto.graphics.utils.VertexArray;

public class StaticTexture {
    private static final int POSITION_COMPONENT_COUNT = 2;
    private static final int TEXTURE_COORDINATES_COMPONENT_COUNT = 2;
    /**
     * 16 bytes per vertex: four floats of 4 bytes each.
     */
    private static final int STRIDE = (POSITION_COMPONENT_COUNT + TEXTURE_COORDINATES_COMPONENT_COUNT) * 4;
    private final VertexArray vertexArray;


    /**
     * Full-screen quad with t = 0 on the top edge (y = 1) and t = 1 on the bottom, so image row 0
     * maps to the top.
     */
    public StaticTexture () {
        float[] VERTEX_DATA = {
                // Order of coordinates: X, Y, S, T

                -1.0f, 1.0f,    0f, 0f,
                -1.0f, -1.0f,   0f, 1.0f,
                1.0f,  1.0f,    1.0f,  0f,
                1.0f,  1.0f,    1.0f,  0f,
                -1.0f, -1.0f,   0f, 1.0f,
                1.0f, -1.0f,    1.0f, 1.0f,
        };
        vertexArray = new VertexArray(VERTEX_DATA);
    }

    /**
     * Uses the Rect's integer coordinates without scaling. t = 0 sits on rect.bottom and t = 1 on
     * rect.top, the reverse of the no-argument constructor.
     */
    public StaticTexture(Rect rect) {

        float[] VERTEX_DATA = {
                // Order of coordinates: X, Y, S, T
                rect.left, rect.bottom,  0f, 0f,
                rect.right, rect.bottom,    1.0f, 0f,
                rect.left,  rect.top,    0f, 1.0f,
                rect.right,  rect.bottom,    1.0f,  0f,
                rect.right, rect.top,   1.0f, 1.0f,
                rect.left, rect.top,    0f, 1.0f,

        };

        vertexArray = new VertexArray(VERTEX_DATA);
    }

    /**
     * Maps pixels as x*2/width - 1 and y*2/height - 1. For example, Rect 0, 0, 540, 960 on a
     * 1080x1920 surface spans -1..0 on both axes. t follows the same orientation as the Rect
     * constructor.
     */
    public StaticTexture (Rect rect, int width, int height) {
        float[] coords = new float[]{
                //first triangle
                ((float)rect.left*2 / width) - 1, ((float)rect.bottom*2 / height) - 1,
                ((float)rect.right*2 / width) - 1, ((float)rect.bottom*2/ height) - 1,
                ((float)rect.left*2 / width) - 1, ((float)rect.top*2/ height) - 1,

                //second triangle
                ((float)rect.right*2 / width) - 1, ((float)rect.bottom*2/ height) - 1,
                ((float)rect.right*2 / width) - 1, ((float) rect.top*2 / height) - 1,
                ((float)rect.left*2 / width) - 1, ((float) rect.top*2/ height) - 1,

        };
        float[] VERTEX_DATA = {
                // Order of coordinates: X, Y, S, T
                coords[0], coords[1],  0f, 0f,
                coords[2], coords[3],    1.0f, 0f,
                coords[4], coords[5],    0f, 1.0f,

                coords[6], coords[7],   1.0f,  0f,
                coords[8], coords[9],   1.0f, 1.0f,
                coords[10], coords[11],    0f, 1.0f,

        };

        vertexArray = new VertexArray(VERTEX_DATA);
    }

    public void bindData(StaticTextureProgram textureProgram) {

        vertexArray.setVertexAttribPointer(0, textureProgram.getPositionAttributeLocation(), POSITION_COMPONENT_COUNT, STRIDE);

        // Texture coordinates start after the two position floats in each vertex.
        vertexArray.setVertexAttribPointer(POSITION_COMPONENT_COUNT, textureProgram.getTextureCoordinatesAttributeLocation(), TEXTURE_COORDINATES_COMPONENT_COUNT, STRIDE);

    }

    public void draw(StaticTextureProgram program, int textureId, float scaleX, float scaleY) {
        program.useProgram();
        program.setUniforms(scaleX, scaleY, textureId);
        bindData(program);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }

}
