package com.facebook.appevents.a.adapter.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.redsdk.tool.Tool;

// Chartboost 平台适配器
public class AdAdapterChartboost extends AdPlatformAdapter {

    /**
     * The id list is "appId,appSignature". The SDK has one delegate, which hands each callback on
     * by location to the interstitial adapter registered under that location.
     */
    @Override
    public void init(Activity activity, int int_adPlatform, String idList) {
        super.init(activity, int_adPlatform, idList);
        Tool.log_v("【AD】AdAdapterChartboost", "int_adPlatform:" + int_adPlatform + ",idList:" + idList);
        String[] ids = idList.split(",");
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didInitialize() {
                Tool.log_v("【AD】", "Chartboost : Initialized.");
            }

            @Override
            public void didCacheInterstitial(String location) {
                findInterstitialDelegate(location).didCacheInterstitial(location);
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                findInterstitialDelegate(location).didFailToLoadInterstitial(location, error);
            }

            @Override
            public void didDisplayInterstitial(String location) {
                findInterstitialDelegate(location).didDisplayInterstitial(location);
            }

            @Override
            public void didClickInterstitial(String location) {
                findInterstitialDelegate(location).didClickInterstitial(location);
            }

            @Override
            public void didDismissInterstitial(String location) {
                findInterstitialDelegate(location).didDismissInterstitial(location);
            }
        });
        Chartboost.startWithAppId(activity.getApplicationContext(), ids[0], ids.length > 1 ? ids[1] : "");
    }

    /**
     * Returns the delegate of the interstitial adapter stored under this location, or a delegate
     * that does nothing when there is none, so callbacks never reach null.
     */
    private ChartboostDelegate findInterstitialDelegate(String location) {
        if (mapAdapter.containsKey(location)) {
            AdAdapter adAdapter = mapAdapter.get(location);
            if (adAdapter instanceof AdAdapterInterstitialChartboost) {
                return ((AdAdapterInterstitialChartboost) adAdapter).delegate;
            }
        }
        Tool.log_v("Chartboost", "error , 插屏广告未设置代理: " + location);
        return new ChartboostDelegate() {
        };
    }

    @Override
    public boolean onBackPressed() {
        // True when Chartboost closed an ad that was on screen.
        return Chartboost.onBackPressed();
    }
}
