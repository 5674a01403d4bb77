/*
 * Reuses TextureShaderProgram's locations with its own vertex shader and adds u_Scale. This class
 * never sets u_MVP.
 */
package info.tordeto.graphics.shaders;

import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform2f;

import info.tordeto.marble.R;

/**
 * Draws a texture in clip space, scaled on x and y in place of an MVP matrix.
 */
public class StaticTextureProgram extends TextureShaderProgram {
    private final int uScaleLocation;

    public StaticTextureProgram() {
        super(R.raw.static_texture_vertex);
        uScaleLocation = glGetUniformLocation(programHandle, "u_Scale");
    }

    public void setUniforms(float scaleX, float scaleY, int textureId) {
        // The texture always goes to unit 0, through the parent's bindTexture.
        glUniform2f(uScaleLocation, scaleX, scaleY);
        bindTexture(textureId);
    }
}
