/*
 * Loads a precomputed globe mesh from two serialized float arrays into direct native-order buffers
 * and draws it as a triangle list with EarthShader. draw selects the program and sets the matrices
 * and three texture units, then points the position and texture-coordinate attributes at the
 * buffers before glDrawArrays. Both buffers are rewound on every bind, so the same buffers serve
 * every frame.
 */
package info.tordeto.marble.glmodel;

import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.GL_TRIANGLES;
import static android.opengl.GLES20.glDrawArrays;
import static android.opengl.GLES20.glEnableVertexAttribArray;
import static android.opengl.GLES20.glVertexAttribPointer;

import info.tordeto.graphics.GLES;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Earth {

    private static final int POSITION_COMPONENT_COUNT = 3;
	private static final int TEXTURE_COORDINATES_COUNT = 2;
	
	public FloatBuffer mGlobePositions;
	public FloatBuffer mGlobeTextureCoordinates;
	
	/**
	 * Counts 3-float vertices, e.g. 3240 floats give 1080 vertices, drawn as 360 triangles.
	 */
	private int vertexCount;
	
    public Earth(){
		// Any failure is only logged, leaving unloaded buffers null and vertexCount at 0.
		try {
			float[] vertexData = GLES.deserializeFloatArray("globe_18_pos.ser");
			// glVertexAttribPointer reads client memory directly, so the data needs a direct
			// native-order buffer of 4 bytes per float.
			mGlobePositions = ByteBuffer.allocateDirect(vertexData.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
			mGlobePositions.put(vertexData).position(0);
			vertexCount = vertexData.length/POSITION_COMPONENT_COUNT;
			float[] textureCoordinatesData = GLES.deserializeFloatArray("globe_18_tex.ser");
			mGlobeTextureCoordinates= ByteBuffer
				.allocateDirect(textureCoordinatesData.length * 4)
	            .order(ByteOrder.nativeOrder())
	            .asFloatBuffer();
	            mGlobeTextureCoordinates.put(textureCoordinatesData)
	            .position(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void bindAttributes(EarthShader earthShader){
		// Bind Attributes
		mGlobePositions.position(0);
        glVertexAttribPointer(earthShader.getPositionAttributeLocation(),
                POSITION_COMPONENT_COUNT, GL_FLOAT, false, 0, mGlobePositions);
        
        glEnableVertexAttribArray(earthShader.getPositionAttributeLocation());
        
        mGlobeTextureCoordinates.position(0);
        glVertexAttribPointer(earthShader.getTextureCoordinatesAttributeLocation(), TEXTURE_COORDINATES_COUNT,
                GL_FLOAT, false, 0, mGlobeTextureCoordinates);
        glEnableVertexAttribArray(earthShader.getTextureCoordinatesAttributeLocation());
	}
	
	public void draw(EarthShader earthShader, int textureDataHandleEarth, int textureDataHandleNight, int textureDataHandleClouds,
			float[] pMatrix,float[] mvMatrix, float[] normalMatrix){
		earthShader.useProgram();
		earthShader.setUniforms(pMatrix, mvMatrix, normalMatrix, textureDataHandleEarth,textureDataHandleNight,textureDataHandleClouds);
		bindAttributes(earthShader);
    	
		//draw it !
		glDrawArrays(GL_TRIANGLES, 0, vertexCount);
	}
	

}
