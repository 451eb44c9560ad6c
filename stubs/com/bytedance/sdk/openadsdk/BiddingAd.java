// Part of the Pangle stand-in (not a Pangle class): what its loaded ads share, a "price" in the
// media extra info, and win and loss notifications that are logged.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

abstract class BiddingAd {
    static final double PRICE = 1.0;

    private final Map<String, Object> mediaExtraInfo = new HashMap<>();

    BiddingAd() {
        mediaExtraInfo.put("price", PRICE);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void win(double price) {
        Log.v("Pangle", getClass().getSimpleName() + " win: " + price);
    }

    public void loss(double price, String reason, String winner) {
        Log.v("Pangle", getClass().getSimpleName() + " loss: " + price + " " + reason + " " + winner);
    }
}
