// Stand-in for com.google.android.gms.ads.AdListener (play-services-ads 20+, not served): AdView's load callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLoaded() {
    }
}
