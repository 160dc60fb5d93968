/* Stand-in for the Google Play Billing library (com.android.billingclient.api): local, no Play Store. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Products come from catalog.tsv next to this class. Nothing is paid unless a test calls
 * setPaidForTest. Every listener is called by a post to the main looper.
 */
public final class BillingClient {

    /**
     * Only four response codes are defined here; the real BillingResponseCode also has others,
     * such as SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE and ERROR.
     */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /**
     * Only INAPP exists here, whereas the real SkuType also has SUBS for subscriptions.
     */
    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    /** A paid product: kept in memory for the whole process. */
    private static final class Paid {
        final long purchaseTime = System.currentTimeMillis();
        final String token = UUID.randomUUID().toString();
        boolean acknowledged;
    }

    /** productId -> its purchase; guarded by the class lock. */
    private static final Map<String, Paid> sPaid = new LinkedHashMap<>();

    private final Context mContext;
    private final PurchasesUpdatedListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Test hook, called only by tests: makes productId paid (a purchase with a new token and the
     * current time, not acknowledged; an already paid product keeps its purchase) or, with
     * paid false, unpaid.
     */
    public static synchronized void setPaidForTest(String productId, boolean paid) {
        if (!paid) {
            sPaid.remove(productId);
        } else if (!sPaid.containsKey(productId)) {
            sPaid.put(productId, new Paid());
        }
    }

    static synchronized boolean isAcknowledged(String purchaseToken) {
        String productId = productIdOfToken(purchaseToken);
        return productId != null && sPaid.get(productId).acknowledged;
    }

    /** Call with the class lock held. */
    private static String productIdOfToken(String purchaseToken) {
        for (Map.Entry<String, Paid> entry : sPaid.entrySet()) {
            if (entry.getValue().token.equals(purchaseToken)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /** Accepted for the caller's sake; this stand-in never has pending purchases. */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Never checks its inputs, whereas the real builder throws IllegalArgumentException when
         * no listener was set or pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(mContext, mListener);
        }
    }

    /** Posts onBillingSetupFinished(OK). */
    public void startConnection(final BillingClientStateListener listener) {
        // Always reports OK and never calls onBillingServiceDisconnected, while the real client
        // binds to the Play Store service and can report errors or a disconnect.
        final BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result);
            }
        });
    }

    /** Posts OK with the requested in-app products found in catalog.tsv, in catalog order. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        // Products come from catalog.tsv rather than the Play Store, and any type other than INAPP
        // yields an empty OK list.
        if (SkuType.INAPP.equals(params.type)) {
            for (String[] row : readCatalog()) {
                if (params.skus.contains(row[0])) {
                    found.add(new SkuDetails(row[0], row[1], row[2], row[3], row[4], SkuType.INAPP));
                }
            }
        }
        final BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result, found);
            }
        });
    }

    /** Rows of catalog.tsv after the header: id, title, price, currency, description. */
    private static List<String[]> readCatalog() {
        List<String[]> rows = new ArrayList<>();
        InputStream in = BillingClient.class.getResourceAsStream("catalog.tsv");
        if (in == null) {
            throw new IllegalStateException("catalog.tsv is missing from the class path");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line = reader.readLine(); // header
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] columns = line.split("\t", -1);
                if (columns.length < 5) {
                    throw new IllegalStateException("catalog.tsv: bad row: " + line);
                }
                rows.add(columns);
            }
        } catch (IOException e) {
            throw new IllegalStateException("catalog.tsv cannot be read", e);
        }
        return rows;
    }

    /**
     * Returns OK (the flow started). Then posts to the PurchasesUpdatedListener: OK with the
     * product's purchase when it is paid, otherwise USER_CANCELED with a null list.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown and the activity is ignored; the result depends only on
        // whether setPaidForTest marked the product paid.
        final Purchase purchase = purchaseOf(params.skuDetails.getSku());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (purchase != null) {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
                } else {
                    mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "not paid"), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private Purchase purchaseOf(String productId) {
        synchronized (BillingClient.class) {
            Paid paid = sPaid.get(productId);
            return paid == null ? null : new Purchase(mContext.getPackageName(), productId, paid.purchaseTime, paid.token);
        }
    }

    /** Posts OK with every paid product (for INAPP; other types have none). */
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> purchases = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            List<String> ids;
            synchronized (BillingClient.class) {
                ids = new ArrayList<>(sPaid.keySet());
            }
            for (String id : ids) {
                Purchase purchase = purchaseOf(id);
                if (purchase != null) {
                    purchases.add(purchase);
                }
            }
        }
        final BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result, purchases);
            }
        });
    }

    /** Marks the purchase acknowledged and posts OK; an unknown token gets ITEM_NOT_OWNED. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        int code;
        synchronized (BillingClient.class) {
            String productId = productIdOfToken(params.purchaseToken);
            if (productId != null) {
                sPaid.get(productId).acknowledged = true;
                code = BillingResponseCode.OK;
            } else {
                code = BillingResponseCode.ITEM_NOT_OWNED;
            }
        }
        final BillingResult result = new BillingResult(code, "");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    /**
     * Makes the product unpaid and posts OK with the token; an unknown token gets
     * ITEM_NOT_OWNED.
     */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.purchaseToken;
        int code;
        synchronized (BillingClient.class) {
            String productId = productIdOfToken(token);
            if (productId != null) {
                sPaid.remove(productId);
                code = BillingResponseCode.OK;
            } else {
                code = BillingResponseCode.ITEM_NOT_OWNED;
            }
        }
        final BillingResult result = new BillingResult(code, "");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, token);
            }
        });
    }
}
