package com.facebook.appevents.a;

/**
 * The devices that get AdMob test ads: the uppercase hex MD5 of each device's ANDROID_ID, as
 * TestAdManager.setAdmob derives it.
 */
public class AdTestDeviceUtils {
    private static final String[] ADMOB_TEST_DEVICES = {
            "33BE2250B43518CCDA7DE426D04EE231"
    };

    public static String[] getAdmobTestDevices() {
        return ADMOB_TEST_DEVICES;
    }
}
