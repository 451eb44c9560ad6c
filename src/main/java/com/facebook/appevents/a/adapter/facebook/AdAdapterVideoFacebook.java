/*
 * Loads and shows Facebook ads SDK rewarded videos in the rewarded-interstitial format. preload
 * replaces any previous ad, resets isAdRewardGot and starts loading with a listener that forwards
 * SDK callbacks to the base adapter. On close the adapter reports either a granted reward or a
 * plain close, depending on whether the video completed. show displays the ad only when one exists
 * and the base class allows it, and otherwise reports a close at once.
 */
package com.facebook.appevents.a.adapter.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdExperienceType;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.redsdk.tool.Tool;

public class AdAdapterVideoFacebook extends AdAdapter {
    private RewardedVideoAd rewardedVideoAd = null;
    /**
     * Set by the completion callback and read on close; reset on each preload so a reward from the
     * previous ad cannot carry over.
     */
    private boolean isAdRewardGot = false;

    @Override
    public void preload() {
        // When the base class's isAdCanPreload refuses, the current ad is kept and nothing is
        // reported.
        Tool.log_v("","bugAdVideo_preload:" + isAdCanPreload());
        //判断是否能加载广告
        if(!isAdCanPreload()){
            return;
        }

        //释放广告
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }

        //设置监听器
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                isAdRewardGot = true;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The game is paused at the impression, not at show time.
                onPauseGameByAd();
            }

            @Override
            public void onRewardedVideoClosed() {
                // Each close reports exactly one of the two: a video watched to completion yields
                // onSdkVideoAdRewardGot and no onSdkAdClosed.
                if (isAdRewardGot){
                    onSdkVideoAdRewardGot();
                }else {
                    onSdkAdClosed();
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                onSdkAdLoadError(error.getErrorCode() == AdError.NO_FILL_ERROR_CODE,"【"+error.getErrorCode()+"】"+error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onSdkAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                onSdkAdClicked();
                onPauseGameByAd();
            }

        };


        //加载广告
        rewardedVideoAd = new RewardedVideoAd(activity, adId);
        RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd.buildLoadAdConfig()
                .withAdListener(rewardedVideoAdListener)
                .withFailOnCacheFailureEnabled(true)
                .withAdExperience(AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED_INTERSTITIAL)
                .build();

        // The flag is cleared before loading starts, so no callback for the new ad can find a
        // stale value.
        isAdRewardGot = false;
        onSdkAdStartLoading();
        rewardedVideoAd.loadAd(loadAdConfig);
        Tool.log_v("","bugAdVideo_preload:finished");
    }

    @Override
    public void show() {
        //显示广告
        if(rewardedVideoAd != null && isAdCanShow()){
            onSdkAdShowing();
            rewardedVideoAd.show();
        }else{
            onSdkAdClosed();
        }
    }

    @Override
    public void onDestroy() {
        // The reference is cleared after destroy, so show falls back to onSdkAdClosed until the
        // next preload.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        super.onDestroy();
    }
}
