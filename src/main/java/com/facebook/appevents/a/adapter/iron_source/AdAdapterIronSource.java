package com.facebook.appevents.a.adapter.iron_source;

import android.app.Activity;

import com.facebook.appevents.a.adapter.AdAdapter;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.redsdk.tool.Tool;

// IronSource 平台适配器
public class AdAdapterIronSource extends AdPlatformAdapter implements ISDemandOnlyInterstitialListener, ISDemandOnlyRewardedVideoListener {

    /**
     * Both ad units start in demand-only mode with the same id list. This single object is then
     * set as the one listener for each unit, so per-instance adapters get events only through the
     * routing below.
     */
    @Override
    public void init(Activity activity, int app_id, String app_list) {
        super.init(activity, app_id, app_list);
        // The SDK is given the application context rather than the activity.
        IronSource.initISDemandOnly(activity.getApplicationContext(), app_list, IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.initISDemandOnly(activity.getApplicationContext(), app_list, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.setMediationType("RedInfinityLimited");

        IronSource.setISDemandOnlyInterstitialListener(this);
        IronSource.setISDemandOnlyRewardedVideoListener(this);


    }

    @Override
    public void onResume() {
        super.onResume();
        // The SDK needs the activity's resume and pause forwarded, alongside the base handling.
        IronSource.onResume(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(activity);
    }

    /**
     * Returns the adapter stored under this id if it handles interstitial events. Otherwise it
     * returns a new stub that only logs, so callbacks never reach null. Each miss builds a new
     * stub.
     */
    private ISDemandOnlyInterstitialListener findInterstitialListener(String adId) {
        if (mapAdapter.containsKey(adId)) {
            AdAdapter adAdapter = mapAdapter.get(adId);
            if (adAdapter instanceof ISDemandOnlyInterstitialListener) {
                return ((ISDemandOnlyInterstitialListener) adAdapter);
            }
        }
        return new ISDemandOnlyInterstitialListener() {
            @Override
            public void onInterstitialAdReady(String s) {
                Tool.log_v("IronSource", "error , 插屏广告未设置代理");
            }

            @Override
            public void onInterstitialAdLoadFailed(String s, IronSourceError ironSourceError) {
                Tool.log_v("IronSource", "error , 插屏广告未设置代理");
            }

            @Override
            public void onInterstitialAdOpened(String s) {
                Tool.log_v("IronSource", "error , 插屏广告未设置代理");
            }

            @Override
            public void onInterstitialAdClosed(String s) {
                Tool.log_v("IronSource", "error , 插屏广告未设置代理");
            }

            @Override
            public void onInterstitialAdShowFailed(String s, IronSourceError ironSourceError) {
                Tool.log_v("IronSource", "error , 插屏广告未设置代理");
            }

            @Override
            public void onInterstitialAdClicked(String s) {
                Tool.log_v("IronSource", "error , 插屏广告未设置代理");
            }
        };
    }

    /**
     * Same lookup as for interstitials, for rewarded video events. An unknown id or an adapter of
     * the wrong kind gets a logging stub.
     */
    private ISDemandOnlyRewardedVideoListener findRewardVideoListener(String adId){
        if (mapAdapter.containsKey(adId)) {
            AdAdapter adAdapter = mapAdapter.get(adId);
            if (adAdapter instanceof ISDemandOnlyRewardedVideoListener) {
                return ((ISDemandOnlyRewardedVideoListener) adAdapter);
            }
        }
        return new ISDemandOnlyRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoadSuccess(String s) {
                Tool.log_v("IronSource", "error , 视频广告未设置代理");
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String s, IronSourceError ironSourceError) {
                Tool.log_v("IronSource", "error , 视频广告未设置代理");
            }

            @Override
            public void onRewardedVideoAdOpened(String s) {
                Tool.log_v("IronSource", "error , 视频广告未设置代理");
            }

            @Override
            public void onRewardedVideoAdClosed(String s) {
                Tool.log_v("IronSource", "error , 视频广告未设置代理");
            }

            @Override
            public void onRewardedVideoAdShowFailed(String s, IronSourceError ironSourceError) {
                Tool.log_v("IronSource", "error , 视频广告未设置代理");
            }

            @Override
            public void onRewardedVideoAdClicked(String s) {
                Tool.log_v("IronSource", "error , 视频广告未设置代理");
            }

            @Override
            public void onRewardedVideoAdRewarded(String s) {
                Tool.log_v("IronSource", "error , 视频广告未设置代理");
            }
        };
    }


    /**
     * Every interstitial callback is forwarded by the instance id s. Routing depends on s matching
     * a key in mapAdapter, and unmatched ids only produce a log line.
     */
    @Override
    public void onInterstitialAdReady(String s) {
        findInterstitialListener(s).onInterstitialAdReady(s);
    }

    @Override
    public void onInterstitialAdLoadFailed(String s, IronSourceError ironSourceError) {
        findInterstitialListener(s).onInterstitialAdLoadFailed(s, ironSourceError);
    }

    @Override
    public void onInterstitialAdOpened(String s) {
        findInterstitialListener(s).onInterstitialAdOpened(s);
    }

    @Override
    public void onInterstitialAdClosed(String s) {
        findInterstitialListener(s).onInterstitialAdClosed(s);
    }

    @Override
    public void onInterstitialAdShowFailed(String s, IronSourceError ironSourceError) {
        findInterstitialListener(s).onInterstitialAdShowFailed(s, ironSourceError);
    }

    @Override
    public void onInterstitialAdClicked(String s) {
        findInterstitialListener(s).onInterstitialAdClicked(s);
    }

    /**
     * Every rewarded callback is forwarded by instance id in the same way. An unmatched id loses
     * the event, including the reward.
     */
    @Override
    public void onRewardedVideoAdLoadSuccess(String s) {
        findRewardVideoListener(s).onRewardedVideoAdLoadSuccess(s);
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String s, IronSourceError ironSourceError) {
        findRewardVideoListener(s).onRewardedVideoAdLoadFailed(s, ironSourceError);
    }

    @Override
    public void onRewardedVideoAdOpened(String s) {
        findRewardVideoListener(s).onRewardedVideoAdOpened(s);
    }

    @Override
    public void onRewardedVideoAdClosed(String s) {
        findRewardVideoListener(s).onRewardedVideoAdClosed(s);
    }

    @Override
    public void onRewardedVideoAdShowFailed(String s, IronSourceError ironSourceError) {
        findRewardVideoListener(s).onRewardedVideoAdShowFailed(s, ironSourceError);
    }

    @Override
    public void onRewardedVideoAdClicked(String s) {
        findRewardVideoListener(s).onRewardedVideoAdClicked(s);
    }

    @Override
    public void onRewardedVideoAdRewarded(String s) {
        // The video adapter only records the reward here. It acts on it when the close event
        // arrives.
        findRewardVideoListener(s).onRewardedVideoAdRewarded(s);
    }
}
