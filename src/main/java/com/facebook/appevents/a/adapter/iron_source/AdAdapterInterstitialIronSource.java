/*
 * Loads and shows one IronSource demand-only interstitial, identified by adId, and turns its
 * listener callbacks into the base adapter's loaded, showing, closed and clicked events. The SDK
 * does not call this class directly. The platform adapter receives every callback and passes it on
 * only when the instance id matches this adapter's key in mapAdapter.
 */
package com.facebook.appevents.a.adapter.iron_source;

import com.facebook.appevents.a.adapter.AdAdapter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.redsdk.tool.Tool;

public class AdAdapterInterstitialIronSource extends AdAdapter implements ISDemandOnlyInterstitialListener {

    @Override
    public void preload() {
        // When the base class refuses a preload, no start-of-loading event is sent and nothing
        // loads.
        if (!isAdCanPreload()) {
            Tool.log_v("【AD】", "IronSource Interstitial : " + adId + " : Error: 不满足加载条件.");
            return;
        }
        onSdkAdStartLoading();
        Tool.log_v("【AD】", "IronSource Interstitial : " + adId + " : Preloading.");
        IronSource.loadISDemandOnlyInterstitial(activity, adId);
    }

    @Override
    public void show() {
        if (!isAdCanShow()) {
            Tool.log_v("【AD】", "IronSource Interstitial : " + adId + " : Show Error: 不满足展示条件.");
            onSdkAdClosed();
            return;
        }
        // The SDK's own ready check follows the base class check. Either failure ends in a close,
        // so the caller is not left waiting for a show.
        if (!IronSource.isISDemandOnlyInterstitialReady(adId)) {
            Tool.log_v("【AD】", "IronSource Interstitial : " + adId + " : Show Error: 未加载成功.");
            onSdkAdClosed();
            return;
        }
        // The showing event is sent later from onInterstitialAdOpened, not here.
        IronSource.showISDemandOnlyInterstitial(adId);
    }

    @Override
    public void onInterstitialAdReady(String instanceId) {
        Tool.log_v("【AD】", "IronSource Interstitial : " + adId + " : Loaded.");
        super.onSdkAdLoaded();
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        Tool.log_v("【AD】", "IronSource Interstitial : " + adId + " : Load Error: " + ironSourceError.getErrorCode() + " | " + ironSourceError.getErrorMessage());
        // The first argument is true only for error code 1158.
        onSdkAdLoadError(ironSourceError.getErrorCode() == 1158, ironSourceError.getErrorMessage());
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        // The game is paused before the showing event is sent.
        onPauseGameByAd();
        super.onSdkAdShowing();
        Tool.log_v("【AD】", "IronSource Interstitial : " + adId + " : Showing.");
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        Tool.log_v("【AD】", "IronSource Interstitial : " + adId + " : Closed.");
        onSdkAdClosed();
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        Tool.log_v("【AD】", "IronSource Interstitial : " + adId + " : Show Error: " + ironSourceError.getErrorCode() + " | " + ironSourceError.getErrorMessage());
        // A failed show ends the same way as a close, so the caller's flow continues.
        onSdkAdClosed();
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        Tool.log_v("【AD】", "IronSource Interstitial : " + adId + " : Clicked.");
        super.onSdkAdClicked();
        onPauseGameByAd();
    }

}
