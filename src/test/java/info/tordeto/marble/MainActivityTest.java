/*
 * Tests the setup activity. Each test gets an activity built through setup() and destroys it
 * afterwards. click() idles the main looper after a click, so posted work such as fragment changes
 * has run before the checks. WallpaperShadow replaces WallpaperManager.clear and counts its calls.
 * StartAppNativeAd here never delivers native ads, so the tile test adds one to the ad object's
 * list and calls onReceiveAd itself.
 */
package info.tordeto.marble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import info.tordeto.graphics.GLRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GLRecorder.Shadow.class, GLRecorder.UtilsShadow.class, MainActivityTest.WallpaperShadow.class})
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SharedPreferences preferences;

    /** Robolectric's own WallpaperManager shadow needs a class its SDK 35 jar lacks: this one counts clears. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static and never reset: it counts every clear() in the run, and the done test expects
         * exactly 1.
         */
        static int clears;

        @Implementation
        protected void clear() {
            clears++;
        }
    }

    @Before
    public void setUp() {
        // setup() runs create, start, postCreate, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithPanelHiddenAndTilesSlidIn() {
        assertFalse(activity.settingFragment.isVisible());

        // This activity is only created, not started. Its tiles sit below their place with a
        // positive offset until the rest of the lifecycle and a second of idle time slide them to
        // 0.
        ActivityController<MainActivity> opening = Robolectric.buildActivity(MainActivity.class).create();
        View tiles = opening.get().findViewById(R.id.ads_container);
        assertTrue(tiles.getTranslationY() > 0f);
        opening.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, tiles.getTranslationY(), 0f);
        opening.pause().stop().destroy();
    }

    @Test
    public void settingButtonTogglesThePanelAndAChoiceReachesThePreview() throws Exception {
        click(R.id.setting);
        assertTrue(activity.settingFragment.isVisible());
        String key = activity.getString(R.string.settings_texture_key);
        ListPreference texture = (ListPreference) ((PreferenceFragment) activity.settingFragment).findPreference(key);
        // Calling the listener directly skips the dialog and ListPreference's own saving. The
        // stored value and the Relief summary checked below must therefore come from the listener
        // or from what it sets off.
        texture.getOnPreferenceChangeListener().onPreferenceChange(texture, "earth_relief");

        assertEquals("earth_relief", preferences.getString(key, null));
        assertEquals("Relief", texture.getSummary());
        EarthModel model = activity.earthView.model;
        // The model's texture changes later than the preference, so the test polls with
        // GLRecorder.await before asserting.
        GLRecorder.await(() -> "earth_relief".equals(model.texture));
        assertEquals("earth_relief", model.texture);

        click(R.id.setting);
        assertFalse(activity.settingFragment.isVisible());
    }

    @Test
    public void doneStoresTheViewAndOpensThePicker() {
        // Set on the model directly; done must copy them to the stored floats exactly, with a
        // delta of 0.
        activity.earthView.model.scale = 1.3f;
        activity.earthView.model.zoom = 6f;
        click(R.id.done);

        assertEquals(1, WallpaperShadow.clears);
        assertEquals(1.3f, preferences.getFloat(EarthModel.SCALE_KEY, 0f), 0f);
        assertEquals(6f, preferences.getFloat(EarthModel.ZOOM_KEY, 0f), 0f);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, EarthWPService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tilesOpenTheStoreUntilNativeAdsArrive() {
        click(R.id.ad_1);
        // Before any native ad arrives, a tile opens the store page of the app's own package.
        assertEquals("market://details?id=info.tordeto.marble", shadowOf(activity).getNextStartedActivity().getDataString());

        int[] impressionsAndClicks = new int[2];
        // getNativeAds returns the object's own list, so an ad added here is what the activity
        // reads in onReceiveAd.
        StartAppNativeAd nativeAd = ReflectionHelpers.getField(activity, "startAppNativeAd");
        nativeAd.getNativeAds().add(new NativeAdDetails() {
            public Bitmap getImageBitmap() {
                return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            }

            public String getTitle() {
                return "An ad";
            }

            public void sendImpression(Context context) {
                impressionsAndClicks[0]++;
            }

            public void sendClick(Context context) {
                impressionsAndClicks[1]++;
            }
        });
        activity.onReceiveAd(nativeAd);
        assertEquals("An ad", ((TextView) activity.findViewById(R.id.ad_0_text)).getText().toString());
        click(R.id.ad_0);
        // One impression and one click are sent, and the click goes to the ad instead of the
        // store, so no activity starts.
        assertEquals(1, impressionsAndClicks[0]);
        assertEquals(1, impressionsAndClicks[1]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backHidesAnOpenPanelElseCloses() {
        click(R.id.setting);
        // The first back only hides the open panel; the idle lets that change run.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.settingFragment.isVisible());
        assertFalse(activity.isFinishing());

        // With the panel hidden, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
