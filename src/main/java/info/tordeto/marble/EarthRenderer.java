/*
 * Implements the GLSurfaceView renderer for the globe. onSurfaceCreated builds the shader and the
 * mesh and loads the model's settings and textures. onSurfaceChanged sets the viewport and a
 * 45-degree perspective. onDrawFrame rebuilds the matrices from the clock and the model's scale
 * and zoom. Because the model is read on every frame, a gesture's change appears on the next frame
 * without any call into the renderer.
 */
package info.tordeto.marble;

import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.GL_DEPTH_BUFFER_BIT;
import static android.opengl.GLES20.GL_DEPTH_TEST;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glViewport;

import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;

import info.tordeto.marble.glmodel.Earth;
import info.tordeto.marble.glmodel.EarthShader;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the model's globe turning once every two minutes.
 */
public class EarthRenderer implements GLSurfaceView.Renderer {
    private static final long TURN_MILLIS = 120000;

    private final EarthModel model;

    private EarthShader earthShader;
    private Earth earth;

    private final float[] mPMatrix = new float[16];
    private final float[] mVMatrix = new float[16];
    private final float[] mMVMatrix = new float[16];
    /** The globe's turn alone, which the shader applies to the normals. */
    private final float[] mNormalMatrix = new float[16];

    public EarthRenderer(EarthModel model) {
        this.model = model;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glClearColor(0f, 0f, 0f, 1f);
        glEnable(GL_DEPTH_TEST);
        earthShader = new EarthShader();
        earth = new Earth();
        // Runs after the shader and mesh exist and on the GL thread, since loading textures needs
        // the current context. A new surface reloads everything, because handles from a lost
        // context are no longer valid.
        model.loadSettings(model.context);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        glViewport(0, 0, width, height);
        // The aspect ratio comes from the surface: 1080 by 1920 gives 0.5625. Anything nearer than
        // 1 or farther than 20 is clipped.
        Matrix.perspectiveM(mPMatrix, 0, 45f, (float) width / height, 1f, 20f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

        // Uptime modulo 120000 ms is scaled to degrees, so 30000 ms into a turn gives 90 degrees.
        // The angle wraps back to 0 every two minutes.
        float angle = (SystemClock.uptimeMillis() % TURN_MILLIS) * 360f / TURN_MILLIS;
        Matrix.setRotateM(mNormalMatrix, 0, angle, 0f, 1f, 0f);
        Matrix.setIdentityM(mVMatrix, 0);
        // Translate then scale in the same matrix: the globe is scaled about its own centre, then
        // moved zoom units along -z.
        Matrix.translateM(mVMatrix, 0, 0f, 0f, -model.zoom);
        Matrix.scaleM(mVMatrix, 0, model.scale, model.scale, model.scale);
        // MV is V times the turn, so the globe spins about its own y axis before it is scaled and
        // moved away.
        Matrix.multiplyMM(mMVMatrix, 0, mVMatrix, 0, mNormalMatrix, 0);

        earth.draw(earthShader, model.earthTexture, model.nightTexture, model.cloudsTexture,
                mPMatrix, mMVMatrix, mNormalMatrix);
    }
}
