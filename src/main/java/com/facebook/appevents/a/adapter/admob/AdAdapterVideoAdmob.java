/*
 * Rewarded video adapter that turns AdMob's load and show callbacks into the base class's events.
 * preload checks isAdCanPreload, clears the reward flag, creates a new RewardedAd, reports start
 * of loading and loads it; the load callback then reports either loaded or a load error. show
 * needs a loaded ad and base-class approval; it reports showing, then ends in exactly one of a
 * reward report, a plain close or a close on show failure.
 */
package com.facebook.appevents.a.adapter.admob;

import com.facebook.appevents.a.adapter.AdAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.redsdk.tool.Tool;

/**
 * Rewarded video adapter for one AdMob ad unit. A rewarded ad is shown once, so each preload
 * creates a new RewardedAd.
 */
public class AdAdapterVideoAdmob extends AdAdapter {
    private RewardedAd rewardedAd = null;
    /**
     * Set when the user earns the reward and cleared on each preload. At close it decides whether
     * a reward or a plain close is reported.
     */
    private boolean isAdRewardGot = false;

    @Override
    public void preload() {
        if (!isAdCanPreload()) {
            return;
        }
        // Cleared before the new ad loads, so a reward earned during the previous show cannot be
        // reported for this one.
        isAdRewardGot = false;
        rewardedAd = new RewardedAd(activity, adId);
        onSdkAdStartLoading();
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                Tool.log_v("【AD】", "AdMob Video : " + adId + " : Loaded");
                onSdkAdLoaded();
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                Tool.log_v("【AD】", "AdMob Video : " + adId + " : Failed to load. errorCode : " + errorCode);
                // AdMob error code 3 is AdRequest.ERROR_CODE_NO_FILL, so only a no-fill sets the
                // first argument to true, as Criteo's no-fill does in its adapter.
                onSdkAdLoadError(errorCode == 3, "error " + errorCode);
            }
        });
        Tool.log_v("【AD】", "AdMob Video : " + adId + " : start preload");
    }

    @Override
    public void show() {
        // If any check fails, closed is reported at once so the caller's show flow still ends; no
        // showing event is sent.
        if (rewardedAd == null || !rewardedAd.isLoaded() || !isAdCanShow()) {
            Tool.log_v("【AD】", "AdMob Video : " + adId + " : not loaded, Closed");
            onSdkAdClosed();
            return;
        }
        // Showing is reported before the SDK is asked to show, not when onRewardedAdOpened
        // arrives.
        onSdkAdShowing();
        rewardedAd.show(activity, new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                Tool.log_v("【AD】", "AdMob Video : " + adId + " : Opened");
                onPauseGameByAd();
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Tool.log_v("【AD】", "AdMob Video : " + adId + " : Reward Got");
                isAdRewardGot = true;
            }

            @Override
            public void onRewardedAdClosed() {
                Tool.log_v("【AD】", "AdMob Video : " + adId + " : Closed");
                // A user who earns the reward and then closes gets only onSdkVideoAdRewardGot, not
                // a close as well.
                if (isAdRewardGot) {
                    onSdkVideoAdRewardGot();
                } else {
                    onSdkAdClosed();
                }
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
                Tool.log_v("【AD】", "AdMob Video : " + adId + " : Show failed " + adError.getMessage());
                // A failed show always ends as a plain close, even if the reward flag was set.
                onSdkAdClosed();
            }
        });
    }
}
