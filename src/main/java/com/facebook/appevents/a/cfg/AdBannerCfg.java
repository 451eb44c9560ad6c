/*
 * Holds process-wide banner ad settings in static fields: the AdMob and Audience Network banner
 * sizes, a scale, a bottom margin, a height and two background image resource ids. Callers read
 * them through the static getters. The two sizes can be changed only through the Billiards_
 * methods, which set them to the same standard banner sizes the fields already start with.
 */
package com.facebook.appevents.a.cfg;

import android.content.Context;

import com.google.android.gms.ads.AdSize;

public class AdBannerCfg {

    public static AdSize getAdmobBannerAdSize() {
        return admobBannerAdSize;
    }

    private static void setAdmobBannerAdSize(AdSize admobBannerAdSize) {
        AdBannerCfg.admobBannerAdSize = admobBannerAdSize;
    }
    /**
     * Starts as the standard AdMob banner. Only Billiards_SetAdmobBannerAdSize writes it, and it
     * writes the same value.
     */
    private static AdSize admobBannerAdSize = AdSize.BANNER;

    private static com.facebook.ads.AdSize facebookBannerSize = com.facebook.ads.AdSize.BANNER_HEIGHT_50;

    public static int getBannerBottomMargin() {
        return bannerBottomMargin;
    }

    public static void setBannerBottomMargin(int bannerBottomMargin) {
        AdBannerCfg.bannerBottomMargin = bannerBottomMargin;
    }

    public static float getBannerScale() {
        return bannerScale;
    }

    public static void setBannerScale(float bannerScale) {
        AdBannerCfg.bannerScale = bannerScale;
    }

    /**
     * These defaults, scale 1.0f and margin 0, hold until the matching setter is called.
     */
    private static float bannerScale  = 1.0f;
    private static  int  bannerBottomMargin  = 0;
    public static com.facebook.ads.AdSize getFacebookBannerSize() {
        return facebookBannerSize;
    }

    private static void setFacebookBannerSize(com.facebook.ads.AdSize facebookBannerSize) {
        AdBannerCfg.facebookBannerSize = facebookBannerSize;
    }

    /**
     * Always measures the standard AdMob BANNER size rather than admobBannerAdSize, converting its
     * height to pixels for the given context's screen density.
     */
    public static float getBannerPixHeight(Context ctx){
        return AdSize.BANNER.getHeightInPixels(ctx);
    }

    public static void Billiards_SetAdmobBannerAdSize(){
        setAdmobBannerAdSize(AdSize.BANNER);
    }

    public static void Billiards_SetFacebookBannerSize(){
        setFacebookBannerSize(com.facebook.ads.AdSize.BANNER_HEIGHT_50);
    }

    /**
     * Stays 0.0f until setBannerHeight stores a value; getBannerPixHeight does not read it.
     */
    private static float bannerHeight = 0.0f;
    public static float getBannerHeight() {
        return bannerHeight;
    }

    public static void setBannerHeight(float bannerHeight) {
        AdBannerCfg.bannerHeight = bannerHeight;
    }

    /**
     * Both background resource ids stay -1 until their setters are called.
     */
    private static int backgroundImageResource = -1;

    public static int getBackgroundImageResource() {
        return backgroundImageResource;
    }

    public static void setBackgroundImageResource(int backgroundImageResource) {
        AdBannerCfg.backgroundImageResource = backgroundImageResource;
    }
    private static int backgroundImageResource2 = -1;
    public static int getBackgroundImageResource2() {
        return backgroundImageResource2;
    }
    public static void setBackgroundImageResource2(int backgroundImageResource2) {
        AdBannerCfg.backgroundImageResource2 = backgroundImageResource2;
    }
}
