// Stand-in for Google Mobile Ads' LoadAdError: an AdError whose response info names no ad source,
// as no network answered.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    public String getResponseInfo() {
        return "{response: none, reason: " + getMessage() + "}";
    }
}
