/*
 * Starts the Pangle SDK when the platform is initialised, using idList as the app id, and only
 * logs whether init succeeded; the ad adapters check TTAdSdk.isInitSuccess before loading. A
 * static method switches SDK debug logging on or off at run time.
 */
package com.facebook.appevents.a.adapter.pangle;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;

public class AdAdapterPangle extends AdPlatformAdapter {

    @Override
    public void init(Activity activity, int adPlatformId, String idList) {
        super.init(activity, adPlatformId, idList);
        // Init completes through the callback, which only logs the result.
        TTAdSdk.init(activity, buildConfig(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                Log.v("Pangle", "SDK initial success");
            }

            @Override
            public void fail(int code, String message) {
                Log.v("Pangle", "SDK initial fail. errorCode: " + code + " errorMsg: " + message);
            }
        });
    }

    private TTAdConfig buildConfig() {
        // Single process, notifications allowed, COPPA flag 0 and debug off.
        return new TTAdConfig.Builder()
                .appId(idList)
                .supportMultiProcess(false)
                .allowShowNotify(true)
                .coppa(0)
                .debug(false)
                .build();
    }

    public static void turnOnPangleDebugModeLog(boolean turnOn) {
        // The new config sets only the debug flag and is applied through updateAdConfig.
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                .debug(turnOn)
                .build());
        Log.v("Pangle", "SDK debug mode :  " + turnOn);
    }

}
