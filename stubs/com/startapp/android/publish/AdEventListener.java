// Stand-in for the StartApp SDK (an ad service, not served here): the result of an ad load.
package com.startapp.android.publish;

public interface AdEventListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
