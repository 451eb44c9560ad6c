// Stand-in for AppLovin's AppLovinInterstitialAd: its dialog shows a loaded ad, reporting it
// displayed then hidden (posted to the main looper); with no ad it only logs a warning.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener displayListener;

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
            }

            @Override
            public void showAndRender(AppLovinAd ad) {
                if (ad == null) {
                    Log.w("AppLovinInterstitialAd", "showAndRender: no ad");
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    displayListener.adDisplayed(ad);
                    displayListener.adHidden(ad);
                });
            }
        };
    }
}
