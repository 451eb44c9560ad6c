/*
 * Loads and shows Pangle rewarded video ads and tracks whether the reward was verified during the
 * current view. preload clears the reward flag, returns early until the SDK reports init success,
 * builds the loader and slot once, reports loading and requests an ad. The load callback stores
 * the ad and attaches an interaction listener; the ad is reported loaded only when its video is
 * cached. While the video plays, onRewardVerify sets or clears the flag, and on close the flag
 * decides whether the base class hears of a reward or of a plain close.
 */
package com.facebook.appevents.a.adapter.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.redsdk.tool.Tool;

public class AdAdapterVideoPangle extends AdAdapter {


    private Activity mActivity;
    private TTAdNative mTTAdNative = null;
    private TTRewardVideoAd videoAd = null;
    private AdSlot adVideoSlot = null;
    /**
     * Written by onRewardVerify, read by onAdClose, and cleared at the start of every preload.
     */
    private boolean isAdRewardGot = false;


    @Override
    public void init(Activity activity, String platformId, String appIdList, int platformIndex) {
        Tool.log_v("Pangle_video", "init function");
        super.init(activity, platformId, appIdList, platformIndex);
        mActivity = activity;
    }

    public void initVideoAd() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        adVideoSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .build();
    }

    @Override
    public void preload() {
        // Cleared before the SDK check so a reward from an earlier view never carries into the
        // next close, even when loading is skipped.
        isAdRewardGot = false;
        Tool.log_v("Pangle_video", "preload function");
        super.preload();
        if (!TTAdSdk.isInitSuccess()) {
            Tool.log_v("【AD】", "Pangle SDK isn't initial.");
            return;
        }
        // Only the first preload after SDK init builds the loader and slot.
        if (mTTAdNative == null) {
            initVideoAd();
            Tool.log_v("Pangle_video", "AdAdapterVideoPangle：init:" + adId);
        }
        onSdkAdStartLoading();
        preloadVideoAd();
    }

    @Override
    public void show() {
        super.show();
        showVideoAd();
        Tool.log_v("Pangle_video", "show function");
    }

    private void preloadVideoAd() {
        mTTAdNative.loadRewardVideoAd(adVideoSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                onSdkAdLoadError(false, "errorCode: " + code + " errorMsg: " + msg);
                Tool.log_v("Pangle_video", "Video preload error. errorCode: " + code + " errorMsg: " + msg);
            }

            @Override
            public void onRewardVideoCached() {
                // Loaded is reported only once onRewardVideoAdLoad has stored an ad.
                if (videoAd == null) {
                    Tool.log_v("Pangle_video", "Video is null");
                    return;
                }
                onSdkAdLoaded();
                Tool.log_v("Pangle_video", "Video preload cache success");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (ad == null) {
                    Tool.log_v("Pangle_video", "Video is null");
                    return;
                }
                // Replaces any earlier ad; it is reported loaded only after the cached callback.
                videoAd = ad;
                bindAdListener(videoAd);
                Tool.log_v("Pangle_video", "Video start download cache");
            }
        });
    }

    private void bindAdListener(TTRewardVideoAd ad) {
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                onSdkAdShowing();
                onPauseGameByAd();
                Tool.log_v("Pangle_video", "Video show");
            }

            @Override
            public void onAdVideoBarClick() {
                onSdkAdClicked();
                onPauseGameByAd();
                Tool.log_v("Pangle_video", "Video clicked");
            }

            @Override
            public void onAdClose() {
                // Only one of the two events is sent per close: verify true then close gives
                // onSdkVideoAdRewardGot alone, with no onSdkAdClosed.
                if (isAdRewardGot) {
                    Tool.log_v("【AD】", "Pangle Video: " + adId + "Video reward verify");
                    onSdkVideoAdRewardGot();
                } else {
                    Tool.log_v("【AD】", "Pangle Video: " + adId + " : closed.");
                    onSdkAdClosed();
                }
            }

            @Override
            public void onVideoComplete() {
                Tool.log_v("Pangle_video", "Video play complete");
            }

            @Override
            public void onVideoError() {
                Tool.log_v("Pangle_video", "Video is error");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                // A failed verification clears the flag, so a later close reports a plain close.
                if (rewardVerify) {
                    Tool.log_v("【AD】", "Pangle Video : " + adId + "Got Reward");
                    isAdRewardGot = true;
                } else {
                    Tool.log_v("【AD】", "Pangle Video : " + adId + "reward Failure. ErrorCode :" + errorCode + " : errorMsg : " + errorMsg);
                    isAdRewardGot = false;
                }
            }

            @Override
            public void onSkippedVideo() {
                Tool.log_v("Pangle_video", "Video is skipped");
            }
        });
    }


    public void showVideoAd() {
        // With no ad stored, show does nothing beyond super.show() and the log.
        if (videoAd != null) {
            videoAd.showRewardVideoAd(mActivity);
        }
    }
}
