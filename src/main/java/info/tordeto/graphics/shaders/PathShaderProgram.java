/*
 * Adds to SingleColorProgram the binding of a tightly packed xyz position buffer, for paths drawn
 * with any mode.
 */
package info.tordeto.graphics.shaders;

import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.glEnableVertexAttribArray;
import static android.opengl.GLES20.glVertexAttribPointer;

import java.nio.FloatBuffer;

/**
 * Draws tightly packed xyz positions in one RGBA colour.
 */
public class PathShaderProgram extends SingleColorProgram {

    public void bindPositions(FloatBuffer positions) {
        // Rewinding first makes GL read from the first vertex, whatever position the buffer was
        // left at.
        positions.position(0);
        glVertexAttribPointer(getPositionAttributeLocation(), 3, GL_FLOAT, false, 0, positions);
        glEnableVertexAttribArray(getPositionAttributeLocation());
    }
}
