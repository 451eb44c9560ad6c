// Stand-in for Smaato's SDK entry point: init keeps the publisher id, and getPublisherId gives it
// back (none until an init sets it).
package com.smaato.sdk.core;

import android.app.Application;

public class SmaatoSdk {
    private static String publisherId;

    public static void init(Application application, String publisherId) {
        SmaatoSdk.publisherId = publisherId;
    }

    public static String getPublisherId() {
        return publisherId;
    }
}
