// Stand-in for com.startapp.sdk.adsbase.StartAppAd (StartApp SDK, not served). There is no ad network here:
// loading gets no ad, an ad is never ready, and showing one ends in adNotDisplayed.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;

public class StartAppAd extends Ad {

    public StartAppAd(Context context) {
    }

    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    // no video ever plays, so the listener is never called
    public void setVideoListener(VideoListener videoListener) {
    }

    public void showAd(AdDisplayListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.adNotDisplayed(this));
    }
}
