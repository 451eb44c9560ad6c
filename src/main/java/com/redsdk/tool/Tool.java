package com.redsdk.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.nio.charset.StandardCharsets;

import org.cocos2dx.cpp.NativeUtils;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Shared helpers of the SDK: logging, the preferences that the engine and AdSourceUtils share, and
 * device facts.
 */
public class Tool {
	private static final String PREFS_NAME = "Cocos2dxPrefsFile";
	// Switched by RedSDK.setLogMode; log_v prints nothing while it is off.
	public static boolean isLogMode = false;

	public static void log_v(String tag, String msg) {
		if (isLogMode) {
			Log.v(tag, msg);
		}
	}

	private static SharedPreferences getPreferences() {
		return Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void putStringForKey(String key, String value) {
		getPreferences().edit().putString(key, value).apply();
	}

	public static String getStringForKey(String key) {
		return getPreferences().getString(key, "");
	}

	public static void putIntForKey(String key, int value) {
		getPreferences().edit().putInt(key, value).apply();
	}

	public static int getIntForKey(String key, int defaultValue) {
		return getPreferences().getInt(key, defaultValue);
	}

	public static void putBooleanForKey(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	public static boolean getBooleanForKey(String key) {
		return getPreferences().getBoolean(key, false);
	}

	public static void putLongForKey(String key, long value) {
		getPreferences().edit().putLong(key, value).apply();
	}

	public static long getLongForKey(String key, long defaultValue) {
		return getPreferences().getLong(key, defaultValue);
	}

	public static long getLongForKey(String key) {
		return getLongForKey(key, 0);
	}

	// Width and height in pixels, for example "1080x1920".
	public static String getDisplayScreenResolution(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static boolean checkNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean checkAPP(String packageName) {
		try {
			Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// Total RAM in MB.
	public static int getTotalMemory() {
		return NativeUtils.getDeviceMemory();
	}

	/**
	 * Blocks while Play services answers, so it must not run on the UI thread. Gives "" when the
	 * device has no advertising id.
	 */
	public static String getIdThread(Context context) throws Exception {
		AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
		if (info == null || info.getId() == null) {
			return "";
		}
		return info.getId();
	}

	public static String getRedEncode(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	// Opens the store page of the package in the market app, or on the web when no app handles
	// market:// links.
	public static void showMarket(Activity activity, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	// The store page of a cross-promoted app.
	public static void showMarketForBulldog(Activity activity, String packageName) {
		showMarket(activity, packageName);
	}
}
