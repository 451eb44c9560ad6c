/*
 * Takes part in price bidding with a Pangle rewarded video, then plays the ad that won.
 * bidQueryPrice loads an ad, reads its price from the media extra info, and reports it through
 * OnSdkPriceReady or OnSdkPriceError. The caller then sends notifyWin or notifyLoss, which reach
 * the stored ad. preload does not fetch anything; it reports loaded at once and relies on the ad
 * kept by the price query. show attaches an interaction listener, and on close the adapter reports
 * either a reward or a plain close. isHangUp, isQueryingPrice and queryCount gate the load
 * callbacks so that a destructed or outdated query reports nothing.
 */
package com.facebook.appevents.a.adapter.pangle.bidding;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.facebook.appevents.a.bidding.IAdBidding;
import com.redsdk.tool.Tool;

import java.util.Map;

public class AdAdapterVideoPangleBid extends AdAdapter implements IAdBidding {
	private TTAdNative mTTAdNative = null;
	private AdSlot adVideoSlot = null;
	private TTRewardVideoAd videoAd = null;

	/**
	 * True while a load is outstanding; a repeated bidQueryPrice during that time returns without
	 * loading or reporting.
	 */
	private boolean isQueryingPrice = false;
	/**
	 * Set by destructCallback so that load results arriving later are ignored; cleared by
	 * bidQueryPrice and preload.
	 */
	private boolean isHangUp = false;
	// Counts the price queries, so that an answer to an older one is dropped.
	private int queryCount = 0;
	/**
	 * Written by onRewardVerify, read by onAdClose, and reset at the start of each price query.
	 */
	private boolean isAdRewardGot = false;

	@Override
	public void init(Activity runningActivity, String appId, String id, int iType) {
		super.init(runningActivity, appId, id, iType);
	}

	/**
	 * Runs only after the SDK reports success, on the first query; later queries reuse this native
	 * and slot.
	 */
	private void initVideoAd() {
		mTTAdNative = TTAdSdk.getAdManager().createAdNative(this.activity);
		adVideoSlot = new AdSlot.Builder().setCodeId(adId).build();

		Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + " : init");
	}

	@Override
	public void destructCallback() {
		Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + " : Destruct Callback");

		isHangUp = true;
		isQueryingPrice = false;
	}

	@Override
	public void bidQueryPrice() {
		isHangUp = false;
		isAdRewardGot = false;

		if (!TTAdSdk.isInitSuccess()) {
			Tool.log_v("\u3010AD\u3011", "Pangle SDK isn't initiated:" + adId);
			OnSdkPriceError("Pangle SDK isn't initiated");
			return;
		}

		if (mTTAdNative == null) {
			initVideoAd();
		}
		// The repeat call reports no price, so the caller only receives the answer of the query
		// already running.
		if (isQueryingPrice) {
			Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + " : requesting, waiting for last query finish.");
			return;
		}
		isQueryingPrice = true;
		// Example: query 1 is pending, destructCallback clears the flag, and a new call makes this
		// 2; query 1's callbacks then see 1 != 2 and return.
		final int query = ++queryCount;
		// Cleared so that a failed query leaves no earlier, already shown ad to show or notify.
		videoAd = null;
		Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + " : query price start.");

		mTTAdNative.loadRewardVideoAd(adVideoSlot, new TTAdNative.RewardVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				// Stale or hung-up results leave isQueryingPrice as it is, because a newer query
				// or destructCallback owns it.
				if (isHangUp || query != queryCount) return;

				isQueryingPrice = false;
				OnSdkPriceError(message);
				Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + " : preload(queryPrice) failed. errorCode: " + code + " errorMsg:" + message);
			}

			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
				if (isHangUp || query != queryCount) return;
				isQueryingPrice = false;
				if (ad == null) {
					OnSdkPriceError("video null when loaded");
					Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + " : is null");
					return;
				}

				// 获取ecpm，根据业务逻辑使用
				Map<String, Object> info = ad.getMediaExtraInfo();
				// Double, Float and Integer are converted, so Integer 150 gives 150.0; a missing
				// key or any other type leaves -1.
				Object priceObj = info.get("price");
				float ecpmPrice = -1.0f;
				try {
					if (priceObj instanceof Double) {
						ecpmPrice = ((Double)priceObj).floatValue();
					}
					else if (priceObj instanceof Float) {
						ecpmPrice = (float)priceObj;
					}
					else if (priceObj instanceof Integer) {
						ecpmPrice = ((Integer) priceObj).floatValue();
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}

				// Stored before the price decision so that notifyLoss below reaches this ad.
				videoAd = ad;
				Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + "start downLoad cache when queryPrice finished. ecpm is: " + ecpmPrice);

				// Only a negative value, such as the -1 left when no usable price was found,
				// counts as no price; 0.0 goes to OnSdkPriceReady.
				if (ecpmPrice < 0.0f) {
					OnSdkPriceError("price is 0.");
					notifyLoss(0.0f);
				}
				else {
					OnSdkPriceReady(ecpmPrice);
				}
			}

			@Override
			public void onRewardVideoCached() {
				// This callback does not check isHangUp, so the query flag is cleared even after
				// destructCallback, but not while a newer query is running.
				if (query != queryCount) return;
				isQueryingPrice = false;
				if (videoAd == null) {
					Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + " : is null");
					return;
				}

				Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + " : preload(query price) Cached success.");
			}
		});
	}

	@Override
	public void notifyWin(float winPrice) {
		Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + " : notify_result Win : " + winPrice);
		// videoAd is null if no ad loaded or if a newer query cleared it, and then nothing is
		// sent.
		if (videoAd != null) {
			videoAd.win((double)winPrice);
		}
	}

	@Override
	public void notifyLoss(float lossPrice) {
		Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + " : notify_result Loss : " + lossPrice);
		if (videoAd != null) {
			videoAd.loss((double)lossPrice, null, null);
		}
	}

	@Override
	public void preload() {
		// No network load happens here; show must still find the videoAd set by bidQueryPrice.
		isHangUp = false;

		onSdkAdStartLoading();
		onSdkAdLoaded();
	}

	@Override
	public void show() {
		super.show();

		// If there is no ad or it cannot be shown, closed is reported at once so the caller is not
		// left waiting.
		if(videoAd != null && isAdCanShow()) {
			bindAdListener(videoAd);
			videoAd.showRewardVideoAd(activity);
		}
		else {
			onSdkAdClosed();
		}
	}

	private void bindAdListener(TTRewardVideoAd ad) {
		ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
			@Override
			public void onAdShow() {
				onSdkAdShowing();
				onPauseGameByAd();
				Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + " : show.");
			}

			@Override
			public void onAdVideoBarClick() {
				onSdkAdClicked();
				onPauseGameByAd();
				Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + " : clicked.");
			}

			@Override
			public void onAdClose() {
				// Only one of reward or close is reported for each close, chosen by the latest
				// onRewardVerify result.
				if (isAdRewardGot) {
					Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + " : Video reward verify");
					onSdkVideoAdRewardGot();
				}
				else {
					Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + " : closed.");
					onSdkAdClosed();
				}
			}

			@Override
			public void onVideoComplete() {
				Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + " : play complete.");
			}

			@Override
			public void onVideoError() {
				Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + " : play error.");
			}

			@Override
			public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
				if (rewardVerify) {
					//奖励校验成功
					Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + " : Got Reward");
					isAdRewardGot = true;
				} else {
					//奖励校验失败
					Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + " : reward Failure. ErrorCode :" + errorCode + " : errorMsg : " + errorMsg);

					isAdRewardGot = false;
				}
			}

			@Override
			public void onSkippedVideo() {
				Tool.log_v("\u3010AD\u3011", "Pangle Video Bid : " + adId + "skipped");
			}
		});
	}
}
