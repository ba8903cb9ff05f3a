// Stand-in for the ad SDK: ad events callback; closing an ad is the only event.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
