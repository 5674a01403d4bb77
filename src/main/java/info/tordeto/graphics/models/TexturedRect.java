/*
 * Builds a textured rectangle as two triangles of interleaved x, y, s, t floats and draws it with
 * a TextureShaderProgram under an MVP matrix. One constructor uses the Rect's coordinates as they
 * are; the other maps them from pixels to -1..1 for a given surface size. draw selects the
 * program, sets the matrix and texture uniforms, binds both attributes to the shared buffer and
 * draws six vertices.
 */
package info.tordeto.graphics.models;

import android.graphics.Rect;
import android.opengl.GLES20;

import info.tordeto.graphics.shaders.TextureShaderProgram;
import info.tordeto.graphics.utils.VertexArray;

public class TexturedRect {
    private static final int POSITION_COMPONENT_COUNT = 2;
    private static final int TEXTURE_COORDINATES_COMPONENT_COUNT = 2;
    private static final int STRIDE = (POSITION_COMPONENT_COUNT + TEXTURE_COORDINATES_COMPONENT_COUNT) * 4;
    private final VertexArray vertexArray;


    /**
     * Raw Rect values, with t = 0 on rect.bottom and t = 1 on rect.top. The triangles are
     * left-bottom, left-top, right-bottom and right-bottom, left-top, right-top.
     */
    public TexturedRect(Rect rect) {

        float[] VERTEX_DATA = {
                // Order of coordinates: X, Y, S, T

                rect.left, rect.bottom,  0f, 0f,
                rect.left, rect.top,   0f, 1.0f,
                rect.right,  rect.bottom,    1.0f,  0f,
                rect.right,  rect.bottom,    1.0f,  0f,
                rect.left, rect.top,   0f, 1.0f,
                rect.right, rect.top,  1.0f, 1.0f,

        };

        vertexArray = new VertexArray(VERTEX_DATA);
    }

    /**
     * Pixel x becomes x*2/width - 1, so with width 800 a left of 200 gives -0.5. y uses height the
     * same way, and rect.bottom receives t = 0.
     */
    public TexturedRect (Rect rect, int width, int height) {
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

    public void bindData(TextureShaderProgram textureProgram) {

        vertexArray.setVertexAttribPointer(0, textureProgram.getPositionAttributeLocation(), POSITION_COMPONENT_COUNT, STRIDE);

        // Texture coordinates are the third and fourth floats of each 16-byte vertex.
        vertexArray.setVertexAttribPointer(POSITION_COMPONENT_COUNT, textureProgram.getTextureCoordinatesAttributeLocation(), TEXTURE_COORDINATES_COMPONENT_COUNT, STRIDE);

    }

    public void draw(TextureShaderProgram program, int textureId, float[] MVP) {
        program.useProgram();
        program.setUniforms(MVP, textureId);
        bindData(program);
        // Six vertices draw the two triangles built by either constructor.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }

}
