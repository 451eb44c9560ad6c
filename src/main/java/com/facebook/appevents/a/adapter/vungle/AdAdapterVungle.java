/*
 * Starts the Vungle SDK after the base init, handing it the application context rather than the
 * activity. Its callbacks only log and store nothing, so the interstitial adapter learns of a
 * failed start only through Vungle.isInitialized in preload.
 */
package com.facebook.appevents.a.adapter.vungle;

import android.app.Activity;
import android.util.Log;

import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

/**
 * Platform adapter that starts the Vungle SDK, using idList as the app id.
 */
public class AdAdapterVungle extends AdPlatformAdapter {
    @Override
    public void init(Activity activity, int int_adPlatform, String idList) {
        super.init(activity, int_adPlatform, idList);

        // onAutoCacheAdAvailable only logs, so placements the SDK caches on its own are not passed
        // to any adapter hook here.
        Vungle.init(idList, activity.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                Log.i("Vungle", "SDK init onSuccess");
            }

            @Override
            public void onError(VungleException exception) {
                Log.i("Vungle", "SDK init onError : " + exception.getLocalizedMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                Log.i("Vungle", "SDK init onAutoCacheAdAvailable : " + placementId);
            }
        });
    }
}
