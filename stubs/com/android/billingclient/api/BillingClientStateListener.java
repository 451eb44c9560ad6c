// Stand-in for Play Billing's BillingClientStateListener: told when billing setup ends or the service disconnects.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
