// Stand-in for Criteo's CriteoInterstitial (an ad service): a load from a bid fills, a load with no
// bid fails as an invalid request; a show of a loaded ad opens and closes it, a show of nothing is
// only logged (Criteo has no show failure callback). Answers are posted to the main looper.
package com.criteo.publisher;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.criteo.publisher.model.InterstitialAdUnit;

public class CriteoInterstitial {
    private CriteoInterstitialAdListener listener;
    private boolean loaded;

    public CriteoInterstitial(InterstitialAdUnit adUnit) {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setCriteoInterstitialAdListener(CriteoInterstitialAdListener adListener) {
        listener = adListener;
    }

    public void loadAd(final Bid bid) {
        post(new Runnable() {
            @Override
            public void run() {
                if (bid == null) {
                    listener.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                loaded = true;
                listener.onAdReceived(CriteoInterstitial.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    Log.v("Criteo", "show: no interstitial loaded");
                    return;
                }
                loaded = false;
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
