/*
 * Loads a Facebook native ad for one placement and hands it to the game as text instead of views.
 * The game draws its own layout and then calls back for show, click, AdChoices and close. Clicks
 * are handled here by opening the ad's link in an external activity. A single field holds the
 * NativeAd, which preload replaces and onDestroy releases.
 */
package com.facebook.appevents.a.adapter.facebook;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.redsdk.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native ad adapter. The game draws the ad from the texts of getNatvieAdContentJson and reports
 * its show, click and close through the nativeAd* calls. Each preload destroys the previous ad.
 */
public class AdAdapterNativeFacebook extends AdAdapter {
    private NativeAd nativeAd = null;

    @Override
    public void preload() {
        // Returns silently when the base class forbids a load, and leaves any earlier ad in place.
        if (!isAdCanPreload()) {
            return;
        }
        if (nativeAd != null) {
            // The old ad is released before it is replaced, and isLoaded stays false until the new
            // ad loads.
            nativeAd.destroy();
            nativeAd = null;
        }
        nativeAd = new NativeAd(activity, adId);
        onSdkAdStartLoading();
        // The listener travels in the load configuration, so results come back through onAdLoaded
        // or onError.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Tool.log_v("【ad】", "Facebook Native : " + adId + " : media downloaded");
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Tool.log_v("【ad】", "Facebook Native : " + adId + " : load error " + error.getErrorCode());
                // Only the SDK's no-fill code counts as no-fill. The message is prefixed with the
                // bracketed code, so code 1001 gives 【1001】 followed by the SDK's text.
                onSdkAdLoadError(error.getErrorCode() == AdError.NO_FILL_ERROR_CODE, "【" + error.getErrorCode() + "】" + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Tool.log_v("【ad】", "Facebook Native : " + adId + " : loaded");
                onSdkAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Clicks the SDK detects are only reported. nativeAdClicked also pauses the game
                // and opens the link.
                onSdkAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Tool.log_v("【ad】", "Facebook Native : " + adId + " : impression");
            }
        }).build());
    }

    /**
     * True only when an ad object exists and the SDK reports it as loaded; every guard below
     * depends on this.
     */
    private boolean isLoaded() {
        return nativeAd != null && nativeAd.isAdLoaded();
    }

    /**
     * "" until an ad has loaded.
     */
    @Override
    public String getNatvieAdContentJson() {
        // The same empty result stands for both "not loaded" and a JSON failure.
        if (!isLoaded()) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key, so any text the SDK returns as
            // null is simply missing from the JSON.
            json.put("title", nativeAd.getAdHeadline());
            json.put("body", nativeAd.getAdBodyText());
            json.put("callToAction", nativeAd.getAdCallToAction());
            json.put("socialContext", nativeAd.getAdSocialContext());
            json.put("sponsored", nativeAd.getSponsoredTranslation());
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void nativeAdShow() {
        // Like a full-screen show, a show with nothing loaded reports closed at once.
        if (isLoaded()) {
            onSdkAdShowing();
        } else {
            onSdkAdClosed();
        }
    }

    @Override
    public void nativeAdClicked() {
        if (!isLoaded()) {
            return;
        }
        // The click is reported and the game paused before leaving for the link.
        onSdkAdClicked();
        onPauseGameByAd();
        openUrl(nativeAd.getAdLinkUrl());
    }

    @Override
    public void nativeAdClosed() {
        // Closed is reported unconditionally, even when nothing is loaded.
        onSdkAdClosed();
    }

    @Override
    public void nativeAdChoiceClicked() {
        if (!isLoaded()) {
            return;
        }
        // Opens the AdChoices link without reporting a click.
        openUrl(nativeAd.getAdChoicesLinkUrl());
    }

    private void openUrl(String url) {
        Tool.log_v("【ad】", "Facebook Native : " + adId + " : open " + url);
        try {
            // If no installed app can open the URL, the ActivityNotFoundException is caught and
            // only logged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Tool.log_v("【ad】", "Facebook Native : " + adId + " : no activity for " + url);
        }
    }

    @Override
    public void onDestroy() {
        // The native ad is released before the base class's teardown runs.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
