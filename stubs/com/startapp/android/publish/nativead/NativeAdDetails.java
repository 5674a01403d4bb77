// Stand-in for the StartApp SDK (an ad service, not served here): one received native ad.
package com.startapp.android.publish.nativead;

import android.content.Context;
import android.graphics.Bitmap;

public interface NativeAdDetails {

    Bitmap getImageBitmap();

    String getTitle();

    void sendImpression(Context context);

    void sendClick(Context context);
}
