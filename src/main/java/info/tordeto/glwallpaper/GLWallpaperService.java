/*
 * Registers the service for changes to the default shared preferences from onCreate to onDestroy.
 * Each change is forwarded through queueEvent to the GL thread of the engine held in
 * rendererEngine, where the subclass's onSettingChanged runs. Each GLEngine makes a
 * WallpaperGLSurfaceView in its own onCreate. A subclass sets the EGL options and then calls
 * setRenderer, and only after setRenderer do the visibility and destroy callbacks drive the view.
 */
package info.tordeto.glwallpaper;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A wallpaper whose engines draw through a GLSurfaceView on the engine's own surface. While the
 * service lives, a changed setting runs onSettingChanged() on the GL thread of the engine that got
 * a renderer last.
 */
public abstract class GLWallpaperService extends WallpaperService
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Only setRenderer writes this, so it holds the last engine given a renderer, even if that
     * engine has since been destroyed.
     */
    private GLEngine rendererEngine;

    public abstract void onSettingChanged();

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Before any engine has a renderer there is no GL thread to run on, so the change is
        // dropped rather than queued.
        if (rendererEngine != null) {
            // onSettingChanged runs on the GL thread, where the renderer's EGL context is current,
            // so it may reload textures or programs.
            rendererEngine.glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    onSettingChanged();
                }
            });
        }
    }

    public class GLEngine extends Engine {
        private WallpaperGLSurfaceView glSurfaceView;
        /**
         * Guards every lifecycle call into glSurfaceView, because GLSurfaceView's onPause,
         * onResume and detach act on a GL thread that only setRenderer starts.
         */
        private boolean rendererSet;

        /** A GLSurfaceView that draws on the engine's surface instead of a window's. */
        class WallpaperGLSurfaceView extends GLSurfaceView {
            WallpaperGLSurfaceView() {
                super(GLWallpaperService.this);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            void onDestroy() {
                // Detaching asks the GL thread to exit and waits for it, which releases its EGL
                // surface and context.
                super.onDetachedFromWindow();
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // GLSurfaceView's constructor registers itself as a callback on getHolder(), so the
            // view is made once the engine's surface holder exists.
            glSurfaceView = new WallpaperGLSurfaceView();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Visible resumes the GL thread and hidden pauses it, so no frames are drawn while the
            // wallpaper can't be seen.
            if (rendererSet) {
                if (visible) {
                    glSurfaceView.onResume();
                } else {
                    glSurfaceView.onPause();
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (rendererSet) {
                glSurfaceView.onDestroy();
            }
        }

        protected void setEGLContextClientVersion(int version) {
            // GLSurfaceView accepts the client version only before setRenderer, so a subclass
            // calls this first.
            glSurfaceView.setEGLContextClientVersion(version);
        }

        protected void setPreserveEGLContextOnPause(boolean preserve) {
            glSurfaceView.setPreserveEGLContextOnPause(preserve);
        }

        protected void setRenderer(GLSurfaceView.Renderer renderer) {
            // Starts the view's GL thread. From here on, this engine's visibility and destroy
            // callbacks drive the thread, and setting changes are queued to it.
            glSurfaceView.setRenderer(renderer);
            rendererSet = true;
            rendererEngine = this;
        }
    }
}
