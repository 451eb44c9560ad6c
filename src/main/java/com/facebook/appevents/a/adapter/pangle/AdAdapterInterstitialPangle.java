/*
 * Loads and shows Pangle full-screen video ads as interstitials. preload returns early until the
 * SDK reports init success, builds the loader and slot once, reports loading and requests an ad.
 * The load callback stores the ad and attaches an interaction listener, but the ad is reported
 * loaded only when its video is cached. show plays the stored ad on the activity, and the listener
 * turns show, click and close into the base class's events.
 */
package com.facebook.appevents.a.adapter.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.redsdk.tool.Tool;

public class AdAdapterInterstitialPangle extends AdAdapter {

    /**
     * Activity given to init, used both to create the loader and to show the ad.
     */
    private Activity mActivity;
    private TTAdNative mTTAdNative = null;
    private AdSlot adInterstitialSlot;
    private TTFullScreenVideoAd interstitialAd = null;

    @Override
    public void init(Activity activity, String platformId, String appIdList, int platformIndex) {
        super.init(activity, platformId, appIdList, platformIndex);
        mActivity = activity;
    }

    @Override
    public void preload() {
        // The base preload runs before the SDK check, so it runs even when this method returns
        // early.
        super.preload();
        if (!TTAdSdk.isInitSuccess()) {
            Tool.log_v("【Ad】", "Pangle SDK isn't initiated:" + adId);
            return;
        }
        // Loader and slot are built once, on the first preload after SDK init; later preloads
        // reuse them.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
            adInterstitialSlot = new AdSlot.Builder()
                    .setCodeId(adId)
                    .build();
            Tool.log_v("Pangle_interstitial", "AdAdapterInterstitialPangle：init:" + adId);
        }
        onSdkAdStartLoading();
        preloadInterstitialAd();
    }

    @Override
    public void show() {
        super.show();
        showInterstitialAd(interstitialAd);
    }

    public void preloadInterstitialAd() {
        mTTAdNative.loadFullScreenVideoAd(adInterstitialSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                onSdkAdLoadError(false, message);
                Tool.log_v("Pangle_interstitial", "interstitial preload failed. errorCode: " + code + " errorMsg:" + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // A null ad returns without reporting either loaded or an error.
                if (ttFullScreenVideoAd == null) {
                    Tool.log_v("Pangle_interstitial", "interstitial is null");
                    return;
                }
                // Replaces any earlier ad; it is not reported loaded until
                // onFullScreenVideoCached.
                interstitialAd = ttFullScreenVideoAd;
                bindAdListener(interstitialAd);
                Tool.log_v("Pangle_interstitial", "interstitial start downLoad cache.");
            }

            @Override
            public void onFullScreenVideoCached() {
                // Loaded is reported only if onFullScreenVideoAdLoad has stored an ad.
                if (interstitialAd == null) {
                    Tool.log_v("Pangle_interstitial", "interstitial is null");
                    return;
                }
                onSdkAdLoaded();
                Tool.log_v("Pangle_interstitial", "interstitial preload Cached success.");
            }
        });
    }

    private void bindAdListener(TTFullScreenVideoAd ad) {
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                onSdkAdShowing();
                // Showing pauses the game, as does a click below.
                onPauseGameByAd();
                Tool.log_v("Pangle_interstitial", "interstitial show.");

            }

            @Override
            public void onAdVideoBarClick() {
                Tool.log_v("Pangle_interstitial", "interstitial clicked.");
                onSdkAdClicked();
                onPauseGameByAd();
            }

            @Override
            public void onAdClose() {
                Tool.log_v("Pangle_interstitial", "interstitial close.");
                // Close is the one event passed to the base class here; completion and skip are
                // only logged.
                onSdkAdClosed();
            }

            @Override
            public void onVideoComplete() {
                Tool.log_v("Pangle_interstitial", "interstitial complete.");
            }

            @Override
            public void onSkippedVideo() {
                Tool.log_v("Pangle_interstitial", "interstitial skipped.");
            }
        });
    }


    private void showInterstitialAd(TTFullScreenVideoAd ad) {
        // With no ad stored, show does nothing beyond super.show().
        if (ad != null) {
            ad.showFullScreenVideoAd(mActivity);
        }
    }

}
