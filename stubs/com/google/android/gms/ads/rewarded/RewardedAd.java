// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (play-services-ads 20+, not served).
// There is no ad network here: load always ends in onAdFailedToLoad, so no RewardedAd is made and no reward is given.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdFailedToLoad(new LoadAdError("No ad network here: no ad to load.")));
    }

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
