// Stand-in for Audience Network's RewardedVideoAd: loadAd fills for a non-empty placement and fails
// with the invalid-request code for an empty one; show of a loaded ad runs impression, video
// completed, closed; a show with nothing loaded reports onError. All callbacks are posted to the
// main looper; a destroyed ad no longer answers.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public RewardedVideoLoadAdConfig buildLoadAdConfig() {
        return new RewardedVideoLoadAdConfig();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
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
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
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
    public static class RewardedVideoLoadAdConfig {
        private RewardedVideoAdListener listener;

        public RewardedVideoLoadAdConfig withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig withBid(String bidPayload) {
            return this;
        }

        public RewardedVideoLoadAdConfig withFailOnCacheFailureEnabled(boolean failOnCacheFailure) {
            return this;
        }

        public RewardedVideoLoadAdConfig withAdExperience(AdExperienceType adExperienceType) {
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }
}
