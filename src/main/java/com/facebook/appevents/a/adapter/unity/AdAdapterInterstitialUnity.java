/*
 * Loads and plays Unity Ads interstitials for the single placement held in adId and turns the
 * SDK's load and show callbacks into the base adapter's lifecycle hooks. preload clears _isLoaded,
 * stops with a load error if the SDK is not initialized, and otherwise starts a load whose success
 * sets _isLoaded. show plays only when the base allows it and _isLoaded is true; otherwise it
 * reports a close at once. Each callback acts only when its placementId equals adId.
 */
package com.facebook.appevents.a.adapter.unity;

import android.app.Activity;
import android.util.Log;

import com.facebook.appevents.a.adapter.AdAdapter;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public class AdAdapterInterstitialUnity extends AdAdapter {
    /**
     * Set only by a successful load callback for adId and cleared at the start of each preload;
     * show will not play while it is false.
     */
    private boolean _isLoaded = false;
    public void init(Activity activity, String adapterKey, String adId, int adType) {
        super.init(activity, adapterKey, adId, adType);
    }

    @Override
    public void preload() {
        // Cleared before any check, so a preload that fails or is skipped also leaves show unable
        // to play.
        _isLoaded = false;

        if (!UnityAds.isInitialized()) {
            // Reported with isNoFill false, so it counts as an ordinary load failure rather than
            // empty inventory.
            onSdkAdLoadError(false, "unity sdk not initialized");
            return;
        }

        // When the base refuses, nothing is loaded and no hook is called, but _isLoaded has
        // already been cleared.
        if (isAdCanPreload()) {
            onSdkAdStartLoading();

            UnityAds.load(adId, new IUnityAdsLoadListener() {
                @Override
                public void onUnityAdsAdLoaded(String placementId) {
                    Log.i("unity", "ad loaded : [" + placementId + "] _ [" + adId + "]");
                    // A null or different placement id is ignored, so only a load of adId marks
                    // this adapter ready.
                    if (placementId != null && placementId.equals(adId)) {
                        _isLoaded = true;
                        onSdkAdLoaded();
                    }
                }

                @Override
                public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                    if (placementId != null && placementId.equals(adId)) {
                        // Only NO_FILL sets isNoFill; every other load error is passed as false.
                        boolean isNoFill = (error == UnityAds.UnityAdsLoadError.NO_FILL);
                        onSdkAdLoadError(isNoFill, "unity load error: " + message);
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        // Both the base check and a completed load are needed; otherwise the else branch calls
        // onSdkAdClosed without any onSdkAdShowing before it.
        if (isAdCanShow() && _isLoaded) {
            // Showing is reported before the SDK call, so it precedes even a show that then fails.
            onSdkAdShowing();

            UnityAds.show(activity, adId, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    if (placementId != null && placementId.equals(adId)) {
                        Log.i("unity", "onUnityAdsShowFailure: " + error.toString() + ", " + message);
                        // A failed show is reported as a close, the same as a finished one.
                        onSdkAdClosed();
                    }
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    if (placementId != null && placementId.equals(adId)) {
                        Log.i("unity", "onUnityAdsStart: " + placementId);
                        onPauseGameByAd();
                    }
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    if (placementId != null && placementId.equals(adId)) {
                        Log.i("unity", "onUnityAdsShowClick: " + placementId);
                        onSdkAdClicked();
                        // Start and click both call onPauseGameByAd, so one show can pause more
                        // than once.
                        onPauseGameByAd();
                    }
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    Log.i("unity", "onUnityAdsFinish: " + placementId + "  " + state.toString());
                    if (placementId != null && placementId.equals(adId)) {
                        // The completion state is not checked, so skipped and completed
                        // interstitials both end in onSdkAdClosed.
                        onSdkAdClosed();
                    }
                }
            });
        }
        else {
            onSdkAdClosed();
        }
    }
}
