package com.facebook.appevents.a.adapter.criteo.bidding;

import android.app.Activity;

import com.criteo.publisher.Criteo;
import com.criteo.publisher.CriteoInitException;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.redsdk.tool.Tool;

/**
 * Platform adapter that starts the Criteo SDK, using the id list as the Criteo publisher id.
 */
public class AdPlatformAdapterCriteo extends AdPlatformAdapter {
    private static boolean isInitialized = false;

    @Override
    public void init(Activity activity, int adPlatform, String idList) {
        super.init(activity, adPlatform, idList);
        Tool.log_v("【AD】AdPlatformAdapterCriteo", "bid-int_adPlatform:" + adPlatform + ",idList:" + idList);
        try {
            new Criteo.Builder(activity.getApplication(), idList).init();
            isInitialized = true;
        } catch (CriteoInitException e) {
            Tool.log_v("【AD】AdPlatformAdapterCriteo", "init error: " + e.getMessage());
        }
    }

    /**
     * The bid adapters ask for bids only once the SDK has started.
     */
    public static boolean isInitialized() {
        return isInitialized;
    }
}
