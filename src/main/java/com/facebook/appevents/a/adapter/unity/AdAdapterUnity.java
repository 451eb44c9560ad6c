/*
 * Starts the Unity Ads SDK for this platform after the base init, passing idList as the game id.
 * Both initialization callbacks only log, so the ad adapters learn of a failed start only through
 * UnityAds.isInitialized in preload.
 */
package com.facebook.appevents.a.adapter.unity;

import android.app.Activity;
import android.util.Log;

import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.redsdk.tool.Tool;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

public class AdAdapterUnity extends AdPlatformAdapter {
    @Override
    public void init(Activity activity, int int_adPlatform, String idList) {
        super.init(activity, int_adPlatform, idList);
        Tool.log_v("【ad】AdAdapterUnity", "int_adPlatform:"+int_adPlatform+",idList:"+idList);
        // The third argument false turns test mode off, and the application context is passed
        // rather than the activity.
        UnityAds.initialize(activity.getApplicationContext(), idList, false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.i("unity", "onInitializationComplete");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                Log.i("unity", "onInitializationFailed: " + error.toString());
            }
        });
    }
}
