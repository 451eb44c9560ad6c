/*
 * Wraps one AppLovin rewarded zone as an AdAdapter. preload checks API support and SDK
 * initialization, then asks the single incentivized interstitial to fetch an ad. show passes this
 * adapter in all four listener slots. The callbacks become the base class's onSdk* reports, and
 * the reward flag decides at hide whether a reward or a plain close is reported.
 */
package com.facebook.appevents.a.adapter.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.redsdk.tool.Tool;

import java.util.Map;

/**
 * Rewarded video adapter for one AppLovin zone (adId), through an incentivized interstitial
 * created on the first preload.
 */
public class AdAdapterVideoApplovin extends AdAdapter implements AppLovinAdLoadListener, AppLovinAdRewardListener,
        AppLovinAdVideoPlaybackListener, AppLovinAdDisplayListener, AppLovinAdClickListener {
    private AppLovinIncentivizedInterstitial incentivizedInterstitial = null;
    /**
     * Set when the reward is verified and cleared on each preload. At hide it decides whether a
     * reward or a plain close is reported.
     */
    private boolean isAdRewardGot = false;

    @Override
    public void preload() {
        // On an unsupported API level, preload returns silently with no load callback, unlike the
        // uninitialized-SDK case below.
        if(!AdAdapterApplovin.isSupportAndroidAPI()){return;}

        // An SDK that has not finished initializing is reported as a load error with isNoFill
        // false, and no load request is sent.
        if(!AppLovinSdk.getInstance(activity).isInitialized()){
            onSdkAdLoadError(false,"ApplovinSDK was not initialized.");
            return;
        }

        // Created once and then reused for every later preload and show.
        if (incentivizedInterstitial == null) {
            incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(adId, AppLovinSdk.getInstance(activity));
        }
        // Cleared before loading, so a reward earned on the previous ad cannot turn the next close
        // into a reward.
        isAdRewardGot = false;
        onSdkAdStartLoading();
        // The result arrives at adReceived or failedToReceiveAd, because this adapter is the load
        // listener.
        incentivizedInterstitial.preload(this);
        Tool.log_v("【Ad】","Applovin Video : " + adId + " : start preload.");
    }

    @Override
    public void show() {
        // Without a loaded ad the show is reported as closed at once.
        if (!AdAdapterApplovin.isSupportAndroidAPI() || incentivizedInterstitial == null
                || !incentivizedInterstitial.isAdReadyToDisplay() || !isAdCanShow()) {
            Tool.log_v("【Ad】","Applovin Video : " + adId + " : not loaded, Closed.");
            onSdkAdClosed();
            return;
        }
        onSdkAdShowing();
        // The four listener slots are reward, video playback, display and click, and this adapter
        // fills all of them.
        incentivizedInterstitial.show(activity, this, this, this, this);
        Tool.log_v("【Ad】","Applovin Video : " + adId + " : Show.");
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        Tool.log_v("【Ad】","Applovin Video : " + adId + " : Loaded.");
        // No ad object is stored here, because the incentivized interstitial keeps it and show
        // checks isAdReadyToDisplay.
        onSdkAdLoaded();
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        Tool.log_v("【Ad】","Applovin Video : " + adId + " : Failed to load. errorCode: " + errorCode);
        // AppLovin errors are never reported as no-fill here; the code is passed on only as text.
        onSdkAdLoadError(false,Integer.toString(errorCode));
    }

    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
        Tool.log_v("【Ad】","Applovin Video : " + adId + " : Reward Got.");
        // Only the flag is set here; the reward is reported at adHidden, once the ad has left the
        // screen.
        isAdRewardGot = true;
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        Tool.log_v("【Ad】","Applovin Video : " + adId + " : Playback began.");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        // Playback callbacks only log. The reward decision comes from userRewardVerified and not
        // from fullyWatched.
        Tool.log_v("【Ad】","Applovin Video : " + adId + " : Playback ended. viewed: " + percentViewed + "%, fully: " + fullyWatched);
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        Tool.log_v("【Ad】","Applovin Video : " + adId + " : Displayed.");
        // Display asks the game to pause, and the matching close report comes at adHidden.
        onPauseGameByAd();
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        Tool.log_v("【Ad】","Applovin Video : " + adId + " : Hidden.");
        // Each hide sends exactly one report, so a rewarded view is reported as a reward instead
        // of a close, not in addition to it.
        if (isAdRewardGot) {
            onSdkVideoAdRewardGot();
        } else {
            onSdkAdClosed();
        }
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        Tool.log_v("【Ad】","Applovin Video : " + adId + " : Clicked.");
        // A click is reported and also pauses the game, the same pause call that adDisplayed
        // makes.
        onSdkAdClicked();
        onPauseGameByAd();
    }
}
