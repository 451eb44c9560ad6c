package com.facebook.appevents.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's com.android.vending.INSTALL_REFERRER broadcast and hands its "referrer"
 * extra to AdSourceUtils.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AdSourceUtils.onGoogleReferrerBroadcastGot(intent.getStringExtra("referrer"));
    }
}
