/*
 * Loads and plays rewarded Unity Ads videos for the placement in adId and maps SDK callbacks onto
 * the base adapter's hooks. preload clears _isLoaded, fails fast if the SDK is not initialized,
 * and otherwise loads; a matching success sets _isLoaded. show plays only when the base allows and
 * _isLoaded is true, else reports a close at once. Callbacks act only when placementId equals
 * adId, and a completed view reports a reward instead of a close.
 */
package com.facebook.appevents.a.adapter.unity;

import android.app.Activity;
import android.util.Log;

import com.facebook.appevents.a.adapter.AdAdapter;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public class AdAdapterVideoUnity extends AdAdapter {
    /**
     * Cleared by each preload and set only after a load of adId succeeds; show requires it.
     */
    private boolean _isLoaded = false;

    public void init(Activity activity, String adapterKey, String adId, int adType) {
        super.init(activity, adapterKey, adId, adType);
    }

    @Override
    public void preload() {
        // Cleared first, so a preload that fails or is skipped leaves show unable to play.
        _isLoaded = false;

        if (!UnityAds.isInitialized()) {
            onSdkAdLoadError(false, "unity sdk not initialized");
            return;
        }

        if (isAdCanPreload()) {
            // Loading starts only when the base permits; if it refuses, no hook is called.
            onSdkAdStartLoading();
            UnityAds.load(adId, new IUnityAdsLoadListener() {
                @Override
                public void onUnityAdsAdLoaded(String placementId) {
                    Log.i("unity", "ad loaded : [" + placementId + "] _ [" + adId + "]");
                    if (placementId != null && placementId.equals(adId)) {
                        onSdkAdLoaded();
                        // Set only after onSdkAdLoaded returns, so a show made from inside that
                        // hook still finds _isLoaded false.
                        _isLoaded = true;
                    }
                }

                @Override
                public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                    if (placementId != null && placementId.equals(adId)) {
                        // Only NO_FILL sets isNoFill; the reported message carries both the error
                        // value and the SDK text.
                        boolean isNoFill = (error == UnityAds.UnityAdsLoadError.NO_FILL);
                        onSdkAdLoadError(isNoFill, "unity load error: " + error + ", " + message);
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        if (isAdCanShow() && _isLoaded) {
            // Showing is reported before the SDK call, so it comes before any failure callback.
            onSdkAdShowing();

            UnityAds.show(activity, adId, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    if (placementId != null && placementId.equals(adId)) {
                        Log.i("unity", "onUnityAdsShowFailure: " + error + ", " + message);
                        // A failed show pauses the game, as a start does, and is reported as a
                        // close so the caller does not wait.
                        onPauseGameByAd();
                        onSdkAdClosed();
                    }
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    if (placementId != null && placementId.equals(adId)) {
                        Log.i("unity", "onUnityAdsStart: " + placementId);
                        // Start, click and failure all call onPauseGameByAd, so one show can pause
                        // more than once.
                        onPauseGameByAd();
                    }
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    if (placementId != null && placementId.equals(adId)) {
                        onSdkAdClicked();
                        onPauseGameByAd();
                    }
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    Log.i("unity", "onUnityAdsFinish: " + placementId + "  " + state.toString());
                    if (placementId != null && placementId.equals(adId)) {
                        // COMPLETED calls only onSdkVideoAdRewardGot, with no onSdkAdClosed from
                        // this callback; any other state calls only onSdkAdClosed, so no reward is
                        // given.
                        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                            onSdkVideoAdRewardGot();
                        }
                        else {
                            onSdkAdClosed();
                        }
                    }
                }
            });
        }
        else {
            // Reached when the base refuses or no load has succeeded; the caller gets a close with
            // no showing before it.
            onSdkAdClosed();
        }
    }
}
