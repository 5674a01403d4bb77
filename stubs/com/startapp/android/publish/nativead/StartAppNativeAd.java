// Stand-in for the StartApp SDK (an ad service, not served here): no ad network is reachable, so
// every load ends in onFailedToReceiveAd and no native ads are held.
package com.startapp.android.publish.nativead;

import android.content.Context;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;

import java.util.ArrayList;

public class StartAppNativeAd extends Ad {

    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<NativeAdDetails>();

    public StartAppNativeAd(Context context) {
    }

    public void loadAd(NativeAdPreferences preferences, AdEventListener listener) {
        // Fails before loadAd returns; the SDK reports after a network request.
        listener.onFailedToReceiveAd(this);
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
