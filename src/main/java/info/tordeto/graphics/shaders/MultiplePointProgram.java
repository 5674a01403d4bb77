/*
 * Fixes PointProgram's colour to white, so only alpha and point size vary per call.
 */
package info.tordeto.graphics.shaders;

/**
 * Draws GL_POINTS of a given size in white with a given alpha.
 */
public class MultiplePointProgram extends PointProgram {

    public void setUniforms(float[] MVP, int radius, float alpha) {
        setUniforms(MVP, radius, new float[]{1f, 1f, 1f, alpha});
    }
}
