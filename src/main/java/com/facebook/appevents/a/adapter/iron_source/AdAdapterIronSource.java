/*
 * Sets up IronSource in demand-only mode for interstitial and rewarded-video units, and registers
 * itself as the SDK listener for both. Each SDK callback carries an instance id. The matching find
 * method looks that id up in mapAdapter, which is inherited from the platform adapter, and passes
 * the call to the ad adapter stored there if it implements the right listener interface. Otherwise
 * a fallback listener only logs the call, so the callback goes nowhere. Resume and pause are
 * passed on to the SDK with the activity.
 */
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

    @Override
    public void init(Activity activity, int adPlatform, String idList) {
        super.init(activity, adPlatform, idList);
        // idList is passed as the IronSource app key, and initialisation runs once for each ad
        // unit type.
        IronSource.initISDemandOnly(activity.getApplicationContext(), idList, IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.initISDemandOnly(activity.getApplicationContext(), idList, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.setMediationType("RedInfinityLimited");

        // The listeners are set after initialisation. Every callback for either unit type then
        // arrives at this object and is routed below.
        IronSource.setISDemandOnlyInterstitialListener(this);
        IronSource.setISDemandOnlyRewardedVideoListener(this);


    }

    @Override
    public void onResume() {
        super.onResume();
        // The host's resume and pause reach the SDK after the base class has handled them.
        IronSource.onResume(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(activity);
    }

    /**
     * Looks up the adapter for an instance id. A missing key, or an adapter that is not an
     * interstitial listener (such as a rewarded-video adapter under that id), gets a logging-only
     * listener instead, so the result is never null.
     */
    private ISDemandOnlyInterstitialListener findInterstitialListener(String adId) {
        if (mapAdapter.containsKey(adId)) {
            AdAdapter adAdapter = mapAdapter.get(adId);
            if (adAdapter instanceof ISDemandOnlyInterstitialListener) {
                return ((ISDemandOnlyInterstitialListener) adAdapter);
            }
        }
        // A new anonymous listener is made on each miss, and each of its methods only logs an
        // error.
        return new ISDemandOnlyInterstitialListener() {
            @Override
            public void onInterstitialAdReady(String instanceId) {
                Tool.log_v("IronSource", "error , 插屏广告未设置代理");
            }

            @Override
            public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                Tool.log_v("IronSource", "error , 插屏广告未设置代理");
            }

            @Override
            public void onInterstitialAdOpened(String instanceId) {
                Tool.log_v("IronSource", "error , 插屏广告未设置代理");
            }

            @Override
            public void onInterstitialAdClosed(String instanceId) {
                Tool.log_v("IronSource", "error , 插屏广告未设置代理");
            }

            @Override
            public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                Tool.log_v("IronSource", "error , 插屏广告未设置代理");
            }

            @Override
            public void onInterstitialAdClicked(String instanceId) {
                Tool.log_v("IronSource", "error , 插屏广告未设置代理");
            }
        };
    }

    /**
     * Does the same lookup for rewarded video, with its own logging-only fallback listener.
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
            public void onRewardedVideoAdLoadSuccess(String instanceId) {
                Tool.log_v("IronSource", "error , 视频广告未设置代理");
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                Tool.log_v("IronSource", "error , 视频广告未设置代理");
            }

            @Override
            public void onRewardedVideoAdOpened(String instanceId) {
                Tool.log_v("IronSource", "error , 视频广告未设置代理");
            }

            @Override
            public void onRewardedVideoAdClosed(String instanceId) {
                Tool.log_v("IronSource", "error , 视频广告未设置代理");
            }

            @Override
            public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                Tool.log_v("IronSource", "error , 视频广告未设置代理");
            }

            @Override
            public void onRewardedVideoAdClicked(String instanceId) {
                Tool.log_v("IronSource", "error , 视频广告未设置代理");
            }

            @Override
            public void onRewardedVideoAdRewarded(String instanceId) {
                Tool.log_v("IronSource", "error , 视频广告未设置代理");
            }
        };
    }


    /**
     * Every interstitial callback is forwarded by its instance id. Routing depends on that id
     * matching a key in mapAdapter, and unmatched ids only produce a log line.
     */
    @Override
    public void onInterstitialAdReady(String instanceId) {
        findInterstitialListener(instanceId).onInterstitialAdReady(instanceId);
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        findInterstitialListener(instanceId).onInterstitialAdLoadFailed(instanceId, ironSourceError);
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        findInterstitialListener(instanceId).onInterstitialAdOpened(instanceId);
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        findInterstitialListener(instanceId).onInterstitialAdClosed(instanceId);
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        findInterstitialListener(instanceId).onInterstitialAdShowFailed(instanceId, ironSourceError);
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        findInterstitialListener(instanceId).onInterstitialAdClicked(instanceId);
    }

    /**
     * Rewarded-video callbacks follow the same routing through findRewardVideoListener, so a
     * callback with an unmatched id is lost.
     */
    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId) {
        findRewardVideoListener(instanceId).onRewardedVideoAdLoadSuccess(instanceId);
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        findRewardVideoListener(instanceId).onRewardedVideoAdLoadFailed(instanceId, ironSourceError);
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        findRewardVideoListener(instanceId).onRewardedVideoAdOpened(instanceId);
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        findRewardVideoListener(instanceId).onRewardedVideoAdClosed(instanceId);
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        findRewardVideoListener(instanceId).onRewardedVideoAdShowFailed(instanceId, ironSourceError);
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId) {
        findRewardVideoListener(instanceId).onRewardedVideoAdClicked(instanceId);
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId) {
        // A reward that reaches no adapter is only logged, so no adapter sets its reward flag.
        findRewardVideoListener(instanceId).onRewardedVideoAdRewarded(instanceId);
    }
}
