/*
 * Wraps an AdMob InterstitialAd for the AdAdapter base. The first preload creates the ad object
 * with adId and a listener that forwards load, error, click, open and close events to the base
 * hooks. The game is paused when the ad opens or when a click leaves the app. Each preload then
 * requests a new ad if isAdCanPreload allows. show and showWithAlpha display the ad when
 * isAdCanShow holds, and otherwise report a close at once.
 */
package com.facebook.appevents.a.adapter.admob;

import com.facebook.appevents.a.adapter.AdAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdAdapterInterstitialAdmob extends AdAdapter {

    private InterstitialAd interstitialAd = null;

    @Override
    public void preload() {
        super.preload();

        // The ad object and its listener are built once and reused by every later preload, which
        // only issues a new load request.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(adId);
            AdListener listener = new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    onSdkAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Code 3 is passed to the base error hook as true and any other code as false;
                    // the numeric code itself becomes the message.
                    onSdkAdLoadError(errorCode == 3, errorCode + "");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    onSdkAdClicked();
                    onPauseGameByAd();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    onSdkAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    onPauseGameByAd();
                    super.onAdOpened();
                }
            };
            interstitialAd.setAdListener(listener);
        }

        // Loading state is reported just before the request is sent, and only when the base allows
        // a preload.
        if (isAdCanPreload()) {
            AdRequest.Builder builder = new AdRequest.Builder();
            onSdkAdStartLoading();
            interstitialAd.loadAd(builder.build());
        }
    }

    @Override
    public void show() {
        super.show();
        if (isAdCanShow()) {
            onSdkAdShowing();
            interstitialAd.show();
        } else {
            onSdkAdClosed();
        }
    }

    @Override
    public void showWithAlpha(float alpha) {
        if (isAdCanShow()) {
            onSdkAdShowing();
            interstitialAd.show();
        } else {
            onSdkAdClosed();
        }
    }
}
