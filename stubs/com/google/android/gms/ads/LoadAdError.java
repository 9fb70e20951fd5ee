// Stand-in for com.google.android.gms.ads.LoadAdError (play-services-ads 20+, not served): why an ad did not load.
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
