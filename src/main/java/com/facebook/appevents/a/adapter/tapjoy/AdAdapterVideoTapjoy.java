package com.facebook.appevents.a.adapter.tapjoy;

import com.facebook.appevents.a.adapter.AdAdapter;
import com.redsdk.tool.Tool;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

/**
 * Rewarded video adapter for one Tapjoy placement, named by adId.
 */
public class AdAdapterVideoTapjoy extends AdAdapter implements TJPlacementListener, TJPlacementVideoListener {
    private TJPlacement placement = null;

    /**
     * Set when the video completes and cleared on each allowed preload. At dismiss it decides
     * whether a reward or a plain close is reported.
     */
    private boolean isAdRewardGot = false;

    @Override
    public void preload() {
        // Loading before Tapjoy has connected is reported as a load error, never as a no-fill.
        if (!Tapjoy.isConnected()) {
            onSdkAdLoadError(false, "tapjoy sdk not connected");
            return;
        }
        if (!isAdCanPreload()) {
            Tool.log_v("【AD】", "Tapjoy Video : " + adId + " : Error: 不满足加载条件.");
            return;
        }
        isAdRewardGot = false;
        onSdkAdStartLoading();
        Tool.log_v("【AD】", "Tapjoy Video : " + adId + " : Preloading.");
        placement = Tapjoy.getPlacement(adId, this);
        placement.setVideoListener(this);
        placement.requestContent();
    }

    @Override
    public void show() {
        // Without ready content, or when the base class refuses, closed is reported at once.
        if (placement == null || !placement.isContentReady() || !isAdCanShow()) {
            Tool.log_v("【AD】", "Tapjoy Video : " + adId + " : Show Error: 未加载成功.");
            onSdkAdClosed();
            return;
        }
        placement.showContent();
    }

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        // A successful request without content is Tapjoy's no-fill.
        if (!tjPlacement.isContentAvailable()) {
            Tool.log_v("【AD】", "Tapjoy Video : " + adId + " : Load Error: no content.");
            onSdkAdLoadError(true, "tapjoy no content");
        }
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        Tool.log_v("【AD】", "Tapjoy Video : " + adId + " : Load Error: " + tjError.code + " | " + tjError.message);
        onSdkAdLoadError(false, tjError.message);
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        Tool.log_v("【AD】", "Tapjoy Video : " + adId + " : Loaded.");
        onSdkAdLoaded();
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        Tool.log_v("【AD】", "Tapjoy Video : " + adId + " : Showing.");
        onPauseGameByAd();
        onSdkAdShowing();
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        Tool.log_v("【AD】", "Tapjoy Video : " + adId + " : Closed.");
        // The reward is granted only when the video completed before the dismiss.
        if (isAdRewardGot) {
            onSdkVideoAdRewardGot();
        } else {
            onSdkAdClosed();
        }
    }

    @Override
    public void onClick(TJPlacement tjPlacement) {
        Tool.log_v("【AD】", "Tapjoy Video : " + adId + " : Clicked.");
        onSdkAdClicked();
        onPauseGameByAd();
    }

    @Override
    public void onVideoStart(TJPlacement tjPlacement) {
        Tool.log_v("【AD】", "Tapjoy Video : " + adId + " : Video Start.");
    }

    @Override
    public void onVideoError(TJPlacement tjPlacement, String message) {
        Tool.log_v("【AD】", "Tapjoy Video : " + adId + " : Video Error: " + message);
    }

    @Override
    public void onVideoComplete(TJPlacement tjPlacement) {
        Tool.log_v("【AD】", "Tapjoy Video : " + adId + " : Reward Got.");
        isAdRewardGot = true;
    }
}
