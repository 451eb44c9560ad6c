/*
 * Holds the base ad unit and its factory. create maps an integer ad type code to a subclass, or to
 * this class, whose methods do nothing. init then stores the activity, key, ad id and type that
 * later calls use. Subclasses override the load, show and lifecycle methods. Every callback method
 * here forwards an ad SDK event to native game code through AdJniHelper, posted to the Cocos2d-x
 * GL thread. The adapter key given to init is the handle each callback passes back, so init must
 * run first or the native side gets a null key.
 */
package com.facebook.appevents.a.adapter;

import android.app.Activity;
import android.os.Build;

import com.facebook.appevents.a.AdJniHelper;
import com.facebook.appevents.a.adapter.admob.AdAdapterAppOpenAdmob;
import com.facebook.appevents.a.adapter.admob.AdAdapterBannerAdmob;
import com.facebook.appevents.a.adapter.admob.AdAdapterInterstitialAdmob;
import com.facebook.appevents.a.adapter.admob.AdAdapterVideoAdmob;
import com.facebook.appevents.a.adapter.applovin.AdAdapterBannerApplovin;
import com.facebook.appevents.a.adapter.applovin.AdAdapterInterstitialApplovin;
import com.facebook.appevents.a.adapter.applovin.AdAdapterVideoApplovin;
import com.facebook.appevents.a.adapter.chartboost.AdAdapterInterstitialChartboost;
import com.facebook.appevents.a.adapter.criteo.bidding.AdAdapterInterstitialCriteoBid;
import com.facebook.appevents.a.adapter.facebook.AdAdapterBannerFacebook;
import com.facebook.appevents.a.adapter.facebook.AdAdapterInterstitialFacebook;
import com.facebook.appevents.a.adapter.facebook.AdAdapterNativeFacebook;
import com.facebook.appevents.a.adapter.facebook.AdAdapterVideoFacebook;
import com.facebook.appevents.a.adapter.facebook.bidding.AdAdapterBannerFacebookBid;
import com.facebook.appevents.a.adapter.facebook.bidding.AdAdapterInterstitialFacebookBid;
import com.facebook.appevents.a.adapter.facebook.bidding.AdAdapterVideoFacebookBid;
import com.facebook.appevents.a.adapter.iron_source.AdAdapterInterstitialIronSource;
import com.facebook.appevents.a.adapter.iron_source.AdAdapterVideoIronSource;
import com.facebook.appevents.a.adapter.pangle.AdAdapterBannerPangle;
import com.facebook.appevents.a.adapter.pangle.AdAdapterInterstitialPangle;
import com.facebook.appevents.a.adapter.pangle.AdAdapterVideoPangle;
import com.facebook.appevents.a.adapter.pangle.bidding.AdAdapterBannerPangleBid;
import com.facebook.appevents.a.adapter.pangle.bidding.AdAdapterInterstitialPangleBid;
import com.facebook.appevents.a.adapter.pangle.bidding.AdAdapterVideoPangleBid;
import com.facebook.appevents.a.adapter.smaato.AdAdapterBannerSmaato;
import com.facebook.appevents.a.adapter.tapjoy.AdAdapterVideoTapjoy;
import com.facebook.appevents.a.adapter.unity.AdAdapterInterstitialUnity;
import com.facebook.appevents.a.adapter.unity.AdAdapterVideoUnity;
import com.facebook.appevents.a.adapter.vungle.AdAdapterInterstitialVungle;
import com.facebook.appevents.a.adapter.vungle.AdAdapterVideoVungle;
import com.redsdk.tool.Tool;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AdAdapter {

    /**
     * Type codes are grouped by hundreds: 1xx interstitial, 2xx native, 3xx video, 4xx banner and
     * 5xx app-open. AdPlatformAdapter.getAdPlatformForAdType takes the last two digits as the
     * platform code, so 305 maps to platform 5.
     */
    public static final int AdType_Interstitial_Admob = 100;
    public static final int AdType_Interstitial_Facebook = 101;
    public static final int AdType_Interstitial_Chartboost = 102;
    public static final int AdType_Interstitial_Applovin = 103;
    public static final int AdType_Interstitial_Vungle = 104;
    public static final int AdType_Interstitial_Unity = 105;
    public static final int AdType_Interstitial_IronSource = 107;

    public static final int AdType_Interstitial_Facebook_Bid = 109;
    public static final int AdType_Interstitial_Criteo_Bid = 110;

    public static final int AdType_Interstitial_Pangle = 111;
    public static final int AdType_Interstitial_Pangle_Bid = 112;

    public static final int AdType_Native_Facebook = 201;
    public static final int AdType_Native_Bulldog = 206;
    public static final int AdType_Video_Admob = 300;
    public static final int AdType_Video_Facebook = 301;
    public static final int AdType_Video_Unity = 305;
    public static final int AdType_Video_Vungle = 304;
    public static final int AdType_Video_Applovin = 306;
    public static final int AdType_Video_IronSource = 307;
    public static final int AdType_Video_Tapjoy = 308;

    public static final int AdType_Video_Facebook_Bid = 309;

    public static final int AdType_Video_Pangle = 310;
    public static final int AdType_Video_Pangle_Bid = 311;

    public static final int AdType_Banner_Admob = 400;
    public static final int AdType_Banner_Facebook = 401;
    public static final int AdType_Banner_Criteo_Bid = 402;
    public static final int AdType_Banner_Facebook_Bid = 403;
    public static final int AdType_Banner_Smaato = 405;
    public static final int AdType_Banner_Applovin = 406;

    public static final int AdType_Banner_Pangle = 407;
    public static final int AdType_Banner_Pangle_Bid = 408;

    public static final int AdType_AppOpenAds_Admob = 500;

    /**
     * These fields are set only by init. Subclasses read them when they load and show ads. The
     * callbacks read adapterKey and adId when their posted task runs, not when it is posted, so a
     * later init changes the values they send.
     */
    protected Activity activity;
    protected String adapterKey;
    protected String adId;
    protected int adType;

    /**
     * The factory never returns null. A code with no case, such as 206 or 402, falls through to
     * default and gets a plain AdAdapter, which is never ready and ignores show, so callers need
     * no null check.
     */
    public static AdAdapter create(int adType) {
        AdAdapter adapter;
        switch (adType) {
            case AdAdapter.AdType_Interstitial_Admob:
                adapter = new AdAdapterInterstitialAdmob();
                break;
            case AdAdapter.AdType_Interstitial_Facebook:
                adapter = new AdAdapterInterstitialFacebook();
                break;
            case AdAdapter.AdType_Interstitial_Applovin:
                adapter = new AdAdapterInterstitialApplovin();
                break;
            case AdAdapter.AdType_Interstitial_Chartboost:
                adapter = new AdAdapterInterstitialChartboost();
                break;
            case AdAdapter.AdType_Interstitial_Unity:
                // Below KitKat (API 19) this type gets the do-nothing base class instead of the
                // subclass. The video case at 140 does the same.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    adapter = new AdAdapterInterstitialUnity();
                } else {
                    adapter = new AdAdapter();
                }
                break;
            case AdAdapter.AdType_Interstitial_IronSource:
                adapter = new AdAdapterInterstitialIronSource();
                break;
            case AdAdapter.AdType_Interstitial_Vungle:
                adapter = new AdAdapterInterstitialVungle();
                break;
            case AdAdapter.AdType_Interstitial_Facebook_Bid:
                adapter = new AdAdapterInterstitialFacebookBid();
                break;
            case AdAdapter.AdType_Interstitial_Criteo_Bid:
                adapter = new AdAdapterInterstitialCriteoBid();
                break;
            case AdAdapter.AdType_Interstitial_Pangle:
                adapter = new AdAdapterInterstitialPangle();
                break;
            case AdAdapter.AdType_Interstitial_Pangle_Bid:
                adapter = new AdAdapterInterstitialPangleBid();
                break;
            case AdAdapter.AdType_Native_Facebook:
                adapter = new AdAdapterNativeFacebook();
                break;
            case AdAdapter.AdType_Video_Admob:
                adapter = new AdAdapterVideoAdmob();
                break;
            case AdAdapter.AdType_Video_Facebook:
                adapter = new AdAdapterVideoFacebook();
                break;
            case AdAdapter.AdType_Video_Unity:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    adapter = new AdAdapterVideoUnity();
                } else {
                    adapter = new AdAdapter();
                }
                break;
            case AdAdapter.AdType_Video_Vungle:
                adapter = new AdAdapterVideoVungle();
                break;
            case AdAdapter.AdType_Video_Applovin:
                adapter = new AdAdapterVideoApplovin();
                break;
            case AdAdapter.AdType_Video_IronSource:
                adapter = new AdAdapterVideoIronSource();
                break;
            case AdAdapter.AdType_Video_Tapjoy:
                adapter = new AdAdapterVideoTapjoy();
                break;
            case AdAdapter.AdType_Video_Facebook_Bid:
                adapter = new AdAdapterVideoFacebookBid();
                break;
            case AdAdapter.AdType_Video_Pangle:
                adapter = new AdAdapterVideoPangle();
                break;
            case AdAdapter.AdType_Video_Pangle_Bid:
                adapter = new AdAdapterVideoPangleBid();
                break;
            case AdAdapter.AdType_Banner_Admob:
                adapter = new AdAdapterBannerAdmob();
                break;
            case AdAdapter.AdType_Banner_Facebook:
                adapter = new AdAdapterBannerFacebook();
                break;
            case AdAdapter.AdType_Banner_Smaato:
                adapter = new AdAdapterBannerSmaato();
                break;
            case AdAdapter.AdType_Banner_Applovin:
                adapter = new AdAdapterBannerApplovin();
                break;
            case AdAdapter.AdType_Banner_Facebook_Bid:
                adapter = new AdAdapterBannerFacebookBid();
                break;
            case AdAdapter.AdType_Banner_Pangle:
                adapter = new AdAdapterBannerPangle();
                break;
            case AdAdapter.AdType_Banner_Pangle_Bid:
                adapter = new AdAdapterBannerPangleBid();
                break;
            case AdAdapter.AdType_AppOpenAds_Admob:
                adapter = new AdAdapterAppOpenAdmob();
                break;
            default:
                adapter = new AdAdapter();
                break;
        }
        return adapter;
    }

    /**
     * Stores the values without checking them. AdAdapterBanner overrides this and calls it first,
     * because its view setup needs activity to be set.
     */
    public void init(Activity activity, String key, String id, int adType) {
        this.activity = activity;
        adapterKey = key;
        adId = id;
        this.adType = adType;
    }

    /**
     * The base class always reports not ready. The default adapter from create therefore never
     * shows anything.
     */
    public boolean isReady() {
        return false;
    }

    public void preload() {
    }

    public void show() {
    }

    /**
     * The alpha is ignored here and this just calls show. Only a subclass that overrides this
     * method uses the value.
     */
    public void showWithAlpha(float alpha){
        this.show();
    }

    public void showBanner() {
    }
    public void hideBanner() {
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onStart() {

    }

    public void onDestroy() {

    }

    public void hide() {
    }

    public int getAdType() {
        return adType;
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * These are protected hooks that return true by default. A subclass can override them to block
     * preloading or showing.
     */
    protected boolean isAdCanPreload() {
        return true;
    }

    protected boolean isAdCanShow() {
        return true;
    }

    public void nativeAdClicked() {
    }

    public void nativeAdShow() {
    }

    public void nativeAdClosed() {
    }

    public void nativeAdChoiceClicked() {
    }

    /**
     * Returns an empty string when there is no native ad content, as in the base class.
     */
    public String getNatvieAdContentJson() {
        return "";
    }

    // callbacks
    public void onSdkAdStartLoading() {
        // Each callback below follows the same pattern: an optional log line, then a Runnable
        // posted to the GL thread that makes one AdJniHelper call.
        Tool.log_v("【ad", "onSdkAdStartLoading_adapterKey:" + adapterKey);
        // The SDK may call back on any thread, but native engine code must run on the GL thread.
        // Posting the call here keeps the JNI call off the SDK's callback thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdJniHelper.nativeOnAdStartLoading(adapterKey);
            }
        });
    }
    public void onSdkAdLoaded() {
        Tool.log_v("【ad", "onSdkAdLoaded_adapterKey:" + adapterKey);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdJniHelper.nativeOnAdLoaded(adapterKey);
            }
        });
    }

    /**
     * The parameters are final so the anonymous Runnable can capture them. Their values are taken
     * at call time and passed unchanged to native code.
     */
    public void onSdkAdLoadError(final boolean isNoFill, final String errorInfo) {
        Tool.log_v("【ad", "onSdkAdLoadError_adapterKey:" + adapterKey + " " + errorInfo);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdJniHelper.nativeOnAdLoadError(adapterKey, isNoFill, errorInfo);
            }
        });
    }

    /**
     * Unlike the load callbacks, this one sends adId along with adapterKey. It writes no log line.
     */
    public void onSdkChangeLoadedState2Failed() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdJniHelper.nativeOnChangeLoadedState2Failed(adapterKey, adId);
            }
        });
    }

    /**
     * Sends only adapterKey, and writes no log line.
     */
    public void onSdkAdContinue() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdJniHelper.onSdkAdContinue(adapterKey);
            }
        });
    }

    public void onSdkAdShowing() {
        Tool.log_v("【ad", "onSdkAdShowing_adapterKey:" + adapterKey);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdJniHelper.nativeOnAdShow(adapterKey, adId);
            }
        });
    }

    public void onSdkAdClosed() {
        Tool.log_v("【ad", "error_onSdkAdClosed_adapterKey:" + adapterKey + ",adId:" + adId);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdJniHelper.nativeOnAdClosed(adapterKey, adId);
            }
        });
    }

    public void onSdkAdClicked() {
        Tool.log_v("【ad", "onSdkAdClicked_adapterKey:" + adapterKey);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdJniHelper.nativeOnAdClicked(adapterKey, adId);
            }
        });
    }

    public void onSdkVideoAdRewardGot() {
        Tool.log_v("【ad", "onSdkVideoAdRewardGot_adapterKey:" + adapterKey);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdJniHelper.nativeOnVideoAdRewardGot(adapterKey, adId);
            }
        });
    }

    public void onPauseGameByAd() {
        Tool.log_v("【ad", "onPauseGameByAd_adapterKey:" + adapterKey);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdJniHelper.nativeOnPauseGameByAd(adapterKey, adId);
            }
        });
    }

    /**
     * The price goes to native code as the float it was given. Nothing here converts or checks it.
     */
    public void OnSdkPriceReady(final float price) {
        Tool.log_v("【ad", "OnSdkPriceReady_adapterKey:" + adapterKey);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdJniHelper.nativeCallbackOnPriceReady(adapterKey, price);
            }
        });
    }

    public void OnSdkPriceError(final String errorMsg) {
        Tool.log_v("【ad", "OnSdkPriceError_adapterKey:" + adapterKey);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdJniHelper.nativeCallbackOnPriceError(adapterKey, errorMsg);
            }
        });
    }

    /**
     * The encrypted CPM string is passed through as is, without being read or decoded here.
     */
    public void OnSdkFacebookGotEncryptCPM(final String encryptedCPM) {
        Tool.log_v("【ad", "OnSdkFacebookGotEncryptCPM_adapterKey:" + adapterKey);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdJniHelper.nativeCallbackOnFacebookGotEncryptCPM(adapterKey, encryptedCPM);
            }
        });
    }

    /**
     * Prefixes the class name and tag, then writes at verbose level under its own log tag.
     */
    private static void log(String tag, String msg) {
        Tool.log_v("zglog", "AdAdapter " + tag + " " + msg);
    }

}
