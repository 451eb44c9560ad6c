package com.facebook.appevents.a;

/**
 * The devices that get AdMob test ads: the uppercase hex MD5 of each device's ANDROID_ID, as
 * TestAdManager.setAdmob derives it. No test device is known, so the list is empty.
 */
public class AdTestDeviceUtils {
    private static final String[] ADMOB_TEST_DEVICES = {};

    public static String[] getAdmobTestDevices() {
        return ADMOB_TEST_DEVICES;
    }
}
