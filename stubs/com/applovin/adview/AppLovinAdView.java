// Stand-in for AppLovin's banner AppLovinAdView: a plain FrameLayout. renderAd of a loaded ad
// reports it displayed (posted to the main looper), a click on a rendered ad reports it clicked,
// and destroy reports it hidden.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends FrameLayout {
    private final String zoneId;
    private AppLovinAdDisplayListener adDisplayListener;
    private AppLovinAdClickListener adClickListener;
    private AppLovinAd renderedAd;
    private boolean destroyed;

    public AppLovinAdView(AppLovinAdSize adSize, String zoneId, Context context) {
        super(context);
        this.zoneId = zoneId;
        setOnClickListener(v -> {
            if (renderedAd != null && !destroyed) {
                adClickListener.adClicked(renderedAd);
            }
        });
    }

    /**
     * The listener is dropped here, unlike AppLovin's view, which reports load results to it.
     */
    public void setAdLoadListener(AppLovinAdLoadListener adLoadListener) {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener adDisplayListener) {
        this.adDisplayListener = adDisplayListener;
    }

    public void setAdClickListener(AppLovinAdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    public void renderAd(AppLovinAd ad) {
        if (ad == null || destroyed) {
            Log.w("AppLovinAdView", "renderAd: nothing to render in zone " + zoneId);
            return;
        }
        renderedAd = ad;
        new Handler(Looper.getMainLooper()).post(() -> adDisplayListener.adDisplayed(ad));
    }

    /**
     * Both do nothing here, while AppLovin's view pauses and resumes its ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        final AppLovinAd ad = renderedAd;
        if (ad != null) {
            new Handler(Looper.getMainLooper()).post(() -> adDisplayListener.adHidden(ad));
        }
    }
}
