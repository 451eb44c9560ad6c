/*
 * Runs the bidding interstitial slot on top of the plain interstitial adapter. bidQueryPrice
 * builds a bidder, and its callback stores the bid, reports the price and passes on the encrypted
 * CPM read from the payload. preload then loads interstitialBid against that bid, and show
 * displays it. Dismissal destroys the ad, so each show needs a new preload. destructCallback sets
 * isHangUp, which mutes the bid, load and error callbacks, and bidder identity drops answers from
 * queries that were replaced.
 */
package com.facebook.appevents.a.adapter.facebook.bidding;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.a.AdUtils;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.facebook.appevents.a.adapter.facebook.AdAdapterInterstitialFacebook;
import com.facebook.appevents.a.bidding.IAdBidding;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.redsdk.tool.Tool;

public class AdAdapterInterstitialFacebookBid extends AdAdapterInterstitialFacebook implements IAdBidding {
    /**
     * Last priced bid, or null after an empty or failed answer; preload and the win or loss
     * notices depend on it.
     */
    private BidWithNotification bidResponse = null;
    private BidderWithNotifier bidderWithNotifier = null;
    private String appId = "";

    /**
     * The loaded or loading interstitial; it is null before preload and after a dismissal or
     * destroy.
     */
    private InterstitialAd interstitialBid = null;
    private boolean isQueryingPrice = false;
    /**
     * True after destructCallback until bidQueryPrice or preload clears it; clicks, displays and
     * dismissals ignore it.
     */
    private boolean isHangUp = false;

    @Override
    public void init(Activity activity, String adapterKey, String adId, int adType)
    {
        super.init(activity, adapterKey, adId, adType);
        // Without the platform adapter, appId stays empty and queries never start.
        AdPlatformAdapter adPlatFormAdaper = AdUtils.getAdPlatformAdapter(AdPlatformAdapter.AdPlatform_Facebook_Bid);
        if (adPlatFormAdaper == null)
        {
            return;
        }
        appId = adPlatFormAdaper.getIdList();
    }

    @Override
    public void destructCallback() {
        Tool.log_v("【AD】", "Facebook Interstitial Bid : " + adId + " : Destruct Callback");
        // Clearing isQueryingPrice lets a new query start at once. The pending query's late answer
        // is dropped through isHangUp, or because a newer query has replaced its bidder.
        isHangUp = true;
        isQueryingPrice = false;
    }

    @Override
    public void bidQueryPrice() {
        // Cleared before the guards, so a query still pending from earlier has its answer accepted
        // again.
        isHangUp = false;
        Log.i("bidding inter", "query price start");
        if (appId.equals(""))
        {
            return;
        }

        Log.i("bidding inter", "query price appId ok");
        if (isQueryingPrice)
        {
            Log.i("bidding inter", "requesting, waiting for last query finish");
            return;
        }

        Tool.log_v("【ad","onSdkAdBidStartRequestPrice_adapterKey:"+ adapterKey);

        isQueryingPrice = true;
        // Each query gets its own bidder, with the interstitial format. It is stored in the field
        // so that the callbacks can detect when a newer query has replaced it.
        final BidderWithNotifier bidder = new FacebookBidder.Builder(appId, // Application ID
                adId, // Placement ID
                FacebookAdBidFormat.INTERSTITIAL,
                BidderTokenProvider.getBidderToken(activity.getBaseContext()))
                .setTestMode(false) // optional
                .buildWithNotifier();
        bidderWithNotifier = bidder;

        bidder.retrieveBidWithNotificationCompleted(new BidResponseCallback() {
            @Override
            public void handleBidResponse(BidWithNotification bidResponse) {
                // Stale or muted answers leave both the stored bid and isQueryingPrice untouched.
                if (isHangUp || bidder != bidderWithNotifier)
                {
                    return;
                }

                if (bidResponse != null) {
                    Log.i("bidding inter", "query price finished with price : "
                            + bidResponse.getPrice() / 100.00 + " with currrence : "
                            + bidResponse.getCurrency());


                    // these values should be used for making a bid request
                    AdAdapterInterstitialFacebookBid.this.bidResponse = bidResponse;
                    // The price is divided by 100; for example, 180 is reported as 1.8. The
                    // encrypted CPM is forwarded as "" when the payload cannot be parsed.
                    OnSdkPriceReady((float)bidResponse.getPrice() / 100.000f);
                    String encryptedCPM = AdAdapterFacebookBid.getEncryptedCPMFromBid(bidResponse);
                    Log.i("bidding", "got encrypted_cpm: " + encryptedCPM);
                    AdAdapterInterstitialFacebookBid.this.OnSdkFacebookGotEncryptCPM(encryptedCPM);
                } else {
                    Log.i("bidding inter", "query price error null response");

                    AdAdapterInterstitialFacebookBid.this.bidResponse = null;
                    OnSdkPriceError("query price error null response");
                }

                // Cleared only after the callbacks to the base class have run.
                isQueryingPrice = false;
            }

            @Override
            public void handleBidResponseFailure(String error) {
                if (isHangUp || bidder != bidderWithNotifier)
                {
                    return;
                }
                Log.i("bidding inter", "query price error : " + error);

                AdAdapterInterstitialFacebookBid.this.bidResponse = null;
                OnSdkPriceError(error);

                isQueryingPrice = false;
            }
        });
    }

    @Override
    public void notifyWin(float auctionBidToWin)
    {
        Log.i("bidding inter","notify_result win");
        if (bidResponse != null)
        {
            // The bid held now is the one notified, even if another is stored before the thread
            // runs.
            final BidWithNotification bid = bidResponse;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    bid.notifyWin();
                }
            }).start();
        }
    }

    @Override
    public void notifyLoss(float auctionPrice)
    {
        Log.i("bidding inter","notify_result loss");
        // The bid is captured so that the background thread notifies the one held at call time.
        if (bidResponse != null)
        {
            final BidWithNotification bid = bidResponse;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    bid.notifyLoss();
                }
            }).start();
        }
    }

    @Override
    public void preload()
    {
        isHangUp = false;
        // With no stored bid, the load fails at once with the no-fill flag false.
        if (bidResponse == null)
        {
            onSdkAdLoadError(false, "没有请求好的价格数据");
        }
        else
        {
            Log.i("bidding inter","requesting ad");

            // The previous interstitial is destroyed before a new one takes its place.
            freeAd();
            // Only the placement ID is passed here; the bid payload reaches the SDK through
            // withBid in the load config.
            interstitialBid = new InterstitialAd(activity, // Context
                    bidResponse.getPlacementId() // Placement ID
            );


            //提供的 資源
            InterstitialAd.InterstitialLoadAdConfig loadconfig =
                    interstitialBid.buildLoadAdConfig().
                            withAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    // The game is paused as soon as the ad is on screen.
                                    onPauseGameByAd();
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // Dismissal destroys the ad, so a later show finds it null
                                    // until the next preload.
                                    freeAd();
                                    onSdkAdClosed();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    if (isHangUp)
                                    {
                                        return;
                                    }
                                    // The no-fill flag is true only for the SDK's no-fill code.
                                    onSdkAdLoadError(
                                            adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE, "【" + adError.getErrorCode() + "】" + adError.getErrorMessage());
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    if (isHangUp)
                                    {
                                        return;
                                    }
                                    onSdkAdLoaded();
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    // Clicks are reported even while isHangUp is set.
                                    onSdkAdClicked();
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    Log.i("bidding inter", "bidding showing adapter: " + ad.getPlacementId());
                                }
                            }).withBid(bidResponse.getPayload()).build();

            //加载广告
            interstitialBid.loadAd(loadconfig);
            // Loading start is reported after loadAd has been called.
            onSdkAdStartLoading();
        }
    }

    private void freeAd() {
        if (interstitialBid != null)
        {
            interstitialBid.destroy();
            interstitialBid = null;
        }
    }

    @Override
    public void show() {
        //不再回调准备,回调onClosed重新加入缓存
        if (interstitialBid == null || !isAdCanShow())
        {
            // Reporting closed is the only callback when there is no ad, or when the base class
            // says it cannot show now.
            onSdkAdClosed();
            return;
        }

        onSdkAdShowing();
        interstitialBid.show();
    }

    @Override
    public void showWithAlpha(float alpha){
        // The alpha value is ignored and a plain show is done.
        show();
    }

    @Override
    public void onDestroy()
    {
        // The bidding interstitial is destroyed before the base adapter cleans up.
        freeAd();
        super.onDestroy();
    }
}
