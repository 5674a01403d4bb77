/*
 * Tests the globe renderer, its mesh assets and touch handling under Robolectric, where the
 * GLRecorder shadows record GL calls so that uniforms, texture bindings and the last draw can be
 * read back after a frame. drawFrame takes a renderer through surface creation, sizing and one
 * frame, and asserts the full draw. It and textureOn are static so that WallpaperTest can reuse
 * them. The touch test feeds built MotionEvents to an EarthView and reads the model that the view
 * updates.
 */
package info.tordeto.marble;

import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE1;
import static android.opengl.GLES20.GL_TEXTURE2;
import static android.opengl.GLES20.GL_TRIANGLES;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import info.tordeto.graphics.GLES;
import info.tordeto.graphics.GLRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GLRecorder.Shadow.class, GLRecorder.UtilsShadow.class})
public class GlobeTest {
    // Colours the recorder reports for the default texture and the "earth_relief" texture;
    // WallpaperTest expects DAY on unit 0 before a change and RELIEF after it.
    static final int DAY = Color.rgb(0x1E, 0x5A, 0xC8), RELIEF = Color.rgb(0x3C, 0x8C, 0x32);

    private final Application app = RuntimeEnvironment.getApplication();

    /** The colour of the texture bound to that unit. */
    static int textureOn(int unit) {
        // Two lookups: the unit gives the texture id last bound to it, and that id gives the
        // colour recorded for the texture.
        return GLRecorder.textureColors.get(GLRecorder.unitTextures.get(unit));
    }

    /** Drives the renderer as the GL thread would, and checks that it drew the whole globe. */
    static void drawFrame(EarthRenderer renderer) {
        // The GL10 and EGLConfig arguments are null, so the renderer must not use them; 400 by 800
        // is the viewport.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 400, 800);
        renderer.onDrawFrame(null);
        // One GL_TRIANGLES draw from vertex 0 of 18 * 36 * 6 = 3888 vertices, which is 1296
        // triangles.
        assertArrayEquals(new int[]{GL_TRIANGLES, 0, 18 * 36 * 6}, GLRecorder.lastDraw());
    }

    @Test
    public void storedSettingsReachTheDraw() {
        // commit writes synchronously, so the values are stored before the model is built two
        // lines down.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putFloat(EarthModel.SCALE_KEY, 1.2f).putFloat(EarthModel.ZOOM_KEY, 5f)
                .putString(app.getString(R.string.settings_texture_key), "earth_relief").commit();
        EarthModel model = new EarthModel(app);
        EarthRenderer renderer = new EarthRenderer(model);
        drawFrame(renderer);

        float[] mv = GLRecorder.values.get("u_MV");
        // u_MV is a column-major 4x4 matrix. Element 14 is the z translation, so zoom 5 puts the
        // globe at -5. The length of the first column is the scale, 1.2, because a rotation keeps
        // lengths.
        assertEquals(-5f, mv[14], 1e-5f);
        assertEquals(1.2f, Math.sqrt(mv[0] * mv[0] + mv[1] * mv[1] + mv[2] * mv[2]), 1e-5f);
        assertEquals(RELIEF, textureOn(GL_TEXTURE0));
        assertEquals(Color.rgb(0x14, 0x14, 0x3C), textureOn(GL_TEXTURE1));
        assertEquals(Color.rgb(0x40, 0x40, 0x40), textureOn(GL_TEXTURE2));

        // A quarter turn in 30 s, which the normals follow.
        float[] normal = GLRecorder.values.get("u_Normal");
        // Under Robolectric this moves the clock on by 30 s instead of blocking, so the next frame
        // sees that time pass.
        SystemClock.sleep(30000);
        renderer.onDrawFrame(null);
        float[] turned = GLRecorder.values.get("u_Normal");
        // atan2(-z, x) is the normal's angle about the y axis. A quarter turn in 30 s makes the
        // difference pi/2, which is one turn every 120 s.
        assertEquals(Math.PI / 2, Math.atan2(-turned[2], turned[0]) - Math.atan2(-normal[2], normal[0]), 1e-5);
    }

    @Test
    public void meshIsWholeTrianglesOnTheUnitSphere() throws Exception {
        GLES.useContext(app);
        float[] positions = GLES.deserializeFloatArray("globe_18_pos.ser");
        float[] uv = GLES.deserializeFloatArray("globe_18_tex.ser");
        // A triangle takes nine floats (three vertices of x, y, z), so the length is a multiple of
        // 9, and each vertex has one u, v pair.
        assertEquals(0, positions.length % 9);
        assertEquals(positions.length / 3, uv.length / 2);
        for (int i = 0; i < positions.length; i += 3) {
            assertEquals(1, Math.sqrt(positions[i] * positions[i] + positions[i + 1] * positions[i + 1]
                    + positions[i + 2] * positions[i + 2]), 1e-5);
        }
        // min starts at 1 and max at 0, so any coordinate in [0, 1] moves them; the exact 0 and 1
        // show that the coordinates span the whole image.
        float min = 1f, max = 0f;
        for (float c : uv) {
            min = Math.min(min, c);
            max = Math.max(max, c);
        }
        assertEquals(0f, min, 0f);
        assertEquals(1f, max, 0f);
    }

    @Test
    public void touchChangesScaleAndZoomWithinBounds() {
        EarthView view = new EarthView(app, null);
        // A 100 px drag down, from y 100 to 200, gives zoom 5; the larger moves below must clamp
        // to exactly the bounds.
        touch(view, MotionEvent.ACTION_DOWN, 100);
        touch(view, MotionEvent.ACTION_MOVE, 200);
        assertEquals(5f, view.model.zoom, 1e-5f);
        touch(view, MotionEvent.ACTION_MOVE, 5000);
        assertEquals(EarthView.MAX_ZOOM, view.model.zoom, 0f);
        touch(view, MotionEvent.ACTION_MOVE, -5000);
        assertEquals(EarthView.MIN_ZOOM, view.model.zoom, 0f);

        // A second finger 200 px away moves to 400, where the pinch starts, then 500: a quarter more.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(view, pointerDown, -5000, 200);
        touch(view, MotionEvent.ACTION_MOVE, -5000, 400);
        touch(view, MotionEvent.ACTION_MOVE, -5000, 500);
        assertEquals(1.25f, view.model.scale, 1e-5f);
        // A span of 100000 against the 400 at pinch start goes far past the bound, so the scale
        // clamps. The first finger stays at -5000, so zoom keeps its minimum.
        touch(view, MotionEvent.ACTION_MOVE, -5000, 100000);
        assertEquals(EarthView.MAX_SCALE, view.model.scale, 0f);
        assertEquals(EarthView.MIN_ZOOM, view.model.zoom, 0f);
    }

    /** Touches with a finger at y, and a second one below it by the span given. */
    private static void touch(EarthView view, int action, float y, int... span) {
        // One pointer per finger, with ids from 0; only span[0] is read, and x stays 0.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[1 + span.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[properties.length];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].y = i == 0 ? y : y + span[0];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now; every other field is 0 except the precisions,
        // which are 1.
        view.onTouchEvent(MotionEvent.obtain(t, t, action, properties.length, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
    }
}
