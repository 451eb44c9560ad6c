// Stand-in for Vungle's SDK entry point (an ad service): init succeeds, a load of a non-empty
// placement id fills, a play of a loaded placement starts, is viewed, rewards and ends; every
// answer is posted to the main looper.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Here appId is ignored and init always succeeds, unlike Vungle's.
     */
    public static void init(String appId, Context context, final InitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Any non-empty placement id fills here; Vungle's loads can fail.
     */
    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    callback.onError(placementId, new VungleException("invalid request: no placement id"));
                    return;
                }
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /**
     * Here config is ignored and nothing is shown; every play reports completed and not clicked.
     */
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!loaded.remove(placementId)) {
                    callback.onError(placementId, new VungleException("placement not loaded"));
                    return;
                }
                callback.onAdStart(placementId);
                callback.onAdViewed(placementId);
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId, true, false);
            }
        });
    }
}
