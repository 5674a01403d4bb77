/*
 * Builds its program in the constructor, so every subclass must be made on the GL thread.
 * useProgram must come before a subclass sets its uniforms, because glUniform calls act on the
 * current program.
 */
package info.tordeto.graphics.shaders;

import android.opengl.GLES20;

import info.tordeto.graphics.GLES;

/**
 * A linked GL program built from a vertex and a fragment shader held as raw resources.
 */
public class ShaderProgram {
    protected final int programHandle;

    public ShaderProgram(int vertexShaderResourceId, int fragmentShaderResourceId) {
        programHandle = GLES.buildProgram(vertexShaderResourceId, fragmentShaderResourceId);
    }

    public void useProgram() {
        GLES20.glUseProgram(programHandle);
    }
}
