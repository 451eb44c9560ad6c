/*
 * Drives Chartboost's static interstitial API for one location. preload caches an ad, show
 * displays it, and the delegate field turns SDK callbacks into the base class's reports. Unlike
 * the AdMob and AppLovin adapters, showing is reported from didDisplayInterstitial and not from
 * show, so that report waits for the SDK to confirm the display.
 */
package com.facebook.appevents.a.adapter.chartboost;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.redsdk.tool.Tool;

/**
 * Interstitial adapter for one Chartboost location, which is its adId. Its callbacks reach it
 * through AdAdapterChartboost, which looks it up by location.
 */
public class AdAdapterInterstitialChartboost extends AdAdapter {

    @Override
    public void preload() {
        // When the base class forbids a load, preload returns with only a log and no error
        // callback.
        if (!isAdCanPreload()) {
            Tool.log_v("【AD】", "Chartboost Interstitial : " + adId + " : Error: 不满足加载条件.");
            return;
        }
        onSdkAdStartLoading();
        Tool.log_v("【AD】", "Chartboost Interstitial : " + adId + " : Preloading.");
        // The outcome comes back through delegate, which AdAdapterChartboost finds by location.
        Chartboost.cacheInterstitial(adId);
    }

    @Override
    public void show() {
        // Without a cached ad, or when the base class refuses, closed is reported at once.
        if (!isAdCanShow() || !Chartboost.hasInterstitial(adId)) {
            Tool.log_v("【AD】", "Chartboost Interstitial : " + adId + " : Show Error: 未加载成功.");
            onSdkAdClosed();
            return;
        }
        // No showing report is made here, because delegate sends it once the SDK confirms the
        // display.
        Chartboost.showInterstitial(adId);
    }

    /**
     * Package-private so AdAdapterChartboost can fetch it. Its handlers log this adapter's adId
     * and ignore the location argument.
     */
    final ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCacheInterstitial(String location) {
            Tool.log_v("【AD】", "Chartboost Interstitial : " + adId + " : Loaded.");
            onSdkAdLoaded();
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            Tool.log_v("【AD】", "Chartboost Interstitial : " + adId + " : Load Error: " + error);
            // Only NO_AD_FOUND is reported as no-fill.
            onSdkAdLoadError(error == CBError.CBImpressionError.NO_AD_FOUND, "chartboost load error: " + error);
        }

        @Override
        public void didDisplayInterstitial(String location) {
            // The game is asked to pause before showing is reported.
            onPauseGameByAd();
            onSdkAdShowing();
            Tool.log_v("【AD】", "Chartboost Interstitial : " + adId + " : Showing.");
        }

        @Override
        public void didClickInterstitial(String location) {
            Tool.log_v("【AD】", "Chartboost Interstitial : " + adId + " : Clicked.");
            // A click also pauses the game.
            onSdkAdClicked();
            onPauseGameByAd();
        }

        @Override
        public void didDismissInterstitial(String location) {
            Tool.log_v("【AD】", "Chartboost Interstitial : " + adId + " : Closed.");
            // Every dismiss reports closed, whether or not the ad was clicked.
            onSdkAdClosed();
        }
    };
}
