package com.redsdk.all;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import a.a.a.platform;

import com.belvalix.returned.Return;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.redsdk.tool.Language;
import com.redsdk.tool.Tool;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * The SDK's entry points for the game: online parameters (shipped in assets), version checks,
 * prompts and analytics events.
 */
public class RedSDK {
	private static final String PARAMETERS_FILE = "online_parameters.json";

	public static void setLogMode(boolean isShow) {
		Tool.isLogMode = isShow;
	}

	public static boolean isNetwork() {
		return Tool.checkNetworkAvailable(Cocos2dxActivity.getContext());
	}

	public static String getUmAppKey() {
		return Return.getMetaData("UMENG_APPKEY");
	}

	// The value under key in the parameters file, "" when it is absent.
	public static String getStringForJSONParameters(String key) {
		try {
			InputStream in = Cocos2dxActivity.getContext().getAssets().open(PARAMETERS_FILE);
			byte[] data = new byte[in.available()];
			in.read(data);
			in.close();
			return new JSONObject(new String(data, StandardCharsets.UTF_8)).optString(key, "");
		} catch (Exception e) {
			Tool.log_v("RedSDK", "parameters error: " + e);
			return "";
		}
	}

	// False only when the parameters name a newer version code than the app's.
	public static boolean isMaxVersion() {
		String latest = getStringForJSONParameters("latest_version_code");
		if (latest.isEmpty()) {
			return true;
		}
		return Integer.parseInt(latest) <= Tool.getVersionCode(Cocos2dxActivity.getContext());
	}

	public static void showUpdateVersionDialog() {
		platform.showUpdateGameDialog(Cocos2dxActivity.getContext().getPackageName());
	}

	public static void showAdDeclare() {
		final Activity activity = (Activity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle(Language.prompt)
						.setMessage(Language.adDeclare)
						.setPositiveButton(Language.qtOk, null)
						.create().show();
			}
		});
	}

	public static void showEvaluateGame() {
		platform.showSelfMarket();
	}

	public static void onEvent(String eventId) {
		FirebaseAnalytics.getInstance(Cocos2dxActivity.getContext()).logEvent(eventId, new Bundle());
	}

	public static void setLoadingFinished() {
		onEvent("loading_finished");
	}
}
