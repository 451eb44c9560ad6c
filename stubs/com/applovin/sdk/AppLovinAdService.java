// Stand-in for AppLovin's AppLovinAdService: a load for a non-empty zone id fills, an empty one
// fails with the stand-in's invalid-zone code; the answer is posted to the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AppLovinAdService {
    private static final int INVALID_ZONE = -7;

    AppLovinAdService() {
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(zoneId)) {
                listener.failedToReceiveAd(INVALID_ZONE);
            } else {
                listener.adReceived(new AppLovinAd(zoneId));
            }
        });
    }
}
