// Stand-in for Audience Network's banner AdView: a plain FrameLayout. loadAd fills for a non-empty
// placement and fails with the invalid-request code for an empty one (posted to the main looper);
// a click on a loaded banner is reported. A destroyed view no longer answers.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(v -> {
            if (loaded && !destroyed) {
                listener.onAdClicked(this);
            }
        });
    }

    public AdView(Context context, String placementId, String bidPayload) {
        this(context, placementId, AdSize.BANNER_HEIGHT_50);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(this, new AdError(AdError.INVALID_REQUEST_ERROR_CODE, "Invalid request: empty placement id"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    /** The load settings; it is its own builder. */
    public static class AdViewLoadConfig {
        private AdListener listener;

        public AdViewLoadConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig withBid(String bidPayload) {
            return this;
        }

        public AdViewLoadConfig build() {
            return this;
        }
    }
}
