/*
 * Switches several ad SDKs into test or debug mode, gated on whether the app itself is debuggable.
 * initApplicationDebug reads that flag and must be called first; until then isDebugMode is false
 * and the AdMob, Facebook, Smaato and Unity setters return without effect. setApplovin has no such
 * gate. printTestModeState logs each SDK's current test setting.
 */
package com.facebook.appevents.a;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.facebook.appevents.a.adapter.applovin.AdAdapterApplovin;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.unity3d.ads.UnityAds;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class TestAdManager {
    private static boolean isTestSmaato;
    private static boolean isDebugMode;

    /**
     * FLAG_DEBUGGABLE reflects the manifest's debuggable attribute, so a non-debuggable build
     * leaves isDebugMode false.
     */
    public static void initApplicationDebug(Context context) {
        //Application的调试模式
        isDebugMode = context.getApplicationInfo() != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Log.v("TestAdManeger:", "Application's DebugMode  is " + isDebugMode);

    }

    public static boolean getIsTestSmaato() {
        return isTestSmaato;
    }

    public static void setAdmob(boolean isTest, Activity activity) {
        if (!isDebugMode) {
            return;
        }
        // Hashes the device's ANDROID_ID to uppercase hex and registers it as the only AdMob test
        // device; the log line reports whether AdMob now treats this device as a test device.
        String deviceID = md5(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add(deviceID);
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        Log.v("TestAdManeger:", "Admob Test Devie: " + deviceID + " is " + new AdRequest.Builder().build().isTestDevice(activity));

    }

    /**
     * Returns the lowercase hex of the MD5 digest, two characters per byte, or an empty string if
     * MD5 is unavailable.
     */
    private static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps a negative byte into 0..255, e.g. byte -1 becomes 255 and
                // prints as ff; the loop then pads single digits, so 0x0A prints as 0a rather than
                // a.
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
                while (h.length() < 2)
                    h.insert(0, "0");
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.v("TestAdManeger:", "errorMsg: " + e);
        }
        return "";
    }

    /**
     * Sets Bidding Kit's debug flag and adds testDeviceID as a Facebook Audience Network test
     * device.
     */
    public static void setFacebook(boolean isFacebookTest, String testDeviceID) {
        if (!isDebugMode) {
            return;
        }
        BiddingKit.setDebugBuild(isFacebookTest);
        AdSettings.addTestDevice(testDeviceID);
        Log.v("TestAdManeger:", "Facebook bidding Test is: " + BiddingKit.isDebugBuild());

    }

    public static void setSmaato(boolean isSmaatoTest) {
        if (!isDebugMode) {
            return;
        }
        // Only stored here; other code reads it through getIsTestSmaato.
        isTestSmaato = isSmaatoTest;
        Log.v("TestAdManeger:", "Smaato Test is: " + isSmaatoTest);



    }

    public static void setUnity(boolean isUnityTest) {
        if (!isDebugMode) {
            return;
        }
        UnityAds.setDebugMode(isUnityTest);
        Log.v("TestAdManeger:", "Unity Test is: " + UnityAds.getDebugMode());

    }

    public static void printTestModeState(Activity activity) {
        Log.v("TestAdManeger:", "Admob Test is " + new AdRequest.Builder().build().isTestDevice(activity));
        Log.v("TestAdManeger:", "Facebook bidding Test is: " + BiddingKit.isDebugBuild());
        Log.v("TestAdManeger:", "Unity Test is: " + UnityAds.getDebugMode());
        Log.v("TestAdManeger:", "Smaato Test is: " + isTestSmaato);
    }

    /**
     * Reports the application debug flag, not the value passed to setFacebook.
     */
    public static boolean isFacebookTestModeOn() {
        return isDebugMode;
    }

    /**
     * Not gated on isDebugMode, so the AppLovin verbose log and test device ids apply in
     * non-debuggable builds too.
     */
    public static void setApplovin(Context context, boolean isApplovinTestMode,List<String> applovinTestDeviceAdvertisingIds) {
        AdAdapterApplovin.turnOnVerboseLog(context,isApplovinTestMode);
        AdAdapterApplovin.setTestDeviceAdvertisingIds(context,applovinTestDeviceAdvertisingIds);
        Log.v("TestAdManeger:", "AppLovin Test is: " + isApplovinTestMode);
    }

}
