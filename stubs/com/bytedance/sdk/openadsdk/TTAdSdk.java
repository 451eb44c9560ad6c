// Stand-in for Pangle's SDK entry point (an ad service): init succeeds, its callback posted to the
// main looper, and isInitSuccess is true from then on; the ad manager makes the ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTAdSdk {
    private static boolean initSuccess;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        Log.v("TTAdSdk", "init, app id: " + config.appId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initSuccess = true;
                callback.success();
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void updateAdConfig(TTAdConfig config) {
        Log.v("TTAdSdk", "updateAdConfig, debug: " + config.debug);
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
