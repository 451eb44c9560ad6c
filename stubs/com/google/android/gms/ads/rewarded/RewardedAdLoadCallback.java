// Stand-in for Google Mobile Ads' RewardedAdLoadCallback: every callback does nothing until
// overridden.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
