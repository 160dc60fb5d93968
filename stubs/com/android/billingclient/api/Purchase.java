/* Stand-in for the Google Play Billing library (com.android.billingclient.api): local, no Play Store. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A paid product, as listed by BillingClient. */
public final class Purchase {
    private final String mPurchaseToken;
    private final String mOriginalJson;

    Purchase(String packageName, String productId, long purchaseTime, String purchaseToken) {
        mPurchaseToken = purchaseToken;
        try {
            JSONObject json = new JSONObject();
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", purchaseTime);
            json.put("purchaseState", 0);
            json.put("purchaseToken", purchaseToken);
            mOriginalJson = json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    /** 1: purchased (the only state this stand-in has). */
    public int getPurchaseState() {
        // Fixed at 1, whereas the real Purchase can also report PENDING.
        return 1;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    /** Read at call time: true once acknowledgePurchase succeeded for this token. */
    public boolean isAcknowledged() {
        // Reads the current state by token, whereas the real Purchase reads a flag fixed in its
        // JSON.
        return BillingClient.isAcknowledged(mPurchaseToken);
    }
}
