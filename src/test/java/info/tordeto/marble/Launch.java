/*
 * Runs the setup screen through its whole lifecycle, then prints its visible buttons and tiles and
 * the state of the settings panel. It then reports a GL ES 2 device so that the wallpaper service
 * builds a renderer, and creates and shows an engine. It draws three frames at 1080 by 1920 by
 * calling the renderer directly. Nothing is asserted: a run passes unless a step throws.
 */
package info.tordeto.marble;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The start (see README): Robolectric stands in for Android. This opens the setup screen as the
 * launcher does and the wallpaper as the picker does, and prints what each shows. Its name keeps
 * it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // One second of idle time lets the tiles finish sliding in, so the printed offsets are
        // final.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Screen: " + activity.getTitle());
        printVisible(activity.getWindow().getDecorView());
        System.out.println("  settings panel: " + (activity.settingFragment.isVisible() ? "shown" : "hidden"));
        controller.pause().stop().destroy();

        ConfigurationInfo configurationInfo = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is ES 2.0;
        // WallpaperTest shows that below it the service makes no renderer.
        configurationInfo.reqGlEsVersion = 0x20000;
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setDeviceConfigurationInfo(configurationInfo);
        EarthWPService service = Robolectric.buildService(EarthWPService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);

        // What the GL thread would do once the surface exists.
        service.earthRenderer.onSurfaceCreated(null, null);
        service.earthRenderer.onSurfaceChanged(null, 1080, 1920);
        for (int frame = 0; frame < 3; frame++) {
            service.earthRenderer.onDrawFrame(null);
        }
        EarthModel model = service.earthModel;
        System.out.println("Wallpaper: drew 3 frames with texture " + model.texture
                + ", scale " + model.scale + ", zoom " + model.zoom);
        engine.onDestroy();
    }

    private static void printVisible(View view) {
        // An invisible view ends the walk for its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button) {
            System.out.println("  button: " + ((Button) view).getText());
        } else if (view.getId() == R.id.ad_0 || view.getId() == R.id.ad_1 || view.getId() == R.id.ad_2) {
            // A tile's second child is taken as its label, and the offset printed is that of the
            // tile's parent, the container that slides.
            TextView text = (TextView) ((ViewGroup) view).getChildAt(1);
            System.out.println("  tile: " + text.getText() + " at y offset " + ((View) view.getParent()).getTranslationY());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printVisible(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
