/*
 * Loads and shows one AdMob app-open ad and reports each stage to the AdAdapter base hooks.
 * preload takes the unit id from adId and reuses a cached ad if it loaded under four hours ago.
 * Otherwise it starts a portrait load whose callback stores the ad and its load time. show reports
 * a close without showing anything while another app-open ad is on screen or the cached ad is
 * missing or stale. When it does show, dismissal clears the cached ad, so the next preload fetches
 * a fresh one.
 */
package com.facebook.appevents.a.adapter.admob;

import com.facebook.appevents.a.adapter.AdAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.redsdk.application.MyApplication;
import com.redsdk.tool.Tool;

import java.util.Date;

public class AdAdapterAppOpenAdmob extends AdAdapter {
    private String AD_UNIT_ID = "";
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Static, so the flag is shared by every instance: while any app-open ad from this class is on
     * screen, show on every instance closes at once.
     */
    private static boolean isShowingAd = false;
    /**
     * Epoch milliseconds at which appOpenAd was stored; the age check in isAdAvailable measures
     * from this value.
     */
    private long loadTime = 0;
    public static MyApplication myApplication;

    @Override
    public void preload() {
        AD_UNIT_ID = adId;

        // A cached ad that is still fresh is reported as loaded without sending a new request.
        if (isAdAvailable()) {
            onSdkAdLoaded();
            Tool.log_v("【AD】", "AdMob Interstitial Open : " + adId + " : loaded.");
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
                onSdkAdLoaded();
                Tool.log_v("【AD】", "AdMob Open : " + adId + " : loaded.");
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                if (loadAdError == null) {
                    onSdkAdLoadError(false, "load app open ads error");
                    Tool.log_v("【AD】", "AdMob Interstitial Open : " + adId + " : load error. Ad is null.");
                } else {
                    Tool.log_v("【AD】", "AdMob Interstitial Open : " + adId + " : load error. error: " + loadAdError.toString());

                    // The message passed to the base hook is the error's response info, not the
                    // error text logged above.
                    onSdkAdLoadError(true, String.valueOf(loadAdError.getResponseInfo()));
                }
            }
        };
        AdRequest request = getAdRequest();
        AppOpenAd.load(activity.getApplicationContext(), AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        onSdkAdStartLoading();
        Tool.log_v("【AD】", "AdMob Interstitial Open : " + adId + " : Preloading");
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        // Example: an ad stored 14,399,999 ms ago is still available, but at 14,400,000 ms (4 ×
        // 3,600,000) it is not, and preload will request a new one.
        return (appOpenAd != null) && wasLoadTimeLessThanNHoursAgo(4);
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    @Override
    public void show() {
        // Nothing is shown in this branch, but the caller still receives a close event, just as
        // after a dismissal.
        if (isShowingAd || !isAdAvailable()) {
            onSdkAdClosed();
            Tool.log_v("【AD】", "AdMob Interstitial Open : " + adId + " : Closed");
            return;
        }
        // Showing is reported before the SDK displays the ad; isShowingAd is only set once the SDK
        // confirms the ad is on screen.
        onSdkAdShowing();
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Set the reference to null so isAdAvailable() returns false.
                appOpenAd = null;
                isShowingAd = false;
                onSdkAdClosed();
                Tool.log_v("【AD】", "AdMob Interstitial Open : " + adId + " : Closed");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show leaves appOpenAd and isShowingAd unchanged, so the same ad stays
                // available for a later show within its four-hour window.
                onSdkAdClosed();
                Tool.log_v("【AD】", "AdMob Interstitial Open : " + adId + " : Show failed");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                onPauseGameByAd();
                isShowingAd = true;
                Tool.log_v("【AD】", "AdMob Interstitial Open : " + adId + " : Showing");
            }
        };
        appOpenAd.show(activity, fullScreenContentCallback);
    }
}
