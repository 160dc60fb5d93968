/* Stand-in for the Google Play Billing library (com.android.billingclient.api): local, no Play Store. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/** One product row of catalog.tsv. */
public final class SkuDetails {
    /**
     * Only getSku and getOriginalJson exist here; the real SkuDetails also has getters such as
     * getPrice, getTitle and getPriceAmountMicros.
     */
    private final String mSku;
    private final String mOriginalJson;

    /**
     * price is the display price, e.g. "$0.99"; price_amount_micros is worked out from its
     * digits (0.99 gives 990000).
     */
    SkuDetails(String sku, String title, String price, String currency, String description, String type) {
        mSku = sku;
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", type);
            json.put("title", title);
            json.put("description", description);
            json.put("price", price);
            json.put("price_currency_code", currency);
            json.put("price_amount_micros", priceToMicros(price));
            mOriginalJson = json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long priceToMicros(String price) {
        String amount = price.replaceAll("[^0-9.]", "");
        return new BigDecimal(amount).movePointRight(6).longValueExact();
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }
}
