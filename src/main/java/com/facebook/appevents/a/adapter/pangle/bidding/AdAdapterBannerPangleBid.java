/*
 * Runs a Pangle express banner through a bid-then-render cycle. bidQueryPrice loads banner ads,
 * keeps the first one in the cache slot, reads its "price" from the media extra info and reports
 * it through OnSdkPriceReady or OnSdkPriceError. preloadCacheAd then renders that cached ad, and
 * the render callback stores the resulting view as the cached view. swap exchanges the current and
 * cached ad-and-view pairs, and showCurrentAd attaches the current view. isHangUp and queryCount
 * make late SDK callbacks return early after destructCallback or a newer query.
 */
package com.facebook.appevents.a.adapter.pangle.bidding;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.appevents.a.adapter.AdAdapterBanner;
import com.facebook.appevents.a.bidding.IAdBidding;
import com.redsdk.tool.Tool;

import java.util.List;

public class AdAdapterBannerPangleBid extends AdAdapterBanner implements IAdBidding {
    /**
     * Stays null until the first bidQueryPrice that finds the SDK initialised, which builds it
     * through initialPangleBanner.
     */
    private TTAdNative mTTAdNative = null;

    /**
     * bannerAd and bannerView are the pair on display, while the cache pair holds the ad that was
     * last priced and rendered; swap turns one pair into the other.
     */
    private TTNativeExpressAd bannerAd = null;
    private TTNativeExpressAd bannerAdCache = null;

    private View bannerView = null;
    private View bannerViewCache = null;

    private AdSlot adBannerSlot = null;

    /**
     * isQueryingPrice blocks a second query while one is in flight, and isHangUp makes the load
     * and render callbacks return early.
     */
    private boolean isQueryingPrice = false;
    private boolean isHangUp = false;
    // Counts the price queries, so that an answer to an older one is dropped.
    private int queryCount = 0;

    @Override
    public void init(Activity _activity, String _adKey, String _adId, int _refreshInterval) {
        super.init(_activity, _adKey, _adId, _refreshInterval);
    }

    /**
     * The slot requests an express view of 320 by 50, and adLayout stays hidden until
     * showCurrentAd or showBanner makes it visible.
     */
    private void initialPangleBanner() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        adBannerSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setExpressViewAcceptedSize(320, 50)
                .build();
        adLayout.setVisibility(View.GONE);
        Tool.log_v("【AD】", "Pangle Banner Bid : " + adId + " : init");
    }

    /**
     * removeAllViews runs first, so the chosen container holds only the current banner.
     */
    protected void addView() {
        if (!isBannerWithBackgroundImage()) {
            adViewLayout.removeAllViews();
            adViewLayout.addView(bannerView);
        } else {
            adViewBgLayout.removeAllViews();
            adViewBgLayout.addView(bannerView);
        }
    }

    // ================================================================================
    // Price Query
    // ================================================================================
    @Override
    public void destructCallback() {
        Tool.log_v("【AD】", "Pangle Banner Bid : " + adId + " : Destruct Callback");
        // Clearing isQueryingPrice lets the next bidQueryPrice start even if the pending load
        // never answers, and isHangUp makes that answer a no-op if it does arrive.
        isHangUp = true;
        isQueryingPrice = false;
    }

    @Override
    public void bidQueryPrice() {
        // A new query clears the hang-up, so this query's callbacks are honoured again.
        isHangUp = false;
        if (!TTAdSdk.isInitSuccess()) {
            Tool.log_v("【AD】", "Pangle SDK isn't initiated:" + adId);
            OnSdkPriceError("Pangle SDK isn't initiated");
            return;
        }
        if (mTTAdNative == null) {
            initialPangleBanner();
        }
        if (isQueryingPrice) {
            Tool.log_v("【AD】", "Pangle Banner Bid : " + adId + " : requesting, waiting for last query finish.");
            return;
        }
        isQueryingPrice = true;
        // Each answer is checked against the latest count: query 1 runs, destructCallback clears
        // the flag, and query 2 sets queryCount to 2, so a late answer to query 1 sees 1 != 2 and
        // is dropped.
        final int query = ++queryCount;
        Tool.log_v("【AD】", "Pangle Banner Bid : " + adId + " : query price start.");
        mTTAdNative.loadBannerExpressAd(adBannerSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (isHangUp || query != queryCount) {
                    return;
                }
                isQueryingPrice = false;
                OnSdkPriceError(message);
                Tool.log_v("【AD】", "Pangle Banner Bid : " + adId + " : preload(queryPrice) failed. errorCode: " + code + " errorMsg:" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (isHangUp || query != queryCount) {
                    return;
                }
                isQueryingPrice = false;
                if (ads == null || ads.size() == 0) {
                    OnSdkPriceError("banner null when loaded");
                    Tool.log_v("【AD】", "Pangle Banner Bid : " + adId + "Loaded list  is null");
                    return;
                }
                // Only the first ad of the list is used, and it goes into the cache slot, not the
                // current one. The ad a swap left there is destroyed first.
                if (bannerAdCache != null) {
                    bannerAdCache.destroy();
                }
                bannerAdCache = ads.get(0);
                // The price starts at -1, so a missing key or a value of any other type, such as a
                // Long or String, stays negative and is reported as an error; an Integer 5 becomes
                // 5.0 and a Double 1.25 becomes 1.25.
                float price = -1f;
                Object adPrice = bannerAdCache.getMediaExtraInfo().get("price");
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
                // Only an ad with a usable price gets the interaction listener, which is what
                // delivers its render and show callbacks.
                if (price < 0) {
                    OnSdkPriceError("price is 0.");
                    notifyLoss(0);
                } else {
                    OnSdkPriceReady(price);
                    bindAdListener(bannerAdCache);
                }
            }
        });
    }

    @Override
    protected void preloadCacheAd() {
        isHangUp = false;
        // Rendering needs the ad of a price query. Without one a load error is reported.
        if (bannerAdCache == null) {
            onSdkAdLoadError(false, "没有请求好的价格数据");
            return;
        }
        // The render result comes back asynchronously through onRenderSuccess or onRenderFail in
        // bindAdListener.
        onSdkAdStartLoading();
        bannerAdCache.render();
        Tool.log_v("【AD】", "Pangle Banner Bid : " + adId + " : start preload(Render)");
    }

    @Override
    protected void swap() {
        Tool.log_v("【AD】", "Pangle Banner Bid : " + adId + " : Swap current and backup");
        // The ad and view are swapped together so they stay matched; afterwards the cache holds
        // the previously shown ad, which the next successful price query destroys.
        TTNativeExpressAd tempAd = bannerAd;
        bannerAd = bannerAdCache;
        bannerAdCache = tempAd;
        View tempView = bannerView;
        bannerView = bannerViewCache;
        bannerViewCache = tempView;

    }

    @Override
    protected void showCurrentAd() {
        // This is null until a render has succeeded and a swap has moved its view into the current
        // slot.
        if (bannerView == null) {
            Tool.log_v("【AD】", "Pangle Banner Bid : " + adId + " : banner is null.");
            return;
        }
        addView();
        adLayout.setVisibility(View.VISIBLE);
        Tool.log_v("【AD】", "Pangle Banner Bid : " + adId + " : Show");
    }

    /**
     * The listener is attached to the ad itself, so an ad keeps reporting clicks and shows after
     * swap moves it into the current slot.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                onSdkAdClicked();
                onPauseGameByAd();
                Tool.log_v("【AD】", "Pangle Banner Bid  : " + adId + " : Clicked.");
            }

            @Override
            public void onAdShow(View view, int type) {
                onSdkAdShowing();
                Tool.log_v("【AD】", "Pangle Banner Bid : " + adId + " : Showing.");
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                // A render failure is reported as a load error.
                if (isHangUp) {
                    return;
                }
                Tool.log_v("【AD】", "Pangle Banner Bid : " + adId + " : Failed to Render. errorCode: " + code + " errorMsg:" + message);
                onSdkAdLoadError(false, message);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (isHangUp) {
                    return;
                }
                // render is only called on bannerAdCache, so this view pairs with the cached ad.
                bannerViewCache = view;
                onSdkAdLoaded();
                Tool.log_v("【AD】", "Pangle Banner Bid : " + adId + " : Rendered.");
            }
        });
    }

    // ================================================================================
    // Price Control
    // ================================================================================
    @Override
    public void notifyWin(float price) {
        Tool.log_v("【AD】", "Pangle Banner Bid : " + adId + " : notify_result Win : " + price);
        // Win and loss go to the cached ad, the one the last price query produced, with the float
        // widened to double, so 2.5f is sent as 2.5.
        if (bannerAdCache != null) {
            bannerAdCache.win(price * 1.0);
        }
    }

    @Override
    public void notifyLoss(float price) {
        Tool.log_v("【Ad】", "Pangle Banner Bid : " + adId + " : notify_result Loss : " + price);
        if (bannerAdCache != null) {
            // The loss is sent with null for the remaining two arguments.
            bannerAdCache.loss(price * 1.0, null, null);
        }
    }

    @Override
    public void showBanner() {
        super.showBanner();
        adLayout.setVisibility(View.VISIBLE);
        Tool.log_v("【AD】", "Pangle Banner Bid : " + adId + " : Show.");
    }

    @Override
    public void hideBanner() {
        super.hideBanner();
        adLayout.setVisibility(View.GONE);
        Tool.log_v("【AD】", "Pangle Banner Bid : " + adId + " : Hide.");
    }

    @Override
    public void onDestroy() {
        // Both slots are destroyed and nulled, so a later notifyWin or notifyLoss finds no ad and
        // does nothing.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (bannerAdCache != null) {
            bannerAdCache.destroy();
            bannerAdCache = null;
        }
    }
}
