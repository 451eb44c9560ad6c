/*
 * Shows AppLovin banners through the double-buffered flow of AdAdapterBanner. Two views and two ad
 * slots are kept: a newly loaded ad lands in the cache slot while the current banner stays on
 * screen, swap exchanges both views and ads, and showCurrentAd renders whichever is current. The
 * adapter registers itself as load, display and click listener and forwards SDK events to the base
 * class's onSdk callbacks. On unsupported API levels init returns before any view exists, so both
 * view fields stay null.
 */
package com.facebook.appevents.a.adapter.applovin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.facebook.appevents.a.adapter.AdAdapterBanner;
import com.facebook.appevents.a.cfg.AdBannerCfg;
import com.redsdk.tool.Tool;

public class AdAdapterBannerApplovin extends AdAdapterBanner implements AppLovinAdLoadListener,AppLovinAdDisplayListener, AppLovinAdClickListener {
    /**
     * adView is the view attached to the layout and rendered; adViewCache is the spare that swap
     * brings in.
     */
    private AppLovinAdView adView = null;
    private AppLovinAdView adViewCache = null;
    /**
     * loadedBannerAd is the ad rendered into adView; loadedBannerAdCache holds each newly received
     * ad until swap moves it into the current slot.
     */
    private AppLovinAd loadedBannerAd = null;
    private AppLovinAd loadedBannerAdCache = null;

    @Override
    public void init(Activity act, String adapterKey, String adId,
                     int adType) {
        super.init(act, adapterKey, adId, adType);
        if(!AdAdapterApplovin.isSupportAndroidAPI()){return;}

        Tool.log_v("【Ad】","Applovin Banner : " + adId + " : init." );

        // Both views are built once here and then only exchanged by swap; the container stays
        // hidden until an ad is shown.
        adView = createAdView();
        adViewCache = createAdView();
        adLayout.setVisibility(View.GONE);
    }

    /**
     * Height is 90 dp on tablets and 50 dp otherwise, converted to pixels: at a density of 2.0 a
     * phone banner becomes 100 px tall and full width, then scaled on both axes by the configured
     * banner scale.
     */
    private AppLovinAdView createAdView(){
        boolean isTablet = AppLovinSdkUtils.isTablet(activity);
        int heightDp = isTablet ? 90 : 50;
        int heightPx = AppLovinSdkUtils.dpToPx(activity, heightDp);

        AppLovinAdView newAdView = new AppLovinAdView(AppLovinAdSize.BANNER, adId, activity);
        newAdView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));

        newAdView.setScaleX(AdBannerCfg.getBannerScale());
        newAdView.setScaleY(AdBannerCfg.getBannerScale());

        setAdViewListener(newAdView);
        return newAdView;
    }

    @Override
    protected void preloadCacheAd() {
        // Unsupported API levels return silently with no error reported, unlike the
        // uninitialized-SDK case below, which reports a load error.
        if(!AdAdapterApplovin.isSupportAndroidAPI()){return;}

        if(!AppLovinSdk.getInstance(activity).isInitialized()){
            onSdkAdLoadError(false,"ApplovinSDK was not initialized.");
            return;
        }

        onSdkAdStartLoading();
        // The ad is requested from the ad service with this adapter as listener, so the result
        // arrives in adReceived or failedToReceiveAd.
        AppLovinSdk.getInstance(activity).getAdService().loadNextAdForZoneId(adId, this);
        Tool.log_v("【Ad】","Applovin Banner : " + adId + " : start preload.");
    }

    /**
     * The container is chosen by isBannerWithBackgroundImage; removeView clears the container
     * picked by the same test, so the flag must not change between the two calls.
     */
    private void addView(){
        if(!isBannerWithBackgroundImage()){
            adViewLayout.addView(adView);
        }else{
            adViewBgLayout.addView(adView);
        }
    }

    private void removeView(){
        if(!isBannerWithBackgroundImage()){
            adViewLayout.removeAllViews();
        }else{
            adViewBgLayout.removeAllViews();
        }
    }

    @Override
    protected void swap() {
        AppLovinAdView temp = adView;
        adView = adViewCache;
        adViewCache = temp;

        AppLovinAd temp2 = loadedBannerAd;
        loadedBannerAd = loadedBannerAdCache;
        loadedBannerAdCache = temp2;
    }

    @Override
    protected void showCurrentAd() {
        // Clearing and re-adding leaves only the current adView in the container after a swap,
        // since the previous view may still be attached.
        removeView();
        addView();

        onSdkAdShowing();
        adView.renderAd(loadedBannerAd);
        adLayout.setVisibility(View.VISIBLE);
        Tool.log_v("【Ad】","Applovin Banner : " + adId + " : Start preload." );
    }

    @Override
    public void showBanner() {
        super.showBanner();

        // Renders the current ad again without swapping or reattaching the view. adView is null
        // when init returned early on an unsupported API level.
        if (adView != null) {
            adView.renderAd(loadedBannerAd);
        }
        adLayout.setVisibility(View.VISIBLE);
        Tool.log_v("【Ad】","Applovin Banner : " + adId + " : Visible Show Banner." );
    }

    @Override
    public void hideBanner() {
        super.hideBanner();

        // Only the outer container is hidden; the ad view stays attached and is not paused.
        adLayout.setVisibility(View.GONE);
        Tool.log_v("【Ad】","Applovin Banner : " + adId + " : Visible Hide Banner.");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the displayed view is paused and resumed; the cached view is left alone until
        // onDestroy.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both views are destroyed, since after swaps either one may have rendered an ad.
        if (adView != null) {
            adView.destroy();
        }
        if (adViewCache != null) {
            adViewCache.destroy();
        }
    }

    public void setAdViewListener(AppLovinAdView view) {
        view.setAdLoadListener(this);
        view.setAdDisplayListener(this);
        view.setAdClickListener(this);
    }

    @Override
    public void adReceived(final AppLovinAd appLovinAd) {
        Tool.log_v("【Ad】","Applovin Banner : " + adId + " : Loaded.");
        // The new ad goes into the cache slot, not the shown one, so the current banner keeps
        // showing until swap moves it over.
        loadedBannerAdCache = appLovinAd;
        onSdkAdLoaded();
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        Tool.log_v("【Ad】","Applovin Banner : " + adId + " : Failed to load. errorCode: " + errorCode);
        // The numeric error code becomes the message text, and the first argument is always false
        // here.
        onSdkAdLoadError(false,Integer.toString(errorCode));
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        Tool.log_v("【Ad】","Applovin Banner : " + adId + " : Displayed.");
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        Tool.log_v("【Ad】","Applovin Banner : " + adId + " : Hidden.");
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        Tool.log_v("【Ad】","Applovin Banner : " + adId + " : Clicked.");
        // A click is reported and then the game is paused, as in the Facebook banner's click
        // handler.
        onSdkAdClicked();
        onPauseGameByAd();
    }

    /**
     * Defers to the base class with no AppLovin-specific work.
     */
    @Override
    public void nativeAdShow() {super.nativeAdShow();}
}
