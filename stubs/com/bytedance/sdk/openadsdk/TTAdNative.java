// Stand-in for Pangle's ad loader: a slot with a non-empty code id fills (one ad), an empty one
// fails as an invalid request; every answer is posted to the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    // Stand-in code for an invalid request (no code id).
    private static final int ERROR_INVALID_REQUEST = 40000;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private static boolean isInvalid(AdSlot slot) {
        return slot.codeId == null || slot.codeId.isEmpty();
    }

    public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isInvalid(slot)) {
                    listener.onError(ERROR_INVALID_REQUEST, "invalid request: no code id");
                    return;
                }
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot)));
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isInvalid(slot)) {
                    listener.onError(ERROR_INVALID_REQUEST, "invalid request: no code id");
                    return;
                }
                // Loaded and cached are reported back to back here, whereas Pangle reports cached
                // only once the video has downloaded.
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isInvalid(slot)) {
                    listener.onError(ERROR_INVALID_REQUEST, "invalid request: no code id");
                    return;
                }
                // As with full-screen video, cached follows load at once in this stub.
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            }
        });
    }
}
