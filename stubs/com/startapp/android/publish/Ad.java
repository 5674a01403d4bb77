// Stand-in for the StartApp SDK (an ad service, not served here): the base of its ads.
package com.startapp.android.publish;

public abstract class Ad {
}
