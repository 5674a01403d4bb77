/*
 * Supplies a live-wallpaper service whose engines draw with OpenGL ES 2.0 through a renderer
 * chosen by a subclass. onCreateEngine builds an OpenGLES2Engine and stores it in a public field.
 * When that engine is created, it reads the device's supported GL ES version. Only if 2.0 is
 * available does it request a version 2 context, ask the subclass for a renderer and install it;
 * otherwise no renderer is set.
 */
package info.tordeto.glwallpaper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class OpenGLES2WallpaperService extends GLWallpaperService {

    /**
     * Holds the engine most recently returned by onCreateEngine; each call replaces it, so only
     * the latest engine is reachable here.
     */
    public OpenGLES2Engine openGLES2Engine;

    @Override
    public abstract void onSettingChanged();

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return openGLES2Engine = new OpenGLES2Engine();
    }

    protected abstract GLSurfaceView.Renderer getNewRenderer();

    class OpenGLES2Engine extends GLEngine {

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            final ActivityManager activityManager =
                    (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            final ConfigurationInfo configurationInfo =
                    activityManager.getDeviceConfigurationInfo();

            // 0x20000 is OpenGL ES 2.0
            final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

            if (supportsEs2) {

                setEGLContextClientVersion(2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Keeping the EGL context across pauses is requested only on API 11 and above,
                    // where GLSurfaceView offers the call.
                    setPreserveEGLContextOnPause(true);
                }

                // getNewRenderer runs once per engine created, so each engine gets its own
                // renderer from the subclass.
                setRenderer(getNewRenderer());
            }

        }
    }

}
