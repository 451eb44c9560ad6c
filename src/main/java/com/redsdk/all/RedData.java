package com.redsdk.all;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.redsdk.tool.Language;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class RedData {

	public static String getRandomUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * The forced update: a dialog that cannot be dismissed; its button opens url and leaves the
	 * dialog up.
	 */
	public static void checkQiangTuiUpgrade(String type, final String url, String version) {
		final Activity activity = (Activity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog dialog = new AlertDialog.Builder(activity)
						.setTitle(Language.prompt)
						.setMessage(Language.forceUpdateContent)
						.setPositiveButton(Language.update, null)
						.setCancelable(false)
						.create();
				dialog.show();
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				});
			}
		});
	}
}
