/*
 * Starts the Google Mobile Ads SDK for one ad platform entry. init hands the activity, platform
 * number and id list to the base adapter. It then asks MobileAds to initialize on the application
 * context, and the SDK callback sets a completion flag.
 */
package com.facebook.appevents.a.adapter.admob;

import android.app.Activity;

import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.redsdk.tool.Tool;

public class AdAdapterAdmob extends AdPlatformAdapter {

    private boolean isInitialized = false;
    @Override
    public void init(Activity con, int adPlatform, String idList) {
        super.init(con, adPlatform, idList);
        // Initialization runs asynchronously, so the log statement after this call can run before
        // the listener sets isInitialized to true.
        MobileAds.initialize(con.getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Tool.log_v("【AD】", "AdMob Initialization : Complete");
                isInitialized = true;
            }
        });
        Tool.log_v("【AD】AdAdapterAdmob", "init_adPlatform:" + adPlatform + ",idList:" + idList);
    }
}
