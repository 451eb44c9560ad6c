package com.facebook.appevents.a.adapter.smaato;

import android.app.Activity;

import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.redsdk.tool.Tool;
import com.smaato.sdk.core.SmaatoSdk;

/**
 * Platform adapter that starts the Smaato SDK, using idList as the publisher id.
 */
public class AdAdapterSmaato extends AdPlatformAdapter {
	@Override
	public void init(Activity activity, int adPlatform, String idList) {
		super.init(activity, adPlatform, idList);
		Tool.log_v("【AD】AdAdapterSmaato", "init_adPlatform:" + adPlatform + ",idList:" + idList);
		SmaatoSdk.init(activity.getApplication(), idList);
	}
}
