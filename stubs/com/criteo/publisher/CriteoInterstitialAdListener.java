// Stand-in for Criteo's CriteoInterstitialAdListener: the interstitial's load and display callbacks.
package com.criteo.publisher;

public interface CriteoInterstitialAdListener {
    void onAdReceived(CriteoInterstitial interstitial);

    void onAdFailedToReceive(CriteoErrorCode code);

    void onAdOpened();

    void onAdClosed();

    void onAdClicked();
}
