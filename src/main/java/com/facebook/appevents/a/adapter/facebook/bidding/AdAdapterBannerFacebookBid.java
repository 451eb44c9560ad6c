/*
 * Manages one bidding banner slot: it asks the bidding kit for a price, reports that price to the
 * base class, and then loads a banner against the stored bid. The flow is bidQueryPrice, a bid
 * callback that stores bidResponse, then preload and preloadCacheAd, which load a fresh view into
 * oldAdView. After that, swap moves oldAdView into curAdView, and showCurrentAd attaches curAdView
 * to the layout. destructCallback sets isHangUp, which mutes bid and load callbacks until
 * bidQueryPrice or preload clears it. bidderWithNotifier identity lets the callbacks drop answers
 * from queries that a newer one has replaced.
 */
package com.facebook.appevents.a.adapter.facebook.bidding;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.appevents.a.AdUtils;
import com.facebook.appevents.a.adapter.AdAdapterBanner;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.facebook.appevents.a.bidding.IAdBidding;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.redsdk.tool.Tool;

public class AdAdapterBannerFacebookBid extends AdAdapterBanner implements IAdBidding {
    /**
     * True from the start of a query until a callback of the current bidder finishes or
     * destructCallback clears it; while true, further queries return without starting.
     */
    private boolean isQueryingPrice = false;
    /**
     * Last bid that answered with a price; set to null after an empty or failed answer. preload
     * needs it non-null, and win or loss notices go to it.
     */
    private BidWithNotification bidResponse = null;
    /**
     * Bidder of the newest query; each callback compares its own bidder to this field to tell
     * whether it is stale.
     */
    private BidderWithNotifier bidderWithNotifier = null;
    /**
     * Stays empty when the platform adapter is missing, and then every bidQueryPrice returns
     * before building a bidder.
     */
    private String appId = "";

    /**
     * curAdView is the view on screen; oldAdView holds a view being loaded or loaded but not yet
     * swapped in.
     */
    private AdView curAdView = null;
    private AdView oldAdView = null;
    /**
     * Set by destructCallback; bid callbacks and the load and error callbacks return early while
     * it is true. Click callbacks ignore it.
     */
    private boolean isHangUp = false;

    @Override
    public void init(Activity activity, String adapterKey, String adId, int adType)
    {
        super.init(activity, adapterKey, adId, adType);
        this.activity = activity;
        this.adapterKey = adapterKey;
        this.adId = adId;
        this.adType = adType;
        Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : init");

        AdPlatformAdapter adPlatFormAdaper = AdUtils.getAdPlatformAdapter(AdPlatformAdapter.AdPlatform_Facebook_Bid);
        if (adPlatFormAdaper == null)
        {
            Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : Platform Adapter is null, init Failed.");
            return;
        }
        appId = adPlatFormAdaper.getIdList();
        // The slot starts hidden until showBanner is called.
        hideBanner();
    }

    /**
     * The container depends on isBannerWithBackgroundImage. Removing all children first keeps only
     * one banner in it, and index -1 appends the view.
     */
    private void addView()
    {
        if (!isBannerWithBackgroundImage())
        {
            adViewLayout.removeAllViews();
            adViewLayout.addView(curAdView, -1);
        }
        else
        {
            adViewBgLayout.removeAllViews();
            adViewBgLayout.addView(curAdView, -1);
        }
    }

    @Override
    public void destructCallback() {
        Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : Destruct Callback");
        // isQueryingPrice is cleared here so the next bidQueryPrice can start even if the pending
        // query never answers. Its late answer is then dropped because isHangUp is set, or because
        // a newer query has replaced its bidder.
        isHangUp = true;
        isQueryingPrice = false;
    }

    @Override
    public void bidQueryPrice() {
        // Clearing this before the checks below means that if an earlier query is still pending,
        // its answer is accepted again.
        isHangUp = false;
        Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : query price start");
        if (appId.equals(""))
        {
            return;
        }

        Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : query price appId ok");
        if (isQueryingPrice)
        {
            Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : requesting, waiting for last query finish");
            return;
        }

        isQueryingPrice = true;

        if (bidderWithNotifier != null)
        {
            bidderWithNotifier = null;
        }

        // A new bidder is built for each query, using the 320x50 banner format and a bidder token
        // taken from the activity's base context.
        bidderWithNotifier = new FacebookBidder.Builder(appId, // Application ID
                adId, // Placement ID
                FacebookAdBidFormat.BANNER_320_50,
                BidderTokenProvider.getBidderToken(activity.getBaseContext()))
                .setTestMode(false) // optional
                .buildWithNotifier();
        // Captured per query, so that each callback can compare it with the field and detect that
        // it was replaced.
        final BidderWithNotifier bidder = bidderWithNotifier;

        bidderWithNotifier.retrieveBidWithNotificationCompleted(new BidResponseCallback() {
            @Override
            public void handleBidResponse(BidWithNotification bidResponse) {
                // A stale or muted answer returns without touching isQueryingPrice, because that
                // flag then belongs to the newer query or was already cleared.
                if (isHangUp || bidder != bidderWithNotifier)
                {
                    return;
                }

                if (bidResponse != null) {
                    Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : query price finished with price : "
                            + bidResponse.getPrice() / 100.00 + " with currrence : "
                            + bidResponse.getCurrency());

                    // these values should be used for making a bid request
                    AdAdapterBannerFacebookBid.this.bidResponse = bidResponse;
                    // The price is divided by 100 before it is reported; for example, a price of
                    // 250 is reported as 2.5.
                    OnSdkPriceReady((float)bidResponse.getPrice() / 100.000f);
                } else {
                    Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : query price error null response");

                    AdAdapterBannerFacebookBid.this.bidResponse = null;
                    OnSdkPriceError("query price error null response");
                }

                // The flag is cleared only after the price or error is reported, so no new query
                // can start in between.
                isQueryingPrice = false;
            }

            @Override
            public void handleBidResponseFailure(String error) {
                if (isHangUp || bidder != bidderWithNotifier)
                {
                    return;
                }
                Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : query price error : " + error);

                AdAdapterBannerFacebookBid.this.bidResponse = null;
                OnSdkPriceError(error);

                isQueryingPrice = false;
            }
        });
    }

    @Override
    public void notifyWin(float auctionBidToWin)
    {
        Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : notify win");
        // With no stored bid, no notice is sent.
        if (bidResponse != null)
        {
            // The notification runs on a new thread, not on the caller's thread, for the bid held
            // when it is started.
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
        Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : notify loss");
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
        if (bidResponse == null)
        {
            // Without a stored bid, no view is created and the load fails with the no-fill flag
            // false.
            onSdkAdLoadError(false, "没有请求好的价格数据");
        }
        else
        {
            Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : preloading ad");
            onSdkAdStartLoading();

            // Any earlier view that was never swapped in is destroyed before oldAdView is
            // replaced.
            freeAd();

            //facebook使用payload时, 也必须使用 withBid.
            try
            {
                // The view is built from the bid's placement ID and payload. If the constructor
                // throws, oldAdView stays null because freeAd just cleared it, and the error
                // branch below runs.
                oldAdView = new AdView(activity, // Context
                        bidResponse.getPlacementId(), // Placement ID
                        bidResponse.getPayload()  // Bid payload
                );
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (oldAdView != null)
            {
                preloadCacheAd();
            }
            else
            {
                onSdkAdLoadError(false,  "facebookbidbanner_onLoadError_nullView");
            }
        }
    }

    /**
     * Needs oldAdView and bidResponse non-null, which preload ensures before calling. The payload
     * is passed again through withBid in the load config.
     */
    @Override
    protected void preloadCacheAd() {
        oldAdView.loadAd(oldAdView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Banner failed to load
                if (isHangUp)
                {
                    return;
                }
                Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : preload ad Error("
                        + adError.getErrorCode() + ")" + adError.getErrorMessage());
                // The no-fill flag is true only for the SDK's no-fill error code. The failed view
                // is then destroyed, so swap has nothing to promote.
                onSdkAdLoadError(
                        adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE, "banner(" + adError.getErrorCode() + ")" + adError.getErrorMessage());
                freeAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (isHangUp)
                {
                    return;
                }
                Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : Loaded.");
                onSdkAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : Clicked.");
                onSdkAdClicked();
                // After a click is reported, the game is paused.
                onPauseGameByAd();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : Logging Impression.");
            }
        }).withBid(bidResponse.getPayload()).build());
    }

    /**
     * Destroys the shown view before promoting the loaded one. If oldAdView is null, curAdView
     * ends up null and showCurrentAd takes its empty branch.
     */
    @Override
    protected void swap() {
        if (curAdView != null) {
            curAdView.destroy();
            curAdView = null;
        }
        curAdView = oldAdView;
        oldAdView = null;
    }

    @Override
    protected void showCurrentAd() {
        Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : Show.");
        // Showing is still reported when there is no view, so the caller's show flow completes.
        if (curAdView == null)
        {
            onSdkAdShowing();
            Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : Current view is null.");
            return;
        }

        addView();
        adLayout.setVisibility(View.VISIBLE);

        //展示成功调用
        onSdkAdShowing();
    }

    @Override
    public void showBanner()
    {
        super.showBanner();
        adLayout.setVisibility(View.VISIBLE);
        Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : Show.");
    }

    @Override
    public void hideBanner()
    {
        super.hideBanner();
        adLayout.setVisibility(View.GONE);
        Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : Hide.");
    }

    @Override
    public void onDestroy()
    {
        Tool.log_v("【AD】", "Facebook Banner Bid : " + adId + " : Destroy.");
        // Both views are destroyed before the base class tears down its own state.
        if (curAdView != null) {
            curAdView.destroy();
            curAdView = null;
        }
        if (oldAdView != null) {
            oldAdView.destroy();
            oldAdView = null;
        }
        super.onDestroy();
    }

    /**
     * Only the unswapped view is freed; the view on screen in curAdView is left alone.
     */
    private void freeAd() {
        if (oldAdView != null) {
            oldAdView.destroy();
            oldAdView = null;
        }
    }
}
