/*
 * Builds EarthWPService and an engine as the wallpaper picker would, after setting the device's GL
 * ES version, then reuses GlobeTest's drawFrame and textureOn with the same recording shadows.
 * With ES 2, the renderer must draw the globe and follow a texture change. Below ES 2, no renderer
 * exists, yet a settings change and the visibility calls must not throw.
 */
package info.tordeto.marble;

import static android.opengl.GLES20.GL_TEXTURE0;
import static info.tordeto.marble.GlobeTest.textureOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import info.tordeto.graphics.GLRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GLRecorder.Shadow.class, GLRecorder.UtilsShadow.class})
public class WallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WallpaperService.Engine engine;

    /** Creates the service and an engine as the picker does, on a device with that GL ES version. */
    private EarthWPService startWallpaper(int glEsVersion) {
        ConfigurationInfo configurationInfo = new ConfigurationInfo();
        configurationInfo.reqGlEsVersion = glEsVersion;
        // Set before the service is built, so whatever the service reads from ActivityManager
        // already sees this version.
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(configurationInfo);
        EarthWPService service = Robolectric.buildService(EarthWPService.class).create().get();
        engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        return service;
    }

    private void chooseRelief() {
        // commit writes synchronously, so the value is stored when this returns.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.settings_texture_key), "earth_relief").commit();
    }

    @Test
    public void withEs2TheEngineDrawsTheGlobeAndFollowsSettings() throws Exception {
        EarthWPService service = startWallpaper(0x20000);
        GlobeTest.drawFrame(service.earthRenderer);
        assertEquals(GlobeTest.DAY, textureOn(GL_TEXTURE0));

        // The engine's GL thread runs the reload that the change queues.
        int earthTexture = service.earthModel.earthTexture;
        chooseRelief();
        // Waits until the model holds a new texture id, which only a reload can give; the extra
        // frame then binds that texture on unit 0.
        GLRecorder.await(() -> service.earthModel.earthTexture != earthTexture);
        service.earthRenderer.onDrawFrame(null);
        assertEquals(GlobeTest.RELIEF, textureOn(GL_TEXTURE0));
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }

    @Test
    public void withoutEs2NoRendererIsSet() {
        // 0x10000 is ES 1.0, below what the service needs for a renderer.
        EarthWPService service = startWallpaper(0x10000);
        assertNull(service.earthRenderer);
        // No assertion follows: the test passes as long as these calls cope with the missing
        // renderer.
        chooseRelief();
        engine.onVisibilityChanged(true);
        engine.onDestroy();
    }
}
