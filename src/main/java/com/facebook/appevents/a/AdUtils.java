/*
 * Static registry and dispatcher that keeps one platform adapter per integer platform id and one
 * ad adapter per string key, and forwards calls to them on the activity's UI thread. setActivity
 * must run first, because every runOnUiThread dispatch and every adapter init uses the stored
 * activity. Platform adapters should be initialized before init is called for their ad types,
 * because init attaches a new ad adapter only to a platform adapter already in the map. Lifecycle
 * methods fan out to every platform adapter and then to every ad adapter.
 */
package com.facebook.appevents.a;

import android.app.Activity;

import com.facebook.appevents.a.adapter.AdAdapter;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.facebook.appevents.a.bidding.IAdBidding;
import com.redsdk.tool.Tool;

import java.util.HashMap;
import java.util.Map;

public class AdUtils {
    /**
     * Shared by all UI-thread dispatches, adapter init calls and getFacebookAdCacheDir; it stays
     * null until setActivity runs.
     */
    public static Activity activity;
    /**
     * Ad adapters keyed by the caller's adapterKey; filled only by init and never removed here, so
     * a key keeps the first adapter created for it.
     */
    private static Map<String, AdAdapter> mapAdapter = new HashMap<>();
    /**
     * Platform adapters keyed by the platform id as a string, e.g. platform 3 is stored under "3";
     * filled only by initPlatformAdpters.
     */
    private static Map<String, AdPlatformAdapter> mapPlatformAdapter = new HashMap<>();

    public static void setActivity(Activity newActivity) {
        activity = newActivity;
    }

    /**
     * Creates, initializes and registers the adapter for one platform on the UI thread; a repeated
     * call for the same platform is skipped, so the first appId wins.
     */
    public static void initPlatformAdpters(final int adPlatform, final String appId) {
        Tool.log_v("【ad】", "initPlatformAdpters(android)_adPlatform:" + adPlatform + ", appId = " + appId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the runnable rather than before posting it, so two queued
                // calls for the same platform still create only one adapter.
                if (!mapPlatformAdapter.containsKey(adPlatform + "")) {
                    AdPlatformAdapter adAdapter = AdPlatformAdapter.create(adPlatform);
                    adAdapter.init(activity, adPlatform, appId);
                    mapPlatformAdapter.put(adPlatform + "", adAdapter);
                    Tool.log_v("【ad】", "initPlatformAdpters(android)_adPlatform" + adPlatform + ", size = " + mapPlatformAdapter.size());
                }
            }
        });
    }

    /**
     * Same as the two-argument form but also passes extra to the adapter's init; both forms share
     * one map, so whichever runs first for a platform decides which init is used.
     */
    public static void initPlatformAdpters(final int adPlatform, final String appId, final String extra) {
        Tool.log_v("【ad】", "initPlatformAdpters(android)_adPlatform:" + adPlatform + ", appId = " + appId + " extra = " + extra);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mapPlatformAdapter.containsKey(adPlatform + "")) {
                    AdPlatformAdapter adAdapter = AdPlatformAdapter.create(adPlatform);
                    adAdapter.init(activity, adPlatform, appId, extra);
                    mapPlatformAdapter.put(adPlatform + "", adAdapter);
                    Tool.log_v("【ad】", "initPlatformAdpters(android)_adPlatform" + adPlatform + ", size = " + mapPlatformAdapter.size());
                }
            }
        });
    }


    /**
     * Creates the ad adapter for adType under adapterKey and, if the platform serving that ad type
     * is registered, hands it to that platform adapter under adId. A duplicate key is ignored
     * together with its adId and adType.
     */
    public static void init(final String adId, final String adapterKey, final int adType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mapAdapter.containsKey(adapterKey)) {
                    AdAdapter adAdapter = AdAdapter.create(adType);
                    adAdapter.init(activity, adapterKey, adId, adType);
                    mapAdapter.put(adapterKey, adAdapter);

                    // If the platform is not registered yet, the ad adapter stays registered by
                    // key but no later call shown here attaches it to a platform adapter, so
                    // initPlatformAdpters must have run first.
                    int adPlatform = AdPlatformAdapter.getAdPlatformForAdType(adType);
                    if (mapPlatformAdapter.containsKey(adPlatform + "")) {
                        AdPlatformAdapter platformAdapter = mapPlatformAdapter.get(adPlatform + "");
                        platformAdapter.addAdAdapter(adId, adAdapter);
                    }
                }
            }
        });
    }

    public static void preInit_vungle(final String appId, final String strPlacementID) {
    }

    /**
     * Returns null when the platform was never initialized or its queued initialization has not
     * run yet.
     */
    public static AdPlatformAdapter getAdPlatformAdapter(int adPlatform) {
        if (mapPlatformAdapter.containsKey(adPlatform + "")) {
            return mapPlatformAdapter.get(adPlatform + "");
        } else {
            return null;
        }
    }

    /**
     * Per-key calls like this one expect adapterKey to have been registered by init before the
     * runnable runs on the UI thread.
     */
    public static void preload(final String adapterKey) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mapAdapter.get(adapterKey).preload();
            }
        });
    }

    public static void show(final String adapterKey) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("show", "showing adapterKey: " + adapterKey);
                mapAdapter.get(adapterKey).show();
            }
        });
    }

    /**
     * screenAlphaDuration is passed to the adapter unchanged.
     */
    public static void showWithAlpha(final String adapterKey, final float screenAlphaDuration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mapAdapter.get(adapterKey).showWithAlpha(screenAlphaDuration);
            }
        });
    }

    public static void showBanner(final String adapterKey) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mapAdapter.get(adapterKey).showBanner();
            }
        });
    }

    public static void hideBanner(final String adapterKey) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mapAdapter.get(adapterKey).hideBanner();
            }
        });
    }

    /**
     * Bidding calls act only on adapters that implement IAdBidding; any other adapter, or a key
     * with no adapter (get returns null and instanceof is false), only produces an error log.
     */
    public static void bidQueryPrice(final String adapterKey) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdAdapter adAdapter = mapAdapter.get(adapterKey);
                if (adAdapter instanceof IAdBidding) {
                    IAdBidding bidding = (IAdBidding) adAdapter;
                    bidding.bidQueryPrice();
                } else {
                    log("bidQueryPrice", "error: not bidding ad: " + adapterKey);
                }
            }
        });
    }

    /**
     * auctionBidToWin is forwarded to notifyWin as given.
     */
    public static void bidNotifyWin(final String adapterKey, final float auctionBidToWin) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdAdapter adAdapter = mapAdapter.get(adapterKey);
                if (adAdapter instanceof IAdBidding) {
                    IAdBidding bidding = (IAdBidding) adAdapter;
                    bidding.notifyWin(auctionBidToWin);
                } else {
                    log("bidNotifyWin", "error: not bidding ad");
                }
            }
        });
    }

    public static void bidNotifyLoss(final String adapterKey, final float auctionPrice) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdAdapter adAdapter = mapAdapter.get(adapterKey);
                if (adAdapter instanceof IAdBidding) {
                    IAdBidding bidding = (IAdBidding) adAdapter;
                    bidding.notifyLoss(auctionPrice);
                } else {
                    log("bidNotifyLoss", "error: not bidding ad");
                }
            }
        });
    }

    /**
     * Uses the same IAdBidding check as the bidding calls, so non-bidding adapters only log.
     */
    public static void destructCallback(final String adapterKey) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdAdapter adAdapter = mapAdapter.get(adapterKey);
                if (adAdapter instanceof IAdBidding) {
                    IAdBidding bidding = (IAdBidding) adAdapter;
                    bidding.destructCallback();
                } else {
                    log("destructCallback", "error: not bidding ad");
                }
            }
        });
    }

    /**
     * Native ad event forwarders log the key and then call the adapter, running in the order they
     * were posted to the UI thread.
     */
    public static void nativeAdShow(final String adapterKey) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("onNativeAdShow", "adapterKey = " + adapterKey);
                mapAdapter.get(adapterKey).nativeAdShow();
            }
        });
    }

    public static void nativeAdClicked(final String adapterKey) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("onNativeAdClicked", "adapterKey = " + adapterKey);
                mapAdapter.get(adapterKey).nativeAdClicked();
            }
        });
    }

    public static void nativeAdClosed(final String adapterKey) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("onNativeAdClosed", "adapterKey = " + adapterKey);
                mapAdapter.get(adapterKey).nativeAdClosed();
            }
        });
    }

    public static void nativeAdChoiceClicked(final String adapterKey) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("onNativeAdChoiceClicked", "adapterKey = " + adapterKey);
                mapAdapter.get(adapterKey).nativeAdChoiceClicked();
            }
        });
    }

    /**
     * Lifecycle fan-out runs synchronously on the calling thread, visiting all platform adapters
     * before any ad adapter; order within each map follows HashMap iteration and is unspecified.
     */
    public static void onResume() {
        for (String key : mapPlatformAdapter.keySet()) {
            mapPlatformAdapter.get(key).onResume();
        }
        for (String key : mapAdapter.keySet()) {
            mapAdapter.get(key).onResume();
        }
    }

    public static void onPause() {
        for (String key : mapPlatformAdapter.keySet()) {
            mapPlatformAdapter.get(key).onPause();
        }
        for (String key : mapAdapter.keySet()) {
            mapAdapter.get(key).onPause();
        }
    }

    public static void onDestroy() {
        for (String key : mapPlatformAdapter.keySet()) {
            mapPlatformAdapter.get(key).onDestroy();
        }
        for (String key : mapAdapter.keySet()) {
            mapAdapter.get(key).onDestroy();
        }
    }

    public static void onStart() {
        for (String key : mapPlatformAdapter.keySet()) {
            mapPlatformAdapter.get(key).onStart();
        }
        for (String key : mapAdapter.keySet()) {
            mapAdapter.get(key).onStart();
        }
    }

    public static void onStop() {
        for (String key : mapPlatformAdapter.keySet()) {
            mapPlatformAdapter.get(key).onStop();
        }
        for (String key : mapAdapter.keySet()) {
            mapAdapter.get(key).onStop();
        }
    }

    /**
     * Platform adapters are asked first, and only if none consumes the back press are the ad
     * adapters asked.
     */
    public static boolean onBackPressed() {
        //避免所有视频广告全部执行到,如果存在一个,那就停止
        for (String key : mapPlatformAdapter.keySet()) {
            if(mapPlatformAdapter.get(key).onBackPressed()){
                return true;
            }
        }
        for (String key : mapAdapter.keySet()) {
            if(mapAdapter.get(key).onBackPressed()){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the activity's cache directory path, so setActivity must have run.
     */
    public static String getFacebookAdCacheDir() {
        return activity.getCacheDir().getAbsolutePath();
    }

    /**
     * Synchronous, unlike the other per-key calls, so it returns whatever the adapter holds at the
     * moment of the call.
     */
    public static String getNativeAdContent(String adapterKey) {
        return mapAdapter.get(adapterKey).getNatvieAdContentJson();
    }

    /**
     * Prefixes each message with AdUtils and the given tag, logged under the zglog tag.
     */
    private static void log(String tag, String msg) {
        Tool.log_v("zglog", "AdUtils " + tag + " " + msg);
    }
}
