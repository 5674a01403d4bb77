/*
 * Holds the globe's settings for one view. Scale and zoom come from touch gestures and are stored
 * in the default preferences, and the texture name picks a drawable. The three texture handles are
 * filled in by loadSettings on the GL thread. The constructor also hands the application context
 * to GLES, so a model is made before any shader or texture. scale and zoom are volatile because
 * the UI thread writes them while the GL thread reads them every frame.
 */
package info.tordeto.marble;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import info.tordeto.graphics.GLES;

/**
 * The globe's state, shared by the preview and the wallpaper: its scale and zoom, the chosen earth
 * texture and the GL handles of the earth, night and clouds textures.
 */
public class EarthModel {
    static final String SCALE_KEY = "scale";
    static final String ZOOM_KEY = "zoom";

    final Context context;

    /**
     * The starting values, which stand until loadSettings reads stored ones.
     */
    volatile float scale = 1f;
    /** The eye's distance from the globe's centre. */
    volatile float zoom = 4f;
    String texture;
    int earthTexture, nightTexture, cloudsTexture;

    public EarthModel(Context context) {
        // The wallpaper can run without MainActivity, so the graphics classes get their context here too.
        this.context = context.getApplicationContext();
        GLES.useContext(this.context);
    }

    /**
     * Reads scale, zoom and the texture choice, and loads the textures: call it on the GL thread.
     */
    public void loadSettings(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The current field values serve as defaults, so with nothing stored, scale stays 1 and
        // zoom stays 4.
        scale = preferences.getFloat(SCALE_KEY, scale);
        zoom = preferences.getFloat(ZOOM_KEY, zoom);
        texture = preferences.getString(context.getString(R.string.settings_texture_key),
                context.getString(R.string.settings_texture_default));

        // The stored string is a drawable's name, resolved to its resource id at run time. The
        // night and clouds textures are always the same two drawables.
        earthTexture = GLES.loadTexture(context.getResources().getIdentifier(texture, "drawable", context.getPackageName()));
        nightTexture = GLES.loadTexture(R.drawable.earth_night);
        cloudsTexture = GLES.loadTexture(R.drawable.earth_clouds);
    }

    public void storeScaleAndZoom(Context context) {
        // apply updates the in-memory preferences at once and writes to disk later. Listeners on
        // the default preferences, such as a GLWallpaperService, are told of each changed key.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putFloat(SCALE_KEY, scale)
                .putFloat(ZOOM_KEY, zoom)
                .apply();
    }
}
