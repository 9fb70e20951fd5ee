// Stand-in for com.startapp.sdk.adsbase.adlisteners.VideoListener (StartApp SDK, not served).
package com.startapp.sdk.adsbase.adlisteners;

public interface VideoListener {

    void onVideoCompleted();
}
