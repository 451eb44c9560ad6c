// Stand-in for Google Mobile Ads' FullScreenContentCallback, the display callbacks of a
// full-screen ad: every callback does nothing until overridden.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
