/*
 * Builds a program from a vertex shader, which subclasses may swap, and the texture fragment
 * shader. It then caches its matrix, sampler and attribute locations. setUniforms loads the matrix
 * and binds the texture. Callers then point the position and texture-coordinate attributes at
 * their data and draw.
 */
package info.tordeto.graphics.shaders;

import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLES20.glUniformMatrix4fv;

import info.tordeto.marble.R;

/**
 * Draws a texture placed by an MVP matrix.
 */
public class TextureShaderProgram extends ShaderProgram {
    private final int uMVPLocation;
    private final int uTextureUnitLocation;
    private final int aPositionLocation;
    private final int aTextureCoordinatesLocation;

    public TextureShaderProgram() {
        this(R.raw.texture_vertex);
    }

    TextureShaderProgram(int vertexShaderResourceId) {
        super(vertexShaderResourceId, R.raw.texture_fragment);
        uMVPLocation = glGetUniformLocation(programHandle, "u_MVP");
        uTextureUnitLocation = glGetUniformLocation(programHandle, "u_TextureUnit");
        aPositionLocation = glGetAttribLocation(programHandle, "a_Position");
        aTextureCoordinatesLocation = glGetAttribLocation(programHandle, "a_TextureCoordinates");
    }

    public void setUniforms(float[] MVP, int textureId) {
        glUniformMatrix4fv(uMVPLocation, 1, false, MVP, 0);
        bindTexture(textureId);
    }

    /**
     * Shared with StaticTextureProgram, so both programs sample from the same unit.
     */
    void bindTexture(int textureId) {
        // Unit 0 is made active before binding, so the texture lands there and not on whichever
        // unit was active last.
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureId);
        // The sampler takes the unit's index, 0, not the texture handle or GL_TEXTURE0.
        glUniform1i(uTextureUnitLocation, 0);
    }

    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }

    public int getTextureCoordinatesAttributeLocation() {
        return aTextureCoordinatesLocation;
    }
}
