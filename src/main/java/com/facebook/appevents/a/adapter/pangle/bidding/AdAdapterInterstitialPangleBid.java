/*
 * Runs a Pangle full-screen video as an interstitial whose load also serves as the bid.
 * bidQueryPrice loads one video ad, stores it in interstitialAd and reports the "price" from its
 * media extra info, and notifyWin and notifyLoss forward the bid outcome to that ad. preload does
 * no loading of its own and reports the ad as loaded at once. show attaches the interaction
 * listener and plays the stored ad. isHangUp and queryCount make stale load callbacks return
 * early.
 */
package com.facebook.appevents.a.adapter.pangle.bidding;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.facebook.appevents.a.bidding.IAdBidding;
import com.redsdk.tool.Tool;

public class AdAdapterInterstitialPangleBid extends AdAdapter implements IAdBidding {
    private TTAdNative mTTAdNative = null;
    private TTFullScreenVideoAd interstitialAd = null;
    private AdSlot adInterstitialSlot = null;

    private boolean isQueryingPrice = false;
    // set by destructCallback so that pending load callbacks are ignored
    private boolean isHangUp = false;
    // Counts the price queries, so that an answer to an older one is dropped.
    private int queryCount = 0;

    /**
     * The activity is kept for createAdNative and for showFullScreenVideoAd.
     */
    private Activity mActivity = null;

    @Override
    public void init(Activity _activity, String _adKey, String _adId, int _refreshInterval) {
        super.init(_activity, _adKey, _adId, _refreshInterval);
        mActivity = _activity;
    }

    // ================================================================================
    // Price Query
    // ================================================================================
    @Override
    public void destructCallback() {
        Tool.log_v("【AD】", "Pangle Interstitial Bid : " + adId + " : Destruct Callback");
        isHangUp = true;
        isQueryingPrice = false;
    }

    @Override
    public void bidQueryPrice() {
        // A new query clears the hang-up, so this query's callbacks are honoured again.
        isHangUp = false;
        if (!TTAdSdk.isInitSuccess()) {
            Tool.log_v("【Ad】", "Pangle SDK isn't initiated:" + adId);
            OnSdkPriceError("Pangle SDK isn't initiated");
            return;
        }
        // While a query is in flight, a second call only logs and returns, and no price is
        // reported for it.
        if (isQueryingPrice) {
            Log.i("【Ad】", "Pangle_interstitial Bid : requesting, waiting for last query finish");
            return;
        }
        isQueryingPrice = true;
        // Callbacks compare their captured number with the latest one; if query 1 is pending and
        // query 2 has set queryCount to 2, query 1's answers are ignored.
        final int query = ++queryCount;
        Tool.log_v("【ad", "onSdkAdBidStartRequestPrice_adapterKey:" + adapterKey);
        // The native loader and slot are built once, and only after the SDK reports a successful
        // init.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
            adInterstitialSlot = new AdSlot.Builder()
                    .setCodeId(adId)
                    .build();
            Tool.log_v("Pangle_interstitial_Bid  : ", "\uff1ainit:" + adId);
        }
        // The previous ad is dropped, so until this query loads, notifyWin and notifyLoss do
        // nothing and show reports a close.
        interstitialAd = null;
        Tool.log_v("Pangle_interstitial_Bid  : ", "query price start: " + adapterKey);
        mTTAdNative.loadFullScreenVideoAd(adInterstitialSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (isHangUp || query != queryCount) {
                    return;
                }
                isQueryingPrice = false;
                OnSdkPriceError(message);
                Tool.log_v("Pangle_interstitial_Bid  : ", "interstitial preload(queryPrice) failed. errorCode: " + code + " errorMsg:" + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (isHangUp || query != queryCount) {
                    return;
                }
                isQueryingPrice = false;
                if (ad == null) {
                    OnSdkPriceError("interstitial null when loaded");
                    Tool.log_v("Pangle_interstitial_Bid  : ", "interstitial is null");
                    return;
                }
                // The price starts at -1, so a missing key or an unsupported type stays negative;
                // an Integer 3 becomes 3.0 and a Double 0.75 becomes 0.75.
                float price = -1f;
                Object adPrice = ad.getMediaExtraInfo().get("price");
                try {
                    if (adPrice instanceof Double) {
                        price = ((Double) adPrice).floatValue();
                    } else if (adPrice instanceof Float) {
                        price = (float) adPrice;
                    } else if (adPrice instanceof Integer) {
                        price = ((Integer) adPrice).floatValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The ad is stored before the price check, so notifyLoss(0) in the negative case
                // reaches this ad.
                interstitialAd = ad;
                Tool.log_v("Pangle_interstitial_Bid  : ", "interstitial start downLoad cache when queryPrice finished. ecpm is: " + price);
                if (price < 0) {
                    OnSdkPriceError("price is 0.");
                    notifyLoss(0);
                } else {
                    OnSdkPriceReady(price);
                }
            }

            // called once the video has been cached
            @Override
            public void onFullScreenVideoCached() {
                // Unlike the load callbacks, this does not check isHangUp, and it clears the
                // querying flag again, unless a newer query is running.
                if (query != queryCount) {
                    return;
                }
                isQueryingPrice = false;
                if (interstitialAd == null) {
                    Tool.log_v("Pangle_interstitial_Bid  : ", "interstitial is null");
                    return;
                }
                Tool.log_v("Pangle_interstitial_Bid  : ", "interstitial preload(query price) Cached success.");
            }
        });
    }

    @Override
    public void notifyWin(float price) {
        Tool.log_v("Pangle_interstitial_Bid  : ", "notify_result Win : " + price);
        if (interstitialAd != null) {
            interstitialAd.win(price * 1.0);
        }
    }

    @Override
    public void notifyLoss(float price) {
        Tool.log_v("Pangle_interstitial_Bid  : ", "notify_result Loss : " + price);
        if (interstitialAd != null) {
            interstitialAd.loss(price * 1.0, null, null);
        }
    }

    // ================================================================================
    // Interstitial Control
    // ================================================================================
    @Override
    public void preload() {
        // Loading already happened during the price query, so start and loaded are reported back
        // to back.
        isHangUp = false;
        onSdkAdStartLoading();
        onSdkAdLoaded();
    }

    @Override
    public void show() {
        super.show();
        // If there is no ad or isAdCanShow is false, a close is reported at once instead of a
        // show.
        if (interstitialAd == null || !isAdCanShow()) {
            onSdkAdClosed();
            return;
        }
        // The listener is set before showFullScreenVideoAd, so it is already in place when the
        // show callbacks fire.
        interstitialAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                onSdkAdShowing();
                onPauseGameByAd();
                Tool.log_v("Pangle_interstitial_Bid  : ", "interstitial show.");
            }

            @Override
            public void onAdVideoBarClick() {
                Tool.log_v("Pangle_interstitial_Bid  : ", "interstitial clicked.");
                onSdkAdClicked();
                onPauseGameByAd();
            }

            @Override
            public void onAdClose() {
                Tool.log_v("Pangle_interstitial_Bid  : ", "interstitial close.");
                // Only the close is passed on to the base class; a completed or skipped video is
                // just logged.
                onSdkAdClosed();
            }

            //视频播放完成回调
            @Override
            public void onVideoComplete() {
                Tool.log_v("Pangle_interstitial_Bid  : ", "interstitial complete.");
            }

            @Override
            public void onSkippedVideo() {
                Tool.log_v("Pangle_interstitial_Bid  : ", "interstitial skipped.");
            }
        });
        interstitialAd.showFullScreenVideoAd(mActivity);
    }
}
