/*
 * Sets up the AppLovin ad SDK for this ad platform. init passes its arguments to the base adapter,
 * logs them and starts SDK initialization. The static helpers read or change the settings of the
 * shared SDK instance for a given Context, and isSupportAndroidAPI is the gate the banner adapter
 * checks before building views or loading.
 */
package com.facebook.appevents.a.adapter.applovin;

import a.a.a.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.redsdk.tool.Tool;

import java.util.List;

public class AdAdapterApplovin extends AdPlatformAdapter {
    @Override
    public void init(Activity activity, int int_adPlatform, String idList) {
        super.init(activity, int_adPlatform, idList);
        Tool.log_v("【AD】AdAdapterApplovin", "int_adPlatform:" + int_adPlatform + ", idList:" + idList);
        initApplovinSDK(activity);
    }

    /**
     * Returns false only on API levels 16, 17 and 19 (JELLY_BEAN, JELLY_BEAN_MR1, KITKAT); every
     * other level, including 18, passes.
     */
    public static boolean isSupportAndroidAPI(){
        if(platform.getAndroidAPIVersion() == Build.VERSION_CODES.KITKAT || platform.getAndroidAPIVersion() == Build.VERSION_CODES.JELLY_BEAN_MR1 || platform.getAndroidAPIVersion() == Build.VERSION_CODES.JELLY_BEAN){
            Tool.log_v("【AD】", "Applovin : Android API Version is 16 or 17 or 19, not support");
            return false;
        }else{
            return true;
        }
    }

    public static void turnOnVerboseLog(Context context, boolean flag_verbose) {
        AppLovinSdk.getInstance(context).getSettings().setVerboseLogging(flag_verbose);
    }

    public static void setTestDeviceAdvertisingIds(Context context, List<String> list_testDeviceID) {
        AppLovinSdk.getInstance(context).getSettings().setTestDeviceAdvertisingIds(list_testDeviceID);
    }

    /**
     * Verbose logging is only reported here, not changed. The completion callback only logs, so
     * nothing waits on it, and the banner adapter checks isInitialized itself before loading.
     */
    public static void initApplovinSDK(Context context) {
        if (!AppLovinSdk.getInstance(context).getSettings().isVerboseLoggingEnabled()) {
            Tool.log_v("【AD】AdAdapterApplovin", "verbose is false");
        }

        Tool.log_v("【AD】AdAdapterApplovin", "adPlatform:start initialize:");
        AppLovinSdk.initializeSdk(context, configuration -> {
            Tool.log_v("【AD】AdAdapterApplovin", "adPlatform:is initialized:");
        });
    }
}
