/*
 * Reads details of this install. The channel and sub-channel come from the application's manifest
 * meta-data, the country code from telephony or the locale, and the advertising id from a static
 * cache. handSendRequest gathers these, together with the version code, into one Firebase
 * Analytics event.
 */
package com.belvalix.returned;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.redsdk.all.RedData;
import com.redsdk.tool.Tool;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Channel, country and advertising id of this install, and the retention report.
 */
public class Return {
	/**
	 * setGoogleId stores its argument without checking it, so a null passed in is what getGoogleId
	 * later returns.
	 */
	private static String googleId = "";

	public static String getChannel() {
		return getMetaData("CHANNEL");
	}

	public static String getSubChannel() {
		return getMetaData("SUB_CHANNEL");
	}

	/**
	 * Returns "" instead of null when the meta-data bundle is missing, the key is absent, the
	 * package lookup fails, or the value is not stored as a String, such as a numeric entry.
	 */
	public static String getMetaData(String name) {
		Context context = Cocos2dxActivity.getContext();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? "" : info.metaData.getString(name, "");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	// The SIM's country, else the network's, else the locale's; upper case.
	public static String getCountryCode() {
		TelephonyManager tm = (TelephonyManager) Cocos2dxActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// tm may be null, so each telephony lookup is guarded and falls through to the next
		// source.
		String country = tm == null ? null : tm.getSimCountryIso();
		if (country == null || country.isEmpty()) {
			country = tm == null ? null : tm.getNetworkCountryIso();
		}
		if (country == null || country.isEmpty()) {
			country = Locale.getDefault().getCountry();
		}
		// Locale.US keeps the upper-casing fixed under any default locale, so "gb" becomes "GB".
		// If the locale has no country either, the result is "".
		return country.toUpperCase(Locale.US);
	}

	// The advertising id cached by setGoogleId, "" until then.
	public static String getGoogleId() {
		return googleId;
	}

	public static void setGoogleId(String id) {
		googleId = id;
	}

	public static String getRandomUUID() {
		return RedData.getRandomUUID();
	}

	/**
	 * Every call reads the channels, country and version code afresh, then logs them together as
	 * one event named retention.
	 */
	public static void handSendRequest() {
		Context context = Cocos2dxActivity.getContext();
		Bundle bundle = new Bundle();
		bundle.putString("channel", getChannel());
		bundle.putString("sub_channel", getSubChannel());
		bundle.putString("country", getCountryCode());
		bundle.putInt("version_code", Tool.getVersionCode(context));
		FirebaseAnalytics.getInstance(context).logEvent("retention", bundle);
	}
}
