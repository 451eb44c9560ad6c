// Stand-in for Google Mobile Ads' AdRequest: keeps the test devices added to it. A device is a test
// device when the uppercase hex MD5 of its ANDROID_ID was added here or set through
// MobileAds.setRequestConfiguration.
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdRequest {
    /** Reported for a request with an empty ad unit id (3 is no fill). */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public boolean isTestDevice(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8));
            String hashed = String.format("%032x", new BigInteger(1, digest)).toUpperCase(Locale.US);
            return testDevices.contains(hashed)
                    || MobileAds.getRequestConfiguration().getTestDeviceIds().contains(hashed);
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<>(testDevices));
        }
    }
}
