/*
 * Pairs the single-colour fragment shader with a vertex shader that subclasses can swap through
 * the package-private constructor. It caches the matrix, colour and position locations.
 * setUniforms sends the matrix and an RGBA colour, and the caller binds positions itself.
 */
package info.tordeto.graphics.shaders;

import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform4fv;
import static android.opengl.GLES20.glUniformMatrix4fv;

import info.tordeto.marble.R;

/**
 * Draws every vertex in one RGBA colour.
 */
public class SingleColorProgram extends ShaderProgram {
    private final int uMVPLocation;
    private final int uColorLocation;
    private final int aPositionLocation;

    public SingleColorProgram() {
        this(R.raw.single_color_vertex);
    }

    SingleColorProgram(int vertexShaderResourceId) {
        super(vertexShaderResourceId, R.raw.single_color_fragment);
        uMVPLocation = glGetUniformLocation(programHandle, "u_MVP");
        uColorLocation = glGetUniformLocation(programHandle, "u_Color");
        aPositionLocation = glGetAttribLocation(programHandle, "a_Position");
    }

    public void setUniforms(float[] MVP, float[] color) {
        glUniformMatrix4fv(uMVPLocation, 1, false, MVP, 0);
        // Takes the first four floats of color, from index 0, as red, green, blue and alpha.
        glUniform4fv(uColorLocation, 1, color, 0);
    }

    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }
}
