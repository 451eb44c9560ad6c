// Stand-in for Smaato's SDK entry point: gives back the publisher id it was started with (none
// until an init sets it).
package com.smaato.sdk.core;

public class SmaatoSdk {
    private static String publisherId;

    public static String getPublisherId() {
        return publisherId;
    }
}
