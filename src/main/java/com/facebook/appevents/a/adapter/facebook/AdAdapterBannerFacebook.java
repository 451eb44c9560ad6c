/*
 * Shows Facebook ads SDK banners in a bottom-anchored container laid over the activity's content.
 * Each preload builds a fresh AdView, adds it to the layout at once and keeps the previous view in
 * oldAdView. When the load succeeds the old view is destroyed and removed; when it fails the new
 * view is destroyed and the old one becomes current again. The listener callbacks share curAdView
 * and oldAdView with preload and onDestroy.
 */
package com.facebook.appevents.a.adapter.facebook;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.facebook.appevents.a.cfg.AdBannerCfg;
import com.redsdk.tool.Tool;

public class AdAdapterBannerFacebook extends AdAdapter{
    private LinearLayout adLayout;
    private LinearLayout adViewLayout;
    private  AdView curAdView = null;
    private  AdView oldAdView = null;

    @Override
    public void init(Activity activity, String adapterKey, String adId, int adType) {
        super.init(activity, adapterKey, adId, adType);

        // adLayout fills the whole content area and pushes adViewLayout to its bottom;
        // adViewLayout centers the banner horizontally, gets a black background and takes its
        // bottom margin from AdBannerCfg.
        adLayout = new LinearLayout(activity);
        adLayout.setGravity(Gravity.BOTTOM);
        adViewLayout = new LinearLayout(activity);
        adViewLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,0, AdBannerCfg.getBannerBottomMargin());
        adViewLayout.setLayoutParams(layoutParams);
        adViewLayout.setBackgroundColor(Color.BLACK);
        adLayout.addView(adViewLayout);
        activity.addContentView(adLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The banner starts hidden and stays hidden until showBanner is called, even after ads
        // load.
        hideBanner();
    }


    @Override
    public void preload() {
        Tool.log_v("bannerTest2","facebook_preload");
        super.preload();
        onSdkAdStartLoading();
        // The current view is kept as oldAdView so it stays on screen while its replacement loads.
        oldAdView = curAdView;
        curAdView = new AdView(activity, adId, AdBannerCfg.getFacebookBannerSize());
        curAdView.setScaleX(AdBannerCfg.getBannerScale());
        curAdView.setScaleY(AdBannerCfg.getBannerScale());
        // The new view joins the layout before loading, so both views can sit in adViewLayout
        // until the old one is destroyed and removed.
        adViewLayout.addView(curAdView);
        curAdView.loadAd(curAdView.buildLoadAdConfig().withAdListener(new AdListener(){
            public void onError(Ad ad, AdError error) {
                Tool.log_v("bannerTest2","facebook_onError("+error.getErrorCode()+")"+
                        error.getErrorMessage()+"--ADID:" + ad.getPlacementId());
                // The first argument is true only for the SDK's no-fill code; the message reads as
                // banner(code) followed by the SDK text.
                onSdkAdLoadError(error.getErrorCode() == AdError.NO_FILL_ERROR_CODE,"banner("+error.getErrorCode()+")"+error.getErrorMessage());
                //出错及时释放
                // The previous view, still shown, becomes the current one again.
                if(curAdView != null){
                    curAdView.destroy();
                    adViewLayout.removeView(curAdView);
                }
                curAdView = oldAdView;
                oldAdView = null;
            }
            public void onAdLoaded(Ad ad) {
                Tool.log_v("bannerTest2","facebook_onAdLoaded: " + ad.getPlacementId());
                onSdkAdLoaded();
                // Nothing to release on the first successful load, when there was no previous
                // view.
                if(oldAdView != null){
                    oldAdView.destroy();
                    adViewLayout.removeView(oldAdView);
                    oldAdView = null;
                }
            }
            public void onAdClicked(Ad ad) {
                Tool.log_v("bannerTest","facebook_onAdClicked： " + ad.getPlacementId());
                onSdkAdClicked();
                onPauseGameByAd();
            }
            public void onLoggingImpression(Ad ad) {
                Tool.log_v("bannerTest2","facebook_onLoggingImpression： " + ad.getPlacementId());
            }
        }).build());
    }

    @Override
    public void showBanner() {
        super.showBanner();
        adLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBanner() {
        super.hideBanner();
        adLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Both references are nulled after destroy, so a callback arriving later finds no view to
        // destroy.
        if(curAdView != null){
            curAdView.destroy();
            curAdView = null;
        }
        if(oldAdView != null){
            oldAdView.destroy();
            oldAdView = null;
        }
        super.onDestroy();
    }

}
