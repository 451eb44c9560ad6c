/*
 * Loads Pangle express banner ads into a back-up slot, renders them there, and shows the front
 * slot's view in the banner layout. preloadCacheAd returns early until the Pangle SDK reports init
 * success, builds the loader and a 320x50 slot once, reports loading and requests a banner. The
 * first ad returned goes into bannerAdCache, gets an interaction listener and is rendered; a
 * successful render stores its view in bannerViewCache and reports the ad as loaded. swap
 * exchanges the front and back-up ad/view pairs, after which showCurrentAd puts bannerView into
 * the plain or background layout and makes adLayout visible. onDestroy releases both ads.
 */
package com.facebook.appevents.a.adapter.pangle;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.appevents.a.adapter.AdAdapterBanner;
import com.redsdk.tool.Tool;

import java.util.List;

public class AdAdapterBannerPangle extends AdAdapterBanner {

    /**
     * Created lazily by initialPangleBanner; while it is null, preloadCacheAd knows setup has not
     * run yet.
     */
    private TTAdNative mTTAdNative = null;
    private AdSlot adBannerSlot = null;
    private View bannerView = null;
    /**
     * Back-up pair: loads and renders always fill these, and only swap moves them to the front
     * pair that is shown.
     */
    private View bannerViewCache = null;
    private TTNativeExpressAd bannerAd;
    private TTNativeExpressAd bannerAdCache;


    @Override
    public void init(Activity activity, String platformId, String appIdList, int platformIndex) {
        super.init(activity, platformId, appIdList, platformIndex);
    }

    public void initialPangleBanner() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        adBannerSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setExpressViewAcceptedSize(320, 50)
                .build();
        // Keeps the banner container hidden until showCurrentAd has a view to put in it.
        adLayout.setVisibility(View.GONE);
        Tool.log_v("【AD】", "Pangle Banner : " + adId + " : init");
    }

    public void addView() {
        // Each layout is cleared first so it holds only the one current banner view.
        if (!isBannerWithBackgroundImage()) {
            adViewLayout.removeAllViews();
            adViewLayout.addView(bannerView);
        } else {
            adViewBgLayout.removeAllViews();
            adViewBgLayout.addView(bannerView);
        }
    }


    @Override
    protected void preloadCacheAd() {
        // Without a successful SDK init nothing is requested and no loading event is sent.
        if (!TTAdSdk.isInitSuccess()) {
            Tool.log_v("【AD】", "Pangle SDK isn't initiated:" + adId);
            return;
        }
        // Only the first preload after SDK init builds the loader and slot; later preloads reuse
        // them.
        if (mTTAdNative == null) {
            initialPangleBanner();
        }
        Tool.log_v("【AD】", "Pangle Banner : " + adId + " : start preload");
        // Loading is reported before the request, so the load and render callbacks always follow
        // it.
        onSdkAdStartLoading();
        preloadBannerAd();
    }

    @Override
    protected void swap() {
        Tool.log_v("【AD】", "Pangle Banner : " + adId + " : Swap current and backup");
        // Ad and view are swapped together so bannerView keeps belonging to bannerAd; the old
        // front pair lands in the back-up slot.
        TTNativeExpressAd expressAd = bannerAd;
        bannerAd = bannerAdCache;
        bannerAdCache = expressAd;

        View view = bannerView;
        bannerView = bannerViewCache;
        bannerViewCache = view;
    }

    @Override
    protected void showCurrentAd() {
        // Until a render has filled the back-up view and a swap has moved it to the front,
        // bannerView is null and nothing is shown.
        if (bannerView == null) {
            Tool.log_v("【AD】", "Pangle Banner : " + adId + " : banner is null.");
            return;
        }
        addView();
        adLayout.setVisibility(View.VISIBLE);
        Tool.log_v("【AD】", "Pangle Banner : " + adId + " : Show");
    }

    @Override
    public void showBanner() {
        super.showBanner();
        Tool.log_v("【Ad】", "Pangle Banner : " + adId + " : Visible Show Banner");
    }

    @Override
    public void hideBanner() {
        super.hideBanner();
        Tool.log_v("【Ad】", "Pangle Banner : " + adId + " : Visible Hide Banner");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both slots may hold a live ad, so each is destroyed if present.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (bannerAdCache != null) {
            bannerAdCache.destroy();
        }
    }

    public void preloadBannerAd() {
        mTTAdNative.loadBannerExpressAd(adBannerSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Tool.log_v("【Ad】", "Pangle Banner : " + adId + " : Failed to preload. errorCode: " + code + " errorMsg:" + message);
                onSdkAdLoadError(false, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list counts as a load error; otherwise only the first ad in the
                // list is used.
                if (list == null || list.size() == 0) {
                    onSdkAdLoadError(false, "banner null when loaded");
                    return;
                }
                Tool.log_v("【Ad】", "Pangle Banner : " + adId + " : Loaded.");
                // The cache slot may hold the ad a swap took off the screen; it is destroyed
                // before its place is taken.
                if (bannerAdCache != null) {
                    bannerAdCache.destroy();
                }
                bannerAdCache = list.get(0);
                bindAdListener(bannerAdCache);
                // Rendering completes through the listener: onRenderSuccess reports the load,
                // onRenderFail reports it as a load error.
                bannerAdCache.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                onSdkAdClicked();
                // A click also pauses the game, as showing full-screen ads does in the other
                // adapters.
                onPauseGameByAd();
                Tool.log_v("【Ad】", "Pangle Banner : " + adId + " : Clicked.");
            }

            @Override
            public void onAdShow(View view, int type) {
                onSdkAdShowing();
                Tool.log_v("【Ad】", "Pangle Banner : " + adId + " : Showing.");
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                Tool.log_v("【Ad】", "Pangle Banner : " + adId + " : Failed to Render. errorCode: " + code + " errorMsg:" + message);
                onSdkAdLoadError(false, message);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The rendered view goes to the back-up slot and becomes bannerView only after a
                // swap.
                bannerViewCache = view;
                onSdkAdLoaded();
                Tool.log_v("【Ad】", "Pangle Banner : " + adId + " : Rendered.");
            }
        });
    }
}
