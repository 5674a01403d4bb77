/*
 * Hosts the interactive globe preview along with a hidden settings panel, three native ad slots, a
 * banner ad and an interstitial ad. onCreate must run first: it sets the graphics context before
 * the layout inflates EarthView, registers for preference changes and starts the ad loads whose
 * callbacks fill the slots. Each preference change stores the current scale and zoom, then reloads
 * the model's settings on the GL thread. The Done button saves scale and zoom, clears the
 * wallpaper and opens the system live-wallpaper picker for EarthWPService before finishing.
 */
package info.tordeto.marble;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import info.tordeto.graphics.GLES;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class MainActivity extends Activity implements AdEventListener, SharedPreferences.OnSharedPreferenceChangeListener  {
	/**
	 * Its model is read directly by onClick and onSharedPreferenceChanged.
	 */
	EarthView earthView;
	
	FragmentManager fragmentManager;
    Fragment settingFragment;
    
    //startapp
    private StartAppNativeAd startAppNativeAd;
    /**
     * Null until onReceiveAd runs; onClick falls back to a store link for any slot whose index
     * this list does not reach.
     */
    private ArrayList<NativeAdDetails> ads ;
    
    //google admob
    InterstitialAd mInterstitialAd;
    /**
     * Kept so onDestroy can unregister the same listener that onCreate registered.
     */
    private SharedPreferences mPreferences;
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Initialized before any native ad object is created below.
    	StartAppSDK.init(this, getString(R.string.startapp_dev_id), getString(R.string.startapp_app_id),true);
        
    	//Global context for the graphics classes loaded later.
        GLES.useContext(getApplicationContext());
        
        setContentView(R.layout.activity_main);
        
        earthView = findViewById(R.id.view);
        
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mPreferences.registerOnSharedPreferenceChangeListener(this);
        
        fragmentManager = getFragmentManager();
        settingFragment = fragmentManager.findFragmentById(R.id.settings_fragment);
        // The panel starts hidden; the setting button and Back toggle it.
        fragmentManager.beginTransaction().hide(settingFragment).commit();
        
      //Advertisement
        NativeAdPreferences nativePrefs = new NativeAdPreferences()
        .setAdsNumber(3)
        .setAutoBitmapDownload(true)
        .setImageSize(NativeAdPreferences.NativeAdBitmapSize.SIZE150X150);
        
        // Requests up to three ads with 150x150 bitmaps fetched automatically; this activity is
        // the listener, so onReceiveAd or onFailedToReceiveAd follows.
        startAppNativeAd = new StartAppNativeAd(this);
        startAppNativeAd.loadAd(nativePrefs, this);
        
        
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_marble));
        // Preloaded so it may be ready when Back closes the settings panel.
        requestNewInterstitial();
        
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    
    /**
     * Starts a fresh interstitial load; called at startup and again after each show, so a later
     * panel close can show another.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }


    
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(View v) {
		switch (v.getId()) 
        {	
	        case R.id.ad_0 :
	        	// The slot is served from the list only if enough ads arrived, e.g. with two ads,
	        	// slots 0 and 1 use them and slot 2 takes the fallback.
	        	if (ads != null && ads.size()>0)
	        		ads.get(0).sendClick(this);
	        	else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The fallback opens the store details page for the package name kept in
					// resources for this slot.
					intent.setData(Uri.parse("market://details?id="+getString(R.string.package_ad_0)));
					startActivity(intent);
				}
	        	break;
	        case R.id.ad_1 :
	        	if (ads != null && ads.size()>1)
	        		ads.get(1).sendClick(this);
	        	else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="+getString(R.string.package_ad_1)));
					startActivity(intent);
				}
	        	break;
	        case R.id.ad_2 :
	        	
	        	if (ads != null && ads.size()>2)
	        		ads.get(2).sendClick(this);
	        	else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="+getString(R.string.package_ad_2)));
					startActivity(intent);
				}
	        	break;
	       
	        case R.id.setting:
	        	// The same button opens and closes the panel.
	        	if (settingFragment.isVisible())
	        		fragmentManager.beginTransaction().hide(settingFragment).commit();
	        	else	
	        		fragmentManager.beginTransaction().show(settingFragment).commit();	
	        	break;
	        case R.id.done :
	        	// Persists the preview's current scale and zoom before leaving, since finish()
	        	// below ends this activity.
	        	earthView.model.storeScaleAndZoom(this);
	        	WallpaperManager wpm = WallpaperManager.getInstance(this);
	        	try {
	        		// Clearing reverts to the built-in wallpaper; a failure is only logged and the
	        		// picker still opens.
	        		wpm.clear();
	        	} catch (IOException e){
	        		e.printStackTrace();
	        	}
	        	
	        	// API 16 and up can open the picker preset to EarthWPService; older versions get
	        	// the generic chooser plus a toast naming the app to pick.
	        	if (Build.VERSION.SDK_INT >= 16) {	
	            	Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
	            	intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
	            			new ComponentName(this, EarthWPService.class));
	            	startActivity(intent);
	            } else {
	            	Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
	            	Toast.makeText(this, "Select >>> "+getString(R.string.app_name), Toast.LENGTH_LONG).show();
	            	startActivity(intent);
	            }				
	            // Runs on both branches, so the preview closes once the picker is launched.
	            finish();
	        	break;
	    }
        
	}
	
	
	
    /**
     * Fills the three slots in order from the returned list and records an impression for each ad
     * shown. With two ads, only slots 0 and 1 change, and slot 2 keeps its layout content while
     * onClick serves it through the fallback link.
     */
    @Override
    public void onReceiveAd(Ad ad) {
    	
    	// Assigning here is what lets onClick send clicks to these ads.
    	ads = startAppNativeAd.getNativeAds();
    	Iterator<NativeAdDetails> it = ads.iterator();
		if (it.hasNext()){
			NativeAdDetails ad0 = it.next();
			((ImageView)findViewById(R.id.ad_0_img)).setImageBitmap(ad0.getImageBitmap());
			((TextView)findViewById(R.id.ad_0_text)).setText(ad0.getTitle());
			ad0.sendImpression(this);
		}
		if (it.hasNext()){
			NativeAdDetails ad1 = it.next();
			((ImageView)findViewById(R.id.ad_1_img)).setImageBitmap(ad1.getImageBitmap());
			((TextView)findViewById(R.id.ad_1_text)).setText(ad1.getTitle());
			ad1.sendImpression(this);
		}
		if (it.hasNext()){
			NativeAdDetails ad2 = it.next();
			((ImageView)findViewById(R.id.ad_2_img)).setImageBitmap(ad2.getImageBitmap());
			((TextView)findViewById(R.id.ad_2_text)).setText(ad2.getTitle());
			ad2.sendImpression(this);
		}
		// Animates the ad row's vertical offset to zero over 500 ms.
		findViewById(R.id.ads_container).animate().translationY(0).setDuration(500); 
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
    	// The row is revealed on failure too, so the fallback store links stay reachable.
    	findViewById(R.id.ads_container).animate().translationY(0).setDuration(500); 
    }

    
    
    /**
     * Builds the preference screen from the prefs resource and shows the chosen texture entry as
     * the texture list's summary.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class MyPreferenceFragment extends PreferenceFragment
    {
        @Override
        public void onCreate(final Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.prefs); 
	        
            final ListPreference listPreference = (ListPreference) findPreference(getString(R.string.settings_texture_key));
	        listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// setValue stores the choice itself, which still notifies
					// onSharedPreferenceChanged.
					listPreference.setValue(newValue.toString());
					preference.setSummary(listPreference.getEntry());
					// Returning false stops the framework from applying the same value a second
					// time.
					return false;
				}
	        });
        }
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Stores scale and zoom on the UI thread, then queues loadSettings onto the GL thread so
		// the model is changed between frames, not during one.
		earthView.model.storeScaleAndZoom(this);
		earthView.queueEvent(new Runnable(){
			@Override
			public void run(){
				earthView.model.loadSettings(MainActivity.this);
			}
		});
		
	}
	
	//Handle going back on settings
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void onBackPressed() 
	{
	    // While the panel is open, Back closes it instead of leaving. The interstitial is shown
	    // only if its load has finished; otherwise nothing is shown and no new load starts.
	    if (settingFragment.isVisible())
	    {
	    	fragmentManager.beginTransaction().hide(settingFragment).commit();
	    	if (mInterstitialAd.isLoaded()) {
	            mInterstitialAd.show();
	            requestNewInterstitial();
	        } 
	    }
	    else
	    	super.onBackPressed();
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate so the preferences stop calling back into a
        // destroyed activity.
        mPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }
    

}
