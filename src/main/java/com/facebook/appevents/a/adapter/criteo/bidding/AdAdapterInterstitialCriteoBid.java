package com.facebook.appevents.a.adapter.criteo.bidding;

import com.criteo.publisher.Bid;
import com.criteo.publisher.BidResponseListener;
import com.criteo.publisher.Criteo;
import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.CriteoInterstitial;
import com.criteo.publisher.CriteoInterstitialAdListener;
import com.criteo.publisher.model.InterstitialAdUnit;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.facebook.appevents.a.bidding.IAdBidding;
import com.redsdk.tool.Tool;

/**
 * Bidding interstitial adapter for one Criteo ad unit (adId): bidQueryPrice asks a bid and reports
 * its price, and preload loads the interstitial from that bid.
 */
public class AdAdapterInterstitialCriteoBid extends AdAdapter implements IAdBidding {
    private Bid bid = null;
    private CriteoInterstitial interstitial = null;

    private boolean isQueryingPrice = false;
    // set by destructCallback so that pending callbacks are ignored
    private boolean isHangUp = false;
    // Counts the price queries, so that an answer to an older one is dropped.
    private int queryCount = 0;

    @Override
    public void destructCallback() {
        Tool.log_v("【AD】", "Criteo Interstitial Bid : " + adId + " : Destruct Callback");
        isHangUp = true;
        isQueryingPrice = false;
    }

    @Override
    public void bidQueryPrice() {
        isHangUp = false;
        if (!AdPlatformAdapterCriteo.isInitialized()) {
            Tool.log_v("【Ad】", "Criteo SDK isn't initiated:" + adId);
            OnSdkPriceError("Criteo SDK isn't initiated");
            return;
        }
        // A call made while a query is pending returns with no callback.
        if (isQueryingPrice) {
            Tool.log_v("【Ad】", "Criteo Interstitial Bid : requesting, waiting for last query finish");
            return;
        }
        isQueryingPrice = true;
        final int query = ++queryCount;
        Tool.log_v("【ad", "onSdkAdBidStartRequestPrice_adapterKey:" + adapterKey);
        Criteo.getInstance().loadBid(new InterstitialAdUnit(adId), new BidResponseListener() {
            @Override
            public void onResponse(Bid bidResponse) {
                if (isHangUp || query != queryCount) {
                    return;
                }
                isQueryingPrice = false;
                bid = bidResponse;
                if (bidResponse == null) {
                    Tool.log_v("【AD】", "Criteo Interstitial Bid : " + adId + " : query price error: no bid");
                    OnSdkPriceError("query price error: no bid");
                    return;
                }
                Tool.log_v("【AD】", "Criteo Interstitial Bid : " + adId + " : query price finished with price : " + bidResponse.getPrice());
                // Criteo gives the CPM itself, so the price is passed on as it is.
                OnSdkPriceReady((float) bidResponse.getPrice());
            }
        });
    }

    @Override
    public void notifyWin(float price) {
        // Criteo takes no win or loss notice; a bid is used by loading the ad with it.
        Tool.log_v("【AD】", "Criteo Interstitial Bid : notify_result Win : " + price);
    }

    @Override
    public void notifyLoss(float price) {
        Tool.log_v("【AD】", "Criteo Interstitial Bid : notify_result Loss : " + price);
    }

    @Override
    public void preload() {
        isHangUp = false;
        if (bid == null) {
            onSdkAdLoadError(false, "没有请求好的价格数据");
            return;
        }
        onSdkAdStartLoading();
        Tool.log_v("【AD】", "Criteo Interstitial Bid : " + adId + " : Preloading.");
        interstitial = new CriteoInterstitial(new InterstitialAdUnit(adId));
        interstitial.setCriteoInterstitialAdListener(new CriteoInterstitialAdListener() {
            @Override
            public void onAdReceived(CriteoInterstitial ad) {
                if (isHangUp) {
                    return;
                }
                Tool.log_v("【AD】", "Criteo Interstitial Bid : " + adId + " : Loaded.");
                onSdkAdLoaded();
            }

            @Override
            public void onAdFailedToReceive(CriteoErrorCode code) {
                if (isHangUp) {
                    return;
                }
                Tool.log_v("【AD】", "Criteo Interstitial Bid : " + adId + " : Load Error: " + code);
                onSdkAdLoadError(code == CriteoErrorCode.ERROR_CODE_NO_FILL, "criteo load error: " + code);
            }

            @Override
            public void onAdOpened() {
                Tool.log_v("【AD】", "Criteo Interstitial Bid : " + adId + " : Showing.");
                onPauseGameByAd();
            }

            @Override
            public void onAdClosed() {
                Tool.log_v("【AD】", "Criteo Interstitial Bid : " + adId + " : Closed.");
                interstitial = null;
                onSdkAdClosed();
            }

            @Override
            public void onAdClicked() {
                Tool.log_v("【AD】", "Criteo Interstitial Bid : " + adId + " : Clicked.");
                onSdkAdClicked();
                onPauseGameByAd();
            }
        });
        // A bid serves one load only.
        interstitial.loadAd(bid);
        bid = null;
    }

    @Override
    public void show() {
        // With no loaded ad, or when the base class refuses, closed is reported so the caller's
        // show flow still ends.
        if (interstitial == null || !interstitial.isAdLoaded() || !isAdCanShow()) {
            onSdkAdClosed();
            return;
        }
        onSdkAdShowing();
        interstitial.show();
    }
}
