// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (play-services-ads 20+, not served).
// The app reads nothing from it, and no reward is ever given here.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
