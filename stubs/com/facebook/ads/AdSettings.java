// Stand-in for Audience Network's AdSettings: keeps the test devices it is given.
package com.facebook.ads;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {
    private static final List<String> testDevices = new ArrayList<>();

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
        Log.i("AdSettings", "test devices: " + testDevices);
    }
}
