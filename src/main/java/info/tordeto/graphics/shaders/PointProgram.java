/*
 * Builds a SingleColorProgram from the point vertex shader and adds the point-size uniform. That
 * uniform is set together with the matrix and colour.
 */
package info.tordeto.graphics.shaders;

import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1f;

import info.tordeto.marble.R;

/**
 * Draws GL_POINTS of a given size in one RGBA colour.
 */
public class PointProgram extends SingleColorProgram {
    private final int uPointSizeLocation;

    public PointProgram() {
        super(R.raw.point_vertex);
        uPointSizeLocation = glGetUniformLocation(programHandle, "u_PointSize");
    }

    public void setUniforms(float[] MVP, int radius, float[] color) {
        setUniforms(MVP, color);
        // The int radius is sent to u_PointSize as a float, so 12 becomes 12f.
        glUniform1f(uPointSizeLocation, radius);
    }
}
