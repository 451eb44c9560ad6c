/*
 * Holds only declarations, and their bodies come from a native library. That library must be
 * loaded before any of these methods is called, or the JVM throws UnsatisfiedLinkError.
 */
package com.facebook.appevents.a;

/**
 * The game's native ad callbacks. AdAdapter calls them on the GL thread with the adapter's key.
 */
public class AdJniHelper {
    public static native void nativeOnAdStartLoading(String adapterKey);

    public static native void nativeOnAdLoaded(String adapterKey);

    /**
     * isNoFill separates an empty fill from other load failures, and errorInfo carries free text
     * describing the failure.
     */
    public static native void nativeOnAdLoadError(String adapterKey, boolean isNoFill, String errorInfo);

    public static native void nativeOnChangeLoadedState2Failed(String adapterKey, String adId);

    public static native void onSdkAdContinue(String adapterKey);

    public static native void nativeOnAdShow(String adapterKey, String adId);

    public static native void nativeOnAdClosed(String adapterKey, String adId);

    public static native void nativeOnAdClicked(String adapterKey, String adId);

    public static native void nativeOnVideoAdRewardGot(String adapterKey, String adId);

    public static native void nativeOnPauseGameByAd(String adapterKey, String adId);

    /**
     * A bid price query ends here with a float price, or at nativeCallbackOnPriceError with a
     * message.
     */
    public static native void nativeCallbackOnPriceReady(String adapterKey, float price);

    public static native void nativeCallbackOnPriceError(String adapterKey, String errorMsg);

    public static native void nativeCallbackOnFacebookGotEncryptCPM(String adapterKey, String encryptedCPM);
}
