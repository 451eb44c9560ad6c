/*
 * Loads and plays Vungle interstitial ads for the placement in adId and maps Vungle callbacks onto
 * the base adapter's hooks. preload fails fast with a load error when the SDK is not initialized,
 * otherwise asks the base and starts a load. show plays only if the base allows and
 * Vungle.canPlayAd reports the placement ready, else reports a close. Unlike the Unity adapters,
 * no loaded flag is kept, callbacks do not compare placementId to adId, and showing is reported
 * only once playback starts.
 */
package com.facebook.appevents.a.adapter.vungle;

import android.app.Activity;
import android.util.Log;

import com.facebook.appevents.a.adapter.AdAdapter;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class AdAdapterInterstitialVungle extends AdAdapter {
    public void init(Activity activity, String adapterKey, String adId, int adType) {
        super.init(activity, adapterKey, adId, adType);
    }

    @Override
    public void preload() {
        if (!Vungle.isInitialized()) {
            Log.i("Vungle", "Error, SDK未初始化");
            // Reported with isNoFill false, like any other load failure.
            onSdkAdLoadError(false,"Vungle sdk not initialized");
            return;
        }

        if (isAdCanPreload()) {
            onSdkAdStartLoading();
            Vungle.loadAd(adId, new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    Log.i("Vungle", "ad loaded [" + placementId + "]");
                    // Any placement id reaching this callback is reported as a load for this
                    // adapter.
                    onSdkAdLoaded();
                }

                @Override
                public void onError(String placementId, VungleException exception) {
                    Log.i("Vungle", "ad Load error: " + exception.getLocalizedMessage());
                    // The exception is not inspected, so every load error is passed with isNoFill
                    // false.
                    onSdkAdLoadError(false, exception.getLocalizedMessage());
                }
            });
        }
    }

    @Override
    public void show() {
        // Readiness comes from Vungle.canPlayAd for adId rather than a stored flag.
        if (isAdCanShow() && Vungle.canPlayAd(adId)) {
            AdConfig config = new AdConfig();
            Vungle.playAd(adId, config, new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {
                    Log.i("Vungle", "ad start: " + placementId);
                    // Showing is reported from the start callback, so a play that errors before
                    // starting reaches onSdkAdClosed with no onSdkAdShowing.
                    onSdkAdShowing();
                    onPauseGameByAd();
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                    Log.i("Vungle", "ad end: " + placementId);
                    // The close is reported whether or not the ad completed or its call to action
                    // was clicked; the one-argument overload below does nothing.
                    onSdkAdClosed();
                }

                @Override
                public void onAdEnd(String placementId) {

                }

                @Override
                public void onAdClick(String placementId) {
                    Log.i("Vungle", "ad clicked: " + placementId);
                    onSdkAdClicked();
                    onPauseGameByAd();
                }

                @Override
                public void onAdRewarded(String placementId) {

                }

                @Override
                public void onAdLeftApplication(String placementId) {
                    Log.i("Vungle", "ad onAdLeftApplication: " + placementId);
                    // Start, click and leaving the app all call onPauseGameByAd, so one play can
                    // pause several times.
                    onPauseGameByAd();
                }

                @Override
                public void onAdViewed(String placementId) {

                }

                @Override
                public void onError(String placementId, VungleException exception) {
                    Log.i("Vungle", "ad error: " + placementId + " : " + exception.getLocalizedMessage());
                    // A playback error is reported as a close, so it ends the show the same way a
                    // normal end does.
                    onSdkAdClosed();
                }
            });
        }
        else {
            onSdkAdClosed();
        }
    }
}
