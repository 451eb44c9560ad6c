// Stand-in for ironSource's demand-only SDK (an ad service): a load of a non-empty instance id
// fills, a show of a loaded instance opens (rewards, for a rewarded video) and closes. Every answer
// goes, with the instance id, to the listener set for its ad unit, posted to the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    private static final String TAG = "IronSource";
    // Stand-in codes: an invalid request (no instance id), and a show with nothing loaded.
    private static final int ERROR_INVALID_REQUEST = 510;
    private static final int ERROR_SHOW_NOT_LOADED = 509;

    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    private static final Set<String> interstitialsReady = new HashSet<>();
    private static final Set<String> videosReady = new HashSet<>();

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Only logs here; the context, app key and ad unit are otherwise ignored, unlike ironSource,
     * whose initISDemandOnly initializes the SDK for that ad unit.
     */
    public static void initISDemandOnly(Context context, String appKey, AD_UNIT adUnit) {
        Log.v(TAG, "initISDemandOnly " + adUnit + ": " + appKey);
    }

    public static void setMediationType(String mediationType) {
        Log.v(TAG, "setMediationType: " + mediationType);
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /**
     * Empty here, as is onPause; ironSource's versions pass the activity's lifecycle on to the
     * SDK.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /**
     * Any non-empty instance id fills here and the activity is ignored, unlike ironSource, where a
     * load can fail for lack of fill.
     */
    public static void loadISDemandOnlyInterstitial(Activity activity, final String instanceId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (instanceId == null || instanceId.isEmpty()) {
                    interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(ERROR_INVALID_REQUEST, "invalid request: no instance id"));
                    return;
                }
                interstitialsReady.add(instanceId);
                interstitialListener.onInterstitialAdReady(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return interstitialsReady.contains(instanceId);
    }

    /**
     * No ad is displayed: opened and closed follow at once, and no click is ever reported.
     */
    public static void showISDemandOnlyInterstitial(final String instanceId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!interstitialsReady.remove(instanceId)) {
                    interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(ERROR_SHOW_NOT_LOADED, "no ad loaded"));
                    return;
                }
                interstitialListener.onInterstitialAdOpened(instanceId);
                interstitialListener.onInterstitialAdClosed(instanceId);
            }
        });
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, final String instanceId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (instanceId == null || instanceId.isEmpty()) {
                    rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(ERROR_INVALID_REQUEST, "invalid request: no instance id"));
                    return;
                }
                videosReady.add(instanceId);
                rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return videosReady.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!videosReady.remove(instanceId)) {
                    rewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(ERROR_SHOW_NOT_LOADED, "no ad loaded"));
                    return;
                }
                rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
                rewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
                rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
            }
        });
    }
}
