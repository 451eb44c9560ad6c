/*
 * Loads and shows Facebook ads SDK full-screen interstitials. preload destroys any previous ad,
 * builds a new one whose listener maps SDK callbacks onto the base adapter's onSdk events, and
 * starts loading with video caching. show and showWithAlpha display the ad only when one exists
 * and the base class allows showing; otherwise they report a close at once.
 */
package com.facebook.appevents.a.adapter.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.redsdk.tool.Tool;

import java.util.EnumSet;

public class AdAdapterInterstitialFacebook extends AdAdapter {
    private InterstitialAd interstitialAd = null;

    @Override
    public void preload() {
        // When the base class's isAdCanPreload refuses, the existing ad is kept and nothing is
        // reported.
        Tool.log_v("【ad】","facebookBug_preload_lastState");
        //判断是否能加载广告
        if(!isAdCanPreload()){
            Tool.log_v("【ad】","facebookBug_preload_没有加载等待超时");
            return;
        }

        Tool.log_v("【ad】","facebookBug_preload_开始加载");
        //释放广告
        if (interstitialAd != null) {
            // A new InterstitialAd is built for every load, so the previous one is destroyed and
            // cleared first.
            interstitialAd.destroy();
            interstitialAd = null;
        }
        //设置监听器
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener(){

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // The game pauses when the ad appears and onSdkAdClosed follows dismissal; load
                // errors pass a no-fill flag and a 【code】message text.
                onPauseGameByAd();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                onSdkAdClosed();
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
            }

            @Override
            public void onLoggingImpression(Ad ad) { }

        };

        //加载广告
        interstitialAd = new InterstitialAd(activity, adId);
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                .build();
        // The start of loading is reported before loadAd, so it is recorded before any listener
        // callback can report a result.
        onSdkAdStartLoading();
        interstitialAd.loadAd(loadAdConfig);
    }

    @Override
    public void show() {
        super.show();
        //显示广告
        if(interstitialAd != null && isAdCanShow()){
            onSdkAdShowing();
            interstitialAd.show();
        }else{
            onSdkAdClosed();
        }
    }

    /**
     * The alpha value is not used; this behaves like show except that super.show() is not called.
     */
    @Override
    public void showWithAlpha(float alpha) {
        //显示广告
        if(interstitialAd != null && isAdCanShow()){
            onSdkAdShowing();
            interstitialAd.show();
        }else{
            onSdkAdClosed();
        }
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
