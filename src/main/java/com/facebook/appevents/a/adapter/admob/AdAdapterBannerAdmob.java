/*
 * Shows AdMob banners using two identically configured AdView instances: adViewCache receives each
 * new load while adView is the one on screen. preloadCacheAd and autoPreload send requests into
 * the cache, and swap exchanges the two references. showCurrentAd then puts adView into either the
 * plain or the background-image layout and makes adLayout visible. Listener events from either
 * view are forwarded to the base banner hooks. Lifecycle pause and resume touch only the displayed
 * view, while onDestroy detaches and destroys both.
 */
package com.facebook.appevents.a.adapter.admob;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.appevents.a.AdTestDeviceUtils;
import com.facebook.appevents.a.adapter.AdAdapterBanner;
import com.facebook.appevents.a.cfg.AdBannerCfg;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.redsdk.tool.Tool;

public class AdAdapterBannerAdmob extends AdAdapterBanner {

    /**
     * The view currently placed in the banner layout.
     */
    private AdView adView;

    /**
     * Back buffer that receives the next load; swap turns it into adView once it has an ad.
     */
    private AdView adViewCache;

    @Override
    public void init(Activity con, String platformTag, String adId, int adType) {
        super.init(con, platformTag, adId, adType);
        Tool.log_v("【AD】", "AdMob Banner : " + adId + " : init");

        adView = createAdView();
        adViewCache = createAdView();

        // The banner starts hidden, with adLayout set to GONE until showBanner makes it visible.
        hideBanner();
    }

    private AdView createAdView() {
        AdView newAdView = new AdView(activity);
        newAdView.setAdUnitId(adId);
        // Size and scale both come from AdBannerCfg, so the two views match and swapping them does
        // not change the banner's footprint.
        newAdView.setAdSize(AdBannerCfg.getAdmobBannerAdSize());
        newAdView.setScaleX(AdBannerCfg.getBannerScale());
        newAdView.setScaleY(AdBannerCfg.getBannerScale());
        newAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Tool.log_v("【AD】",
                        "AdMob Banner : " + adId + " : Closed");
                super.onAdClosed();

                onSdkAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Tool.log_v("【AD】",
                        "AdMob Banner : " + adId + " : Failed to load. errorMsg : " + errorCode);
                super.onAdFailedToLoad(errorCode);

                // Error code 3 is passed to the base error hook as true and every other code as
                // false; the code also forms the message.
                onSdkAdLoadError(errorCode == 3, "error " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                Tool.log_v("【AD】",
                        "AdMob Banner : " + adId + " : Clicked. Left Application");
                super.onAdLeftApplication();

                onSdkAdClicked();

                // A click that leaves the app is reported and also pauses the game.
                onPauseGameByAd();
            }

            @Override
            public void onAdLoaded() {
                Tool.log_v("【AD】",
                        "AdMob Banner : " + adId + " : Loaded");
                super.onAdLoaded();

                onSdkAdLoaded();
            }

            @Override
            public void onAdOpened() {
                Tool.log_v("【AD】",
                        "AdMob Banner : " + adId + " : Opened");
                super.onAdOpened();
            }
        });

        return newAdView;
    }

    public void autoPreload(){
        AdRequest.Builder builder = new AdRequest.Builder();
        // Unlike preloadCacheAd, this request registers each configured AdMob test device.
        for (String test_device : AdTestDeviceUtils.getAdmobTestDevices()) {
            builder.addTestDevice(test_device);
        }

        AdRequest adRequest = builder.build();
        onSdkAdStartLoading();
        // The load goes into the cache view, not the displayed one, so the visible banner stays in
        // place during the request.
        adViewCache.loadAd(adRequest);
    }

    @Override
    protected void preloadCacheAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        onSdkAdStartLoading();
        adViewCache.loadAd(adRequest);
        Tool.log_v("【AD】", "AdMob Banner : " + adId + " : start preload");
    }

    @Override
    protected void swap() {
        // After the exchange, the freshly loaded view becomes adView and the previously shown one
        // becomes the cache for the next load.
        AdView temp = adView;
        adView = adViewCache;
        adViewCache = temp;

        Tool.log_v("【AD】", "AdMob Banner : " + adId + " : Swap Ad.");
    }

    protected void removeView() {
        if (!isBannerWithBackgroundImage()) {
            adViewLayout.removeAllViews();
        } else {
            adViewBgLayout.removeAllViews();
        }
    }

    protected void addView() {
        Tool.log_v("【AD】", "AdMob Banner : " + adId + " : Add View");
        if (!isBannerWithBackgroundImage()) {
            adViewLayout.addView(adView);
        } else {
            adViewBgLayout.addView(adView);
        }
    }

    @Override
    protected void showCurrentAd() {
        // Clearing first takes the previously shown view (now the cache after a swap) out of the
        // container, because Android rejects adding a view that still has a parent.
        removeView();
        addView();
        adLayout.setVisibility(View.VISIBLE);
        Tool.log_v("【AD】", "AdMob Banner : " + adId + " : Show");
        onSdkAdShowing();
    }

    @Override
    public void showBanner() {
        super.showBanner();
        adLayout.setVisibility(View.VISIBLE);
        Tool.log_v("【AD】", "AdMob Banner : " + adId + " : Visible Show Banner");
    }

    @Override
    public void hideBanner() {
        super.hideBanner();
        adLayout.setVisibility(View.GONE);
        Tool.log_v("【AD】", "AdMob Banner : " + adId + " : Visible Hide Banner");
    }

    private static void log(String raw, String msg) {
        Tool.log_v("zglog", "AdAdapterBannerAdmob " + raw + " " + msg);
    }

    @Override
    public void onPause() {
        // Only the displayed view is paused and later resumed; adViewCache receives neither call.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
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
        // Each view is detached from whatever parent holds it before being destroyed, and the
        // cache view gets the same treatment below.
        if (adView != null) {
            ViewGroup parentView = (ViewGroup) adView.getParent();
            if (parentView != null) {
                parentView.removeView(adView);
            }
            adView.destroy();
        }
        if (adViewCache != null) {
            ViewGroup parentView = (ViewGroup) adViewCache.getParent();
            if (parentView != null) {
                parentView.removeView(adViewCache);
            }
            adViewCache.destroy();
        }

        super.onDestroy();
    }
}
