// Stand-in for Audience Network's NativeAd: loadAd fills for a non-empty placement (media
// downloaded, then loaded) and fails with the invalid-request code for an empty one, posted to the
// main looper; a loaded ad carries fixed sample texts and links; a destroyed ad no longer answers.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class NativeAd implements Ad {
    private final String placementId;
    private boolean loaded;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public NativeLoadAdConfig buildLoadAdConfig() {
        return new NativeLoadAdConfig();
    }

    public void loadAd(NativeLoadAdConfig config) {
        final NativeAdListener listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(this, new AdError(AdError.INVALID_REQUEST_ERROR_CODE, "Invalid request: empty placement id"));
            } else {
                loaded = true;
                listener.onMediaDownloaded(this);
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    public String getAdHeadline() {
        return "Sample ad";
    }

    public String getAdBodyText() {
        return "A stand-in native ad for " + placementId;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getAdSocialContext() {
        return "Sample social context";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public String getAdLinkUrl() {
        return "https://example.com/ad/" + placementId;
    }

    public String getAdChoicesLinkUrl() {
        return "https://example.com/adchoices";
    }

    public void destroy() {
        destroyed = true;
    }

    /** The load settings; it is its own builder. */
    public static class NativeLoadAdConfig {
        private NativeAdListener listener;

        public NativeLoadAdConfig withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return this;
        }
    }
}
