/*
 * Builds a single-colour rectangle as two triangles of interleaved position and colour floats,
 * held in a VertexArray, and draws it with a ColorShaderProgram. One constructor centres a square
 * of a given side on the origin. The other maps an Android pixel Rect into the -1..1 range for a
 * given surface size. draw selects the program, sets the MVP matrix, points the position and
 * colour attributes at the shared buffer, then draws six vertices.
 */
package info.tordeto.graphics.models;

import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLES20;

import info.tordeto.graphics.shaders.ColorShaderProgram;
import info.tordeto.graphics.utils.VertexArray;

public class ColoredRect {
    private static final int POSITION_COMPONENT_COUNT = 2;
    private static final int COLOR_COMPONENT_COUNT = 3;
    /**
     * Bytes per vertex: 2 position floats plus 3 colour floats at 4 bytes each gives 20.
     */
    private static final int STRIDE = (POSITION_COMPONENT_COUNT + COLOR_COMPONENT_COUNT) * 4;
    private final VertexArray vertexArray;

    /**
     * Square centred on 0, 0 with each corner side/2 from the axes; for example side 1 gives
     * corners at plus or minus 0.5.
     */
    public ColoredRect(float r, float g, float b, float side) {

        float[] VERTEX_DATA = new float[]{
                // Order of coordinates: X, Y, R, G, B

                -side / 2,  side / 2, r, g, b,
                side / 2,  side / 2, r, g, b,
                -side / 2, -side / 2, r, g, b,
                side / 2,  side / 2, r, g, b,
                side / 2, -side / 2, r, g, b,
                -side / 2, -side / 2, r, g, b,

        };

        vertexArray = new VertexArray(VERTEX_DATA);

    }

    public ColoredRect(Rect rect, int color, int width, int height) {

        // Pixel to -1..1 is x*2/width - 1, so on a 1080-wide surface left 0 becomes -1, 540
        // becomes 0 and 1080 becomes 1. y is mapped the same way with height and is not flipped,
        // so pixel row 0 lands at -1.
        float[] coords = new float[]{
                //first triangle
                ((float)rect.left*2 / width) - 1, ((float)rect.bottom*2/ height) - 1,
                ((float)rect.right*2 / width) - 1, ((float)rect.bottom*2/ height) - 1,
                ((float)rect.left*2 / width) - 1, ((float)rect.top*2/ height) - 1,

                //second triangle
                ((float)rect.right*2 / width) - 1, ((float)rect.bottom*2/ height) - 1,
                ((float)rect.right*2 / width) - 1, ((float) rect.top*2 / height) - 1,
                ((float)rect.left*2 / width) - 1, ((float) rect.top*2/ height) - 1,

        };
        // Color.red/green/blue give integers 0..255, scaled here to the 0..1 the shader takes.
        float r = Color.red(color) / 255f, g = Color.green(color) / 255f, b = Color.blue(color) / 255f;
        float[] VERTEX_DATA = new float[]{
                // Order of coordinates: X, Y, R, G, B
                coords[0], coords[1], r, g, b,
                coords[2], coords[3], r, g, b,
                coords[4], coords[5], r, g, b,

                coords[6], coords[7], r, g, b,
                coords[8], coords[9], r, g, b,
                coords[10], coords[11], r, g, b,
        };

        vertexArray = new VertexArray(VERTEX_DATA);
    }

    public void bindData(ColorShaderProgram colorProgram) {

        // Position is read from the start of each vertex and colour from after its two position
        // floats, both stepping STRIDE bytes from vertex to vertex.
        vertexArray.setVertexAttribPointer(0,  colorProgram.getPositionAttributeLocation(), POSITION_COMPONENT_COUNT, STRIDE);

        vertexArray.setVertexAttribPointer(POSITION_COMPONENT_COUNT, colorProgram.getColorAttributeLocation(), COLOR_COMPONENT_COUNT, STRIDE);

    }

    public void draw(ColorShaderProgram program, float[] MVP) {
        program.useProgram();
        program.setUniforms(MVP);
        bindData(program);
        // Six vertices cover the two triangles built by either constructor.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }

}
