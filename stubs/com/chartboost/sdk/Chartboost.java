// Stand-in for Chartboost's SDK entry point (an ad service): the start succeeds, a cache of a
// non-empty location fills, a show of a cached location displays and is dismissed; an empty
// location fails as an invalid location, a show of anything else as no ad found. Every answer
// goes, with the location, to the delegate, posted to the main looper.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final String TAG = "Chartboost";
    private static ChartboostDelegate delegate;
    private static final Set<String> cached = new HashSet<>();

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void startWithAppId(Context context, String appId, String appSignature) {
        Log.v(TAG, "startWithAppId: " + appId);
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.didInitialize();
            }
        });
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheInterstitial(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (location == null || location.isEmpty()) {
                    if (delegate != null) delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INVALID_LOCATION);
                    return;
                }
                cached.add(location);
                if (delegate != null) delegate.didCacheInterstitial(location);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    public static void showInterstitial(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null) return;
                if (!cached.remove(location)) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                    return;
                }
                delegate.didDisplayInterstitial(location);
                delegate.didDismissInterstitial(location);
            }
        });
    }

    // No impression stays on screen here, so the back press is never consumed.
    public static boolean onBackPressed() {
        return false;
    }
}
