/* Stand-in for the Google Play Billing library (com.android.billingclient.api): local, no Play Store. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
