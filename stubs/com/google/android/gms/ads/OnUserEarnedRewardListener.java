// Stand-in for com.google.android.gms.ads.OnUserEarnedRewardListener (play-services-ads 20+, not served).
// No rewarded ad ever loads here, so it is never called.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}
