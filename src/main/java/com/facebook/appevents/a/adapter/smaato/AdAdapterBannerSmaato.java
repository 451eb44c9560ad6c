/*
 * Shows Smaato banners with two BannerViews: one is displayed while the other loads the next ad.
 * preloadCacheAd loads into the cache view and reports through the shared listener. swap exchanges
 * the two references, so a loaded cache becomes the current view. showCurrentAd then replaces the
 * container's contents with the current view. Auto reload is off, so new ads arrive only through
 * preloadCacheAd, and an expired ad marks the loaded state as failed.
 */
package com.facebook.appevents.a.adapter.smaato;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.appevents.a.TestAdManager;
import com.facebook.appevents.a.adapter.AdAdapterBanner;
import com.facebook.appevents.a.cfg.AdBannerCfg;
import com.redsdk.tool.Tool;
import com.smaato.sdk.banner.ad.AutoReloadInterval;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;
import com.smaato.sdk.core.SmaatoSdk;

public class AdAdapterBannerSmaato extends AdAdapterBanner {
	/**
	 * bannerView is the one placed in the layout; bannerViewCache receives each new load.
	 */
	private BannerView bannerView = null;
	private BannerView bannerViewCache = null;

	@Override
	public void init(Activity runningActivity, String adapterKey, String adId, int adType) {
		super.init(runningActivity, adapterKey, adId, adType);

		Tool.log_v("\u3010AD\u3011", "Smaato Banner : " + adId + " : init.");

		// Both views are built up front, and hideBanner keeps the layout gone until a banner is
		// shown.
		bannerView = createAdView();
		bannerViewCache = createAdView();

		hideBanner();
	}

	private BannerView createAdView() {
		BannerView bannerView = new BannerView(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bannerView.setLayoutParams(layoutParams);
		bannerView.setScaleX(AdBannerCfg.getBannerScale());
		bannerView.setScaleY(AdBannerCfg.getBannerScale());
		// Without this the view would refresh by itself, outside the swap-and-show cycle.
		bannerView.setAutoReloadInterval(AutoReloadInterval.DISABLED);
		bannerView.setEventListener(new BannerView.EventListener() {
			@Override
			public void onAdLoaded(BannerView bannerView) {
				Tool.log_v("\u3010AD\u3011", "Smaato Banner : " + adId + " : Loaded.");
				onSdkAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(BannerView bannerView, BannerError bannerError) {
				Tool.log_v("\u3010AD\u3011", "Smaato Banner : " + adId + " : Failed To Load. errorMsg:" + bannerError.toString() + "(Publish ID: " + SmaatoSdk.getPublisherId() + ")");

				// The first argument is true only for NO_AD_AVAILABLE; every other error passes
				// false.
				onSdkAdLoadError(bannerError == BannerError.NO_AD_AVAILABLE, "error " +bannerError.toString());
			}

			@Override
			public void onAdImpression(BannerView bannerView) {
				Tool.log_v("\u3010AD\u3011", "Smaato Banner : " + adId + " : Impression.");
			}

			@Override
			public void onAdClicked(BannerView bannerView) {
				Tool.log_v("\u3010AD\u3011", "Smaato Banner : " + adId + " : Clicked.");
				onSdkAdClicked();
				onPauseGameByAd();
			}

			@Override
			public void onAdTTLExpired(BannerView bannerView) {
				Tool.log_v("\u3010AD\u3011", "Smaato Banner : " + adId + " : Time to Live expired.");
				onSdkChangeLoadedState2Failed();
			}
		});

		return bannerView;
	}

	@Override
	protected void preloadCacheAd() {
		onSdkAdStartLoading();
		// In test mode a fixed placement ID replaces adId; the size is 320x50 in both branches.
		if (TestAdManager.getIsTestSmaato()) {
			bannerViewCache.loadAd("130626424", BannerAdSize.XX_LARGE_320x50);
		}
		else {
			bannerViewCache.loadAd(adId, BannerAdSize.XX_LARGE_320x50);
		}
		Tool.log_v("\u3010AD\u3011", "Smaato Banner : " + adId + " : Preloading.");
	}

	private void addView() {
		// The container depends on the background-image flag, and removeView checks the same flag
		// so it clears the matching container.
		if (!isBannerWithBackgroundImage()) {
			adViewLayout.addView(bannerView);
		}
		else {
			adViewBgLayout.addView(bannerView);
		}
	}

	private void removeView() {
		if (!isBannerWithBackgroundImage()) {
			adViewLayout.removeAllViews();
		}
		else {
			adViewBgLayout.removeAllViews();
		}
	}

	@Override
	protected void swap() {
		// Only the references are exchanged; no view is attached or detached until showCurrentAd
		// runs.
		BannerView bannerViewTemp = bannerView;
		bannerView = bannerViewCache;
		bannerViewCache = bannerViewTemp;
	}

	@Override
	protected void showCurrentAd() {
		// Clearing the container first prevents the old view from staying beside the new one, and
		// prevents adding a view that already has a parent.
		removeView();
		addView();

		adLayout.setVisibility(View.VISIBLE);

		onSdkAdShowing();
		Tool.log_v("\u3010AD\u3011", "Smaato Banner : " + adId + " : Show.");
	}

	@Override
	public void showBanner() {
		super.showBanner();
		adLayout.setVisibility(View.VISIBLE);

		Tool.log_v("\u3010AD\u3011", "Smaato Banner Bid : " + adId + " : Show.");
	}

	@Override
	public void hideBanner() {
		super.hideBanner();
		adLayout.setVisibility(View.GONE);

		Tool.log_v("\u3010AD\u3011", "Smaato Banner Bid : " + adId + " : Hide.");
	}

	@Override
	public void onDestroy() {
		// Both views are destroyed before the base class tears down its layouts.
		if (bannerView != null) bannerView.destroy();
		if (bannerViewCache != null) bannerViewCache.destroy();
		super.onDestroy();
	}
}
