/*
 * Supplies the wallpaper's GL renderer, building a new EarthModel and EarthRenderer pair on each
 * request.
 */
package info.tordeto.marble;

import android.opengl.GLSurfaceView;

import info.tordeto.glwallpaper.OpenGLES2WallpaperService;

public class EarthWPService extends OpenGLES2WallpaperService {

    EarthModel earthModel;
    EarthRenderer earthRenderer;

    @Override
    protected GLSurfaceView.Renderer getNewRenderer() {
        earthModel = new EarthModel(this);
        earthRenderer = new EarthRenderer(earthModel);
        return earthRenderer;
    }

    @Override
    public void onSettingChanged(){
        // Requires getNewRenderer to have run first, since earthModel is only assigned there.
        earthModel.loadSettings(getApplicationContext());
    }


}
