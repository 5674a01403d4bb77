/*
 * Builds the color_vertex and color_fragment program and looks up its matrix uniform and its
 * position and colour attributes once, in the constructor. It must therefore be made on a thread
 * with a current GL context. A caller uses the program, sets the matrix, then points both
 * attributes at its data.
 */
package info.tordeto.graphics.shaders;

import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniformMatrix4fv;

import info.tordeto.marble.R;

/**
 * Draws with a colour per vertex, each component 0..1.
 */
public class ColorShaderProgram extends ShaderProgram {
    private final int uMVPLocation;
    private final int aPositionLocation;
    private final int aColorLocation;

    public ColorShaderProgram() {
        super(R.raw.color_vertex, R.raw.color_fragment);
        uMVPLocation = glGetUniformLocation(programHandle, "u_MVP");
        aPositionLocation = glGetAttribLocation(programHandle, "a_Position");
        aColorLocation = glGetAttribLocation(programHandle, "a_Color");
    }

    public void setUniforms(float[] MVP) {
        // Reads 16 floats from index 0 in column-major order, since transpose must be false in GL
        // ES 2.0.
        glUniformMatrix4fv(uMVPLocation, 1, false, MVP, 0);
    }

    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }

    public int getColorAttributeLocation() {
        return aColorLocation;
    }
}
