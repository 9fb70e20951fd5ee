// Stand-in for com.startapp.sdk.adsbase.StartAppSDK (StartApp SDK, not served): there is no ad network here,
// so there is nothing to set up.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId) {
    }

    public static void setTestAdsEnabled(boolean enabled) {
    }
}
