package info.tordeto.marble.glmodel;

import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE1;
import static android.opengl.GLES20.GL_TEXTURE2;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLES20.glUniformMatrix4fv;

import info.tordeto.graphics.shaders.ShaderProgram;
import info.tordeto.marble.R;

// Shader program for the globe, combining the earth, night and cloud textures.

public class EarthShader extends ShaderProgram {
	
	/**
	 * These names must match the samplers in three_tex_fragment; an unknown name yields location
	 * -1, and GL ignores uploads to -1.
	 */
	private static final String U_TX_EARTH = "u_Earth_TU";
	private static final String U_TX_NIGHT = "u_Night_TU";
	private static final String U_TX_CLOUDS = "u_Clouds_TU";
	
	// Uniform locations
	protected final int uPLocation;

    protected final int uNormalLocation;
    protected final int uMVLocation;
    
    protected final int uTextureEarthLocation, uTextureNightLocation,  uTextureCloudsLocation;
	
	// Attribute locations
	protected final int aPositionLocation;
	protected final int aTextureCoordinatesLocation;
	
	public EarthShader() {
		super(
			// Vertex shader for three textures.
			R.raw.three_tex_vertex,
			// Fragment shader for three textures.
			R.raw.three_tex_fragment
		);

		// Locations are looked up once, after ShaderProgram has linked programHandle.
		uPLocation = glGetUniformLocation(programHandle, "u_P");
        uNormalLocation = glGetUniformLocation(programHandle, "u_Normal");
        uMVLocation = glGetUniformLocation(programHandle, "u_MV");
		
		uTextureEarthLocation = glGetUniformLocation(programHandle, U_TX_EARTH);
		uTextureNightLocation = glGetUniformLocation(programHandle, U_TX_NIGHT);
		uTextureCloudsLocation = glGetUniformLocation(programHandle, U_TX_CLOUDS);
		
		// If the shader does not use an attribute, its location is -1.
		aPositionLocation = glGetAttribLocation(programHandle, "a_Position");
		aTextureCoordinatesLocation = glGetAttribLocation(programHandle, "a_TextureCoordinates");
	}
	
	/**
	 * Each sampler's unit number must match its glActiveTexture unit: earth 0, night 1, clouds 2.
	 * Changing one means changing both calls.
	 */
	public void setUniforms( float[] pMatrix, float[] mvMatrix, float[] normalMatrix, int textureDataHandleEarth, int textureDataHandleNight, int textureDataHandleClouds) {
	
		// OpenGL ES 2.0 requires transpose to be false, so each matrix is a column-major 16-float
		// array read from offset 0.
		glUniformMatrix4fv(uPLocation, 1, false, pMatrix, 0);
        glUniformMatrix4fv(uNormalLocation, 1, false, normalMatrix, 0);
        glUniformMatrix4fv(uMVLocation, 1, false, mvMatrix, 0);
        // Set the active texture unit to texture unit 0.

        // Bind the texture to this unit.
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureDataHandleEarth);
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        glUniform1i(uTextureEarthLocation, 0);
        
        // Set the active texture unit to texture unit 1.
        // Bind the texture to this unit.
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, textureDataHandleNight);
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 1.
        glUniform1i(uTextureNightLocation, 1);
        
        // Set the active texture unit to texture unit 2.
        // Bind the texture to this unit.
        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, textureDataHandleClouds);
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 2.
        glUniform1i(uTextureCloudsLocation, 2);
	}
	
	public int getPositionAttributeLocation() {
		return aPositionLocation;
	}
	
	public int getTextureCoordinatesAttributeLocation() {
		return aTextureCoordinatesLocation;
	}
}
