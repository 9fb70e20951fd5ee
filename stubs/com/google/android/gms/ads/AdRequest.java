// Stand-in for com.google.android.gms.ads.AdRequest (play-services-ads 20+, not served): the request the app builds
// before each load. The app sets nothing on it.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
