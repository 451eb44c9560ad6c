/*
 * Loads and shows one IronSource demand-only rewarded video, identified by adId. Its SDK callbacks
 * arrive through the platform adapter, which routes them by instance id. The reward callback only
 * sets isAdRewardGot. The close callback then reports either the reward or a plain close, so the
 * reward event is sent on close, and only if the reward came first.
 */
package com.facebook.appevents.a.adapter.iron_source;

import com.facebook.appevents.a.adapter.AdAdapter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.redsdk.tool.Tool;

public class AdAdapterVideoIronSource extends AdAdapter implements ISDemandOnlyRewardedVideoListener {

    /**
     * Reset by each preload that passes the base check, set by onRewardedVideoAdRewarded, and read
     * in onRewardedVideoAdClosed.
     */
    private boolean isAdRewardGot = false;


    @Override
    public void preload() {
        if (!isAdCanPreload()) {
            Tool.log_v("【AD】", "IronSource Video : " + adId + " : Error: 不满足加载条件.");
            return;
        }
        // Reset before loading so that a reward from the earlier video cannot carry over to this
        // one.
        isAdRewardGot = false;
        onSdkAdStartLoading();
        Tool.log_v("【AD】", "IronSource Video : " + adId + " : Preloading.");
        IronSource.loadISDemandOnlyRewardedVideo(activity, adId);
    }

    @Override
    public void show() {
        // Each refusal ends in a close, so the caller's show flow still finishes.
        if (!isAdCanShow()) {
            Tool.log_v("【AD】", "IronSource Video : " + adId + " : Show Error: 不满足展示条件.");
            onSdkAdClosed();
            return;
        }
        // Availability is checked with the SDK as well as the base class before showing.
        if (!IronSource.isISDemandOnlyRewardedVideoAvailable(adId)) {
            Tool.log_v("【AD】", "IronSource Video : " + adId + " : Show Error: 未加载成功.");
            onSdkAdClosed();
            return;
        }
        IronSource.showISDemandOnlyRewardedVideo(adId);
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId) {
        Tool.log_v("【AD】", "IronSource Video : " + adId + " : Loaded.");
        super.onSdkAdLoaded();
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        Tool.log_v("【AD】", "IronSource Video : " + adId + " : Load Error: " + ironSourceError.getErrorCode() + " | " + ironSourceError.getErrorMessage());
        // The first argument is true only for error code 1058.
        onSdkAdLoadError(ironSourceError.getErrorCode() == 1058, ironSourceError.getErrorMessage());
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        Tool.log_v("【AD】", "IronSource Video : " + adId + " : Showing.");
        onPauseGameByAd();
        super.onSdkAdShowing();
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        Tool.log_v("【AD】", "IronSource Video : " + adId + " : Closed.");
        // If the SDK closes the video before the reward callback arrives, the caller gets a plain
        // close and no reward.
        if (isAdRewardGot) {
            onSdkVideoAdRewardGot();
        } else {
            onSdkAdClosed();
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        Tool.log_v("【AD】", "IronSource Video : " + adId + " : Show Error: " + ironSourceError.getErrorCode() + " | " + ironSourceError.getErrorMessage());
        // A failed show ends as a close, without any reward.
        onSdkAdClosed();
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId) {
        Tool.log_v("【AD】", "IronSource Video : " + adId + " : Clicked.");
        super.onSdkAdClicked();
        onPauseGameByAd();
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId) {
        Tool.log_v("【AD】", "IronSource Video : " + adId + " : Reward Got.");
        // Only records the reward. The reward event itself is sent when the video closes.
        isAdRewardGot = true;
    }
}
