package com.facebook.appevents.a.adapter.applovin;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.redsdk.tool.Tool;

/**
 * Interstitial adapter for one AppLovin zone (adId). The loaded ad is held until it is shown
 * through an interstitial dialog, which is created on the first show.
 */
public class AdAdapterInterstitialApplovin extends AdAdapter implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {
    private AppLovinInterstitialAdDialog interstitialAd = null;
    private AppLovinAd loadedAd = null;

    @Override
    public void preload() {
        if(!AdAdapterApplovin.isSupportAndroidAPI()){return;}

        // As for the banner, a load before the SDK has initialized is a load error.
        if(!AppLovinSdk.getInstance(activity).isInitialized()){
            onSdkAdLoadError(false,"ApplovinSDK was not initialized.");
            return;
        }

        onSdkAdStartLoading();
        AppLovinSdk.getInstance(activity).getAdService().loadNextAdForZoneId(adId, this);
        Tool.log_v("【Ad】","Applovin Interstitial : " + adId + " : start preload.");
    }

    @Override
    public void show() {
        // Without a loaded ad the show is reported as closed at once.
        if (!AdAdapterApplovin.isSupportAndroidAPI() || loadedAd == null || !isAdCanShow()) {
            Tool.log_v("【Ad】","Applovin Interstitial : " + adId + " : not loaded, Closed.");
            onSdkAdClosed();
            return;
        }
        if (interstitialAd == null) {
            interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
            interstitialAd.setAdDisplayListener(this);
            interstitialAd.setAdClickListener(this);
        }
        // An ad is shown once, so it is let go before the dialog shows it.
        AppLovinAd ad = loadedAd;
        loadedAd = null;
        onSdkAdShowing();
        interstitialAd.showAndRender(ad);
        Tool.log_v("【Ad】","Applovin Interstitial : " + adId + " : Show.");
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        Tool.log_v("【Ad】","Applovin Interstitial : " + adId + " : Loaded.");
        loadedAd = appLovinAd;
        onSdkAdLoaded();
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        Tool.log_v("【Ad】","Applovin Interstitial : " + adId + " : Failed to load. errorCode: " + errorCode);
        onSdkAdLoadError(false,Integer.toString(errorCode));
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        Tool.log_v("【Ad】","Applovin Interstitial : " + adId + " : Displayed.");
        onPauseGameByAd();
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        Tool.log_v("【Ad】","Applovin Interstitial : " + adId + " : Hidden.");
        onSdkAdClosed();
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        Tool.log_v("【Ad】","Applovin Interstitial : " + adId + " : Clicked.");
        onSdkAdClicked();
        onPauseGameByAd();
    }
}
