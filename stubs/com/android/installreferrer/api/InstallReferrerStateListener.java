// Stand-in for the Play Install Referrer library's InstallReferrerStateListener (a Google Play
// service): the callbacks of InstallReferrerClient.startConnection.
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
