/*
 * Runs a rewarded-video ad unit through a bidding round before loading it. bidQueryPrice asks a
 * FacebookBidder for a bid, then reports the bid's price divided by 100 and an encrypted CPM to
 * the base adapter. The caller's auction then calls notifyWin or notifyLoss, and preload loads a
 * RewardedVideoAd from the stored bid's placement id and payload. bidResponse links these steps: a
 * failed or empty query clears it, and preload then reports a load error instead of loading.
 * isQueryingPrice and isHangUp gate the flow, so a new query starts only after the last one
 * answers or destructCallback runs.
 */
package com.facebook.appevents.a.adapter.facebook.bidding;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdExperienceType;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.appevents.a.AdUtils;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.facebook.appevents.a.bidding.IAdBidding;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.redsdk.tool.Tool;

public class AdAdapterVideoFacebookBid extends AdAdapter implements IAdBidding {

    /**
     * Set when the video completes and read on close to choose between the reward event and a
     * plain close. preload resets it before each load.
     */
    private boolean isAdRewardGot = false;
    /**
     * True from the start of a bid query until its answer, its failure or destructCallback. While
     * it is true, further queries return at once.
     */
    private boolean isQueryingPrice = false;
    /**
     * Set by destructCallback and cleared by bidQueryPrice and preload. While it is set, bid
     * answers and the video's load and error callbacks are dropped.
     */
    private boolean isHangUp = false;

    private String appId = "";

    /**
     * Last successful bid. preload loads from its placement id and payload, and notifyWin and
     * notifyLoss report on it.
     */
    private BidWithNotification bidResponse = null;
    /**
     * Current bidder. Each callback compares its own bidder with this field to tell whether it
     * still belongs to the latest query.
     */
    private BidderWithNotifier bidderWithNotifier = null;
    /**
     * Ad built by preload. freeAd destroys it and sets it to null, and a null ad makes show report
     * a close.
     */
    private RewardedVideoAd rewardedVideoBid = null;

    @Override
    public void init(Activity activity, String adapterKey, String adId, int adType) {
        super.init(activity, adapterKey, adId, adType);

        // appId comes from the platform adapter's id list. If no such adapter is found, appId stays
        // "" and bidQueryPrice does nothing.
        AdPlatformAdapter adPlatformAdapter = AdUtils.getAdPlatformAdapter(AdPlatformAdapter.AdPlatform_Facebook_Bid);
        if (adPlatformAdapter == null) return;
        appId = adPlatformAdapter.getIdList();
    }

    @Override
    public void destructCallback() {
        Tool.log_v("【AD】", "Facebook Video Bid : " + adId + " : Destruct Callback");
        // Marks pending callbacks as stale and releases the query lock, so the next bidQueryPrice
        // can start at once. A newer query also replaces the bidder, which drops the old answer.
        isHangUp = true;
        isQueryingPrice = false;
    }

    @Override
    public void bidQueryPrice() {
        // Clearing isHangUp first lets this query's answer through even after destructCallback.
        // Answers from older queries are still dropped by the bidder check in the callback.
        isHangUp = false;
        Log.i("bidding video", "query price start");
        if (appId.equals("")) return;
        Log.i("bidding video", "query price appId ok");

        // Only one query runs at a time. A call made during a query returns without being queued,
        // so the caller must query again later.
        if (isQueryingPrice) {
            Log.i("bidding video", "requesting, waiting for last query finish");
            return;
        }
        Tool.log_v("【ad", "onSdkAdBidStartRequestPrice_adapterKey:" + adapterKey);
        isQueryingPrice = true;

        if (bidderWithNotifier != null) bidderWithNotifier = null;
        // Builds a bidder for the rewarded-video format in non-test mode, using a bidder token
        // fetched from the activity's base context.
        bidderWithNotifier = new FacebookBidder.Builder(
                appId,
                adId,
                FacebookAdBidFormat.REWARDED_VIDEO,
                BidderTokenProvider.getBidderToken(activity.getBaseContext()))
                .setTestMode(false)
                .buildWithNotifier();
        // This final local copy lets each callback compare against bidderWithNotifier, which a
        // later query replaces.
        final BidderWithNotifier bidder = bidderWithNotifier;

        bidderWithNotifier
                .retrieveBidWithNotificationCompleted(new BidResponseCallback() {
                    @Override
                    public void handleBidResponse(BidWithNotification bidWithNotification) {
                        // Drops results that arrive after destructCallback or a newer query.
                        if (isHangUp || bidder != bidderWithNotifier) return;
                        if (bidWithNotification != null) {
                            Log.i("bidding video", "query price finished with price : " + bidWithNotification.getPrice() / 100 + " with currrence : " + bidWithNotification.getCurrency());
                            bidResponse = bidWithNotification;
                            // The price is divided by 100 before it is reported, so a getPrice of
                            // 250 is reported as 2.5.
                            OnSdkPriceReady(((float) bidWithNotification.getPrice()) / 100);
                            String encryptedData = AdAdapterFacebookBid.getEncryptedCPMFromBid(bidWithNotification);
                            Log.i("bidding", "got encrypted_cpm: " + encryptedData);
                            OnSdkFacebookGotEncryptCPM(encryptedData);
                        } else {
                            Log.i("bidding video", "query price error null response");
                            bidResponse = null;
                            OnSdkPriceError("query price error null response");
                        }
                        // The lock is released only after reporting, so a query started from
                        // inside OnSdkPriceReady or OnSdkPriceError returns early.
                        isQueryingPrice = false;
                    }

                    @Override
                    public void handleBidResponseFailure(String errorMessage) {
                        if (isHangUp || bidder != bidderWithNotifier) return;
                        Log.i("bidding video", "query price error : " + errorMessage);
                        // A failure clears the stored bid, so a later preload reports a load error
                        // instead of loading an older bid.
                        bidResponse = null;
                        OnSdkPriceError(errorMessage);
                        isQueryingPrice = false;
                    }
                });
    }

    @Override
    public void notifyWin(float auctionBidToWin) {
        Log.i("bidding video", "notify win");
        // Notifications run on a new thread, for the bid stored now. With no stored bid, nothing
        // is sent.
        final BidWithNotification bid = bidResponse;
        if (bid != null)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    bid.notifyWin();
                }
            }).start();
    }

    @Override
    public void notifyLoss(float auctionPrice) {
        Log.i("bidding video", "notify loss");
        // As in notifyWin, the bid is captured before the thread starts, so a later query that
        // replaces bidResponse does not change which bid gets the loss.
        final BidWithNotification bid = bidResponse;
        if (bid != null)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    bid.notifyLoss();
                }
            }).start();
    }

    @Override
    public void preload() {
        // Clearing isHangUp lets this load's onAdLoaded and onError through after an earlier
        // destructCallback.
        isHangUp = false;
        // Without a stored bid nothing loads. The first argument is false here, as onError passes
        // for any code other than NO_FILL_ERROR_CODE.
        if (bidResponse == null) {
            onSdkAdLoadError(false, "没有请求好的价格数据");
        } else {
            Log.i("bidding video", "requesting ad");
            // Any previous ad is destroyed before a new one replaces the field.
            freeAd();
            rewardedVideoBid = new RewardedVideoAd(activity, bidResponse.getPlacementId());
            RewardedVideoAd.RewardedVideoLoadAdConfig rewardedVideoAdConfig = rewardedVideoBid
                    .buildLoadAdConfig()
                    .withAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoCompleted() {
                            //奖励可以发放了
                            isAdRewardGot = true;
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // A pause is requested when the impression is logged, and again on
                            // each click.
                            onPauseGameByAd();
                        }

                        @Override
                        public void onRewardedVideoClosed() {
                            if (isAdRewardGot) {//奖励可以发放了
                                onSdkVideoAdRewardGot();
                            } else {//广告未观看完成
                                onSdkAdClosed();
                            }
                            // The ad is destroyed after each close, so another show needs a new
                            // preload.
                            freeAd();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (isHangUp) return;
                            // The first argument is true only for NO_FILL_ERROR_CODE. The message
                            // is the error code in brackets followed by the SDK's message.
                            onSdkAdLoadError(adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE, "【" + adError.getErrorCode() + "】" + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            if (isHangUp) return;
                            onSdkAdLoaded();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            onSdkAdClicked();
                            onPauseGameByAd();
                        }
                    })
                    .withBid(bidResponse.getPayload())
                    .withFailOnCacheFailureEnabled(true)
                    .withAdExperience(AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED_INTERSTITIAL)
                    .build();
            // Reset before loadAd so that a reward flag left over from the previous video cannot
            // grant this one.
            isAdRewardGot = false;
            rewardedVideoBid.loadAd(rewardedVideoAdConfig);
            onSdkAdStartLoading();
        }
    }

    @Override
    public void show() {
        // With no ad, or when the base class refuses to show, the caller gets a close, so the show
        // still ends with a callback.
        if (rewardedVideoBid != null && isAdCanShow()) {
            onSdkAdShowing();
            //准备就绪
            rewardedVideoBid.show();
        } else {
            onSdkAdClosed();
        }
    }

    @Override
    public void onDestroy() {
        freeAd();
        super.onDestroy();
    }

    /**
     * Calling this again finds null and does nothing.
     */
    private void freeAd() {
        if (rewardedVideoBid != null) {
            rewardedVideoBid.destroy();
            rewardedVideoBid = null;
        }
    }
}
