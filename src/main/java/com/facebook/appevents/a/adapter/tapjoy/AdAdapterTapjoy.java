package com.facebook.appevents.a.adapter.tapjoy;

import android.app.Activity;
import android.util.Log;

import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.redsdk.tool.Tool;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

/**
 * Platform adapter that connects Tapjoy, using idList as the SDK key.
 */
public class AdAdapterTapjoy extends AdPlatformAdapter {
    @Override
    public void init(Activity activity, int int_adPlatform, String idList) {
        super.init(activity, int_adPlatform, idList);
        Tool.log_v("【ad】AdAdapterTapjoy", "int_adPlatform:" + int_adPlatform + ",idList:" + idList);
        // Content is shown over this activity.
        Tapjoy.setActivity(activity);
        // The connection finishes later and is only logged. The video adapter checks
        // Tapjoy.isConnected() itself before requesting content.
        Tapjoy.connect(activity.getApplicationContext(), idList, new Hashtable<String, Object>(), new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                Log.i("Tapjoy", "onConnectSuccess");
            }

            @Override
            public void onConnectFailure() {
                Log.i("Tapjoy", "onConnectFailure");
            }
        });
    }
}
