// Stand-in for Audience Network's InterstitialAd: loadAd fills for a non-empty placement and fails
// with the invalid-request code for an empty one; show of a loaded ad runs displayed, impression,
// dismissed; a show with nothing loaded reports onError. All callbacks are posted to the main
// looper; a destroyed ad no longer answers.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.EnumSet;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(this, new AdError(AdError.INVALID_REQUEST_ERROR_CODE, "Invalid request: empty placement id"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public void show() {
        final boolean wasLoaded = loaded;
        loaded = false;
        post(() -> {
            if (!wasLoaded) {
                listener.onError(this, new AdError(AdError.SHOW_FAILED_ERROR_CODE, "Show called before the ad loaded"));
                return;
            }
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        });
    }

    public void destroy() {
        destroyed = true;
    }

    private void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                answer.run();
            }
        });
    }

    /** The load settings; it is its own builder. */
    public static class InterstitialLoadAdConfig {
        private InterstitialAdListener listener;

        public InterstitialLoadAdConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig withCacheFlags(EnumSet<CacheFlag> cacheFlags) {
            return this;
        }

        public InterstitialLoadAdConfig withBid(String bidPayload) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
