/*
 * Rewarded video adapter that turns Vungle's static load and play calls into the base class's
 * events. preload clears the reward flag and stops with a load error if the SDK is not
 * initialized; otherwise it loads only when the base class allows it. show plays only when the
 * base class allows it and Vungle reports a playable ad for adId, and otherwise reports closed.
 * During play, onAdRewarded sets the flag and the three-argument onAdEnd reads it, so every
 * successful play ends in either a reward or a close.
 */
package com.facebook.appevents.a.adapter.vungle;

import android.util.Log;

import com.facebook.appevents.a.adapter.AdAdapter;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

/**
 * Rewarded video adapter for one Vungle placement, like AdAdapterInterstitialVungle; onAdRewarded
 * decides whether the end of the ad is a reward or a plain close.
 */
public class AdAdapterVideoVungle extends AdAdapter {
    /**
     * Set by onAdRewarded and cleared on each preload.
     */
    private boolean isAdRewardGot = false;

    @Override
    public void preload() {
        // Cleared first so a reward from the previous ad cannot carry over.
        isAdRewardGot = false;

        // The first argument is false here, so an uninitialized SDK is not reported as a no-fill.
        if (!Vungle.isInitialized()) {
            Log.i("Vungle", "Error, SDK未初始化");
            onSdkAdLoadError(false,"Vungle sdk not initialized");
            return;
        }

        // When the base class refuses, nothing is reported: there is no start-loading event and no
        // error.
        if (isAdCanPreload()) {
            onSdkAdStartLoading();
            Vungle.loadAd(adId, new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    Log.i("Vungle", "video loaded [" + placementId + "]");
                    onSdkAdLoaded();
                }

                @Override
                public void onError(String placementId, VungleException exception) {
                    Log.i("Vungle", "video Load error: " + exception.getLocalizedMessage());
                    // Every load failure is passed on with the first argument false, whatever the
                    // exception.
                    onSdkAdLoadError(false, exception.getLocalizedMessage());
                }
            });
        }
    }

    @Override
    public void show() {
        // isAdCanShow is checked first; canPlayAd then asks Vungle whether this placement has a
        // playable ad.
        if (isAdCanShow() && Vungle.canPlayAd(adId)) {
            // A default AdConfig, with no options set.
            AdConfig config = new AdConfig();
            Vungle.playAd(adId, config, new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {
                    Log.i("Vungle", "video start: " + placementId);
                    // Unlike the AdMob adapter, showing is reported only once the ad has actually
                    // started.
                    onSdkAdShowing();
                    onPauseGameByAd();
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                    Log.i("Vungle", "video end: " + placementId + " rewarded: " + isAdRewardGot);
                    // The outcome depends on the flag, not on the completed argument. For example,
                    // if completed is true but onAdRewarded never fired, a plain close is
                    // reported.
                    if (isAdRewardGot) {
                        onSdkVideoAdRewardGot();
                    } else {
                        onSdkAdClosed();
                    }
                }

                // This overload is left empty, so the end of an ad is reported only through the
                // three-argument onAdEnd above.
                @Override
                public void onAdEnd(String placementId) {

                }

                @Override
                public void onAdClick(String placementId) {
                    Log.i("Vungle", "video clicked: " + placementId);
                    onSdkAdClicked();
                    onPauseGameByAd();
                }

                @Override
                public void onAdRewarded(String placementId) {
                    Log.i("Vungle", "video rewarded: " + placementId);
                    isAdRewardGot = true;
                }

                @Override
                public void onAdLeftApplication(String placementId) {
                    Log.i("Vungle", "video onAdLeftApplication: " + placementId);
                    // Leaving the app also pauses the game, just as a click does.
                    onPauseGameByAd();
                }

                @Override
                public void onAdViewed(String placementId) {

                }

                @Override
                public void onError(String placementId, VungleException exception) {
                    Log.i("Vungle", "video error: " + placementId + " : " + exception.getLocalizedMessage());
                    // A play error always ends as a plain close, even if the reward flag was
                    // already set.
                    onSdkAdClosed();
                }
            });
        }
        else {
            // A refused show reports closed at once, so the caller's flow still ends.
            onSdkAdClosed();
        }
    }
}
