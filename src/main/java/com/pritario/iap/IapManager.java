/*
 * Wraps the Play Billing client for one-time in-app products. bindService connects, loads details
 * for the configured product ids, then loads the owned purchases, and reports availability through
 * IapServiceStateInterface only after that chain ends. requestPurchasing looks up the chosen
 * product and launches the purchase screen. The outcome arrives in onPurchasesUpdated, which
 * refreshes the owned list before calling the IapPurchaseResultInterface saved by the last
 * request. All results are asynchronous, and mbIapAvail gates the getters and purchase requests,
 * so bindService must report true before anything else is used.
 */
package com.pritario.iap;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pritario.comutil.L;
import com.pritario.nikkiguide.MainFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IapManager implements PurchasesUpdatedListener {
    /**
     * These values match the billing library's BillingResponseCode numbers, so codes passed to
     * onFailed can be compared with them; for example, a response code of 1 equals
     * RESPONSE_CODE_USER_CANCELED.
     */
    public static final int RESPONSE_CODE_UNKNOWN = 999;
    public static final int RESPONSE_CODE_USER_CANCELED = 1;
    public static final int RESPONSE_CODE_BILLING_UNAVAILABLE = 3;
    public static final int RESPONSE_CODE_ITEM_UNAVAILABLE = 4;
    public static final int RESPONSE_CODE_DEVELOPER_ERROR = 5;
    public static final int RESPONSE_CODE_ERROR = 6;
    public static final int RESPONSE_CODE_ITEM_ALREADY_OWNED = 7;
    public static final int RESPONSE_CODE_ITEM_NOT_OWNED = 8;

    static final int RESPONSE_CODE_OK = 0;
    static final String RESPONSE_KEY_RESPONSE_CODE="RESPONSE_CODE";

    private static final String PRODUCT_LIST_KEY ="ITEM_ID_LIST";
    private static final String PRODUCT_DATAIL_LIST_KEY ="DETAILS_LIST";

    /**
     * These are the JSON field names read by parseProductData. Each must be present in the product
     * JSON, or parsing throws and the whole product load reports false.
     */
    private static final String PRODUCT_KEY_PRODUCTID = "productId";
    private static final String PRODUCT_KEY_PRICE = "price";
    private static final String PRODUCT_KEY_CURRENCY_CODE = "price_currency_code";
    private static final String PRODUCT_KEY_TITLE = "title";
    private static final String PRODUCT_KEY_TYPE = "type";
    private static final String PRODUCT_KEY_DESCRIPTION = "description";
    private static final String PRODUCT_KEY_PRICE_AMOUNT_MICROS = "price_amount_micros";

    private static final String PURCHASE_KEY_INAPP_PURCHASE_ITEM_LIST="INAPP_PURCHASE_ITEM_LIST";
    private static final String PURCHASE_KEY_INAPP_PURCHASE_DATA_LIST="INAPP_PURCHASE_DATA_LIST";
    private static final String PURCHASE_KEY_INAPP_DATA_SIGNATURE_LIST="INAPP_DATA_SIGNATURE_LIST";
    private static final String PURCHASE_KEY_INAPP_CONTINUATION_TOKEN="INAPP_CONTINUATION_TOKEN";

    static final String BUY_KEY_INAPP_PURCHASE_DATA="INAPP_PURCHASE_DATA";
    static final String BUY_KEY_INAPP_DATA_SIGNATURE="INAPP_DATA_SIGNATURE";

    /**
     * Purchase JSON field names. parsePurchaseData reads only packageName, productId,
     * purchaseTime, purchaseState and purchaseToken.
     */
    static final String PURCHASE_KEY_PRODUCTID = "productId";
    static final String PURCHASE_KEY_PACKAGE_NAME = "packageName";
    static final String PURCHASE_KEY_PURCHASE_TIME = "purchaseTime";
    static final String PURCHASE_KEY_PURCHASE_STATE = "purchaseState";
    static final String PURCHASE_KEY_PURCHASE_TOKEN = "purchaseToken";
    static final String PURCHASE_KEY_ORDERID = "orderId";
    static final String PURCHASE_KEY_DEVELOPER_PAYLOAD = "developerPayload";

    /**
     * These are purchaseState values from purchase JSON. refreshPurchaseList keeps only entries
     * equal to PURCHASE_STATE_PURCHASED.
     */
    private static final int PURCHASE_STATE_PURCHASED = 0;
    private static final int PURCHASE_STATE_CANCELED = 1;
    private static final int PURCHASE_STATE_REFUNDED = 2;

    /**
     * Null until bindService runs, and set back to null when setup fails or the service
     * disconnects.
     */
    private BillingClient mService = null;
    private MainFragment mContext = null;
    private IapServiceStateInterface mStateCallback = null;
    /**
     * Replaced on every requestPurchasing call and used for whatever purchase update arrives next,
     * so a later request takes over the earlier one's results.
     */
    private IapPurchaseResultInterface mResultCallback = null;
    /**
     * True only after both the product query and the owned-purchase query succeed; cleared on
     * setup failure or disconnect.
     */
    private boolean mbIapAvail = false;
    /**
     * Ids sent to the detail query. When null, refreshProductList returns early without calling
     * its callback.
     */
    private ArrayList<String> mProductIdList = null;
    private ArrayList<Product> mProductList = null;
    private ArrayList<Purchase> mPurchaseList = null;
    /**
     * Only stores its arguments; nothing connects until bindService is called.
     */
    public IapManager(MainFragment activity, ArrayList<String> prductIdList, IapServiceStateInterface callback) {
        mContext = activity;
        mStateCallback = callback;
        mProductIdList = prductIdList;
    }

    public void bindService() {
        // Registering this object as the listener routes every purchase-flow result to
        // onPurchasesUpdated.
        mService = BillingClient.newBuilder(mContext).setListener(this).enablePendingPurchases().build();

        mService.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.e("AAA", "service connected / msg: " + billingResult.getDebugMessage() + " / code: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Products are loaded first. If that fails, availability is reported false
                    // without querying purchases.
                    refreshProductList(new IapResultInterface() {
                        @Override
                        public void onResult(boolean bResult) {
                            mbIapAvail = bResult;
                            if(bResult == true) {
                                refreshPurchaseList(new IapResultInterface() {
                                    @Override
                                    public void onResult(boolean bResult) {
                                        // Availability becomes the purchase query's result, so one
                                        // unparsable owned purchase turns billing off.
                                        mbIapAvail = bResult;
                                        mStateCallback.onIapAvailable(mbIapAvail);
                                    }
                                });
                            } else {
                                mStateCallback.onIapAvailable(mbIapAvail);
                            }
                        }
                    });
                } else {
                    // With the client dropped, later calls depend on mbIapAvail being false so
                    // they never touch mService.
                    mService = null;
                    mbIapAvail = false;  // Google Billing Service 접속 시도 실패
                    mStateCallback.onIapAvailable(mbIapAvail);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing reconnects here. bindService must run again to build a new client, and
                // listeners get a second onIapAvailable(false).
                mService = null;
                mbIapAvail = false;  // Google Billing Service 접속 시도 실패
                mStateCallback.onIapAvailable(mbIapAvail);
            }
        });
    }
    public boolean isReady(){
	    return mbIapAvail;
    }
    /**
     * Returns false only when billing is unavailable. True means the detail query started, not
     * that a purchase happened. It re-queries every configured id and launches the flow for the
     * one whose sku equals productid; if none matches, no flow starts and no callback fires. A
     * failed query goes straight to the given callback's onFailed.
     */
    public boolean requestPurchasing(final Activity act, final String productid, final IapPurchaseResultInterface callback) {
        if(mbIapAvail == false) return false;
        mResultCallback = callback;

        // mProductList is emptied here and not refilled by this method, so getProductInfo finds
        // nothing until the next product refresh.
        mProductList = new ArrayList<Product>();
        // With no ids configured, nothing is queried but true is still returned.
        if(mProductIdList == null) return true;

        // A fresh ArrayList copy goes to the query builder, so mProductIdList itself is not handed
        // over.
        ArrayList<String> itemIds = new ArrayList(mProductIdList);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // add new SKUs to the key set.
        params.setSkusList(itemIds).setType(BillingClient.SkuType.INAPP);

        mService.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {        // Called to notify that an update to sku details has been completed.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (SkuDetails sd : skuDetailsList) {
                                if(sd.getSku().equals(productid)) {
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(sd).build();
                                    // The launch result is not checked here; the purchase outcome
                                    // arrives later in onPurchasesUpdated.
                                    mService.launchBillingFlow(act, flowParams);
                                    break;
                                }
                            }
                        } else {
                            callback.onFailed(productid, billingResult.getResponseCode());
                        }
                    }
                }
        );
        return true;
    }

    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<com.android.billingclient.api.Purchase> list) {
        if(list != null) {
            for (com.android.billingclient.api.Purchase purchase : list) {
                L.a(this, purchase.getOriginalJson());
            }
        }
        Purchase purchase;
        try {
            purchase = parsePurchaseData(list.get(0).getOriginalJson());
        } catch (Exception e) {
            e.printStackTrace();
            onPurchaseFailed(null, billingResult.getResponseCode());
            return;
        }
        refreshPurchaseList(new IapResultInterface() {
            @Override
            public void onResult(boolean bResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Passes the library Purchase object so the caller can acknowledge or consume
                    // it.
                    onPurchaseCompleted(purchase.productId, list.get(0));
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    onPurchaseAleadyPurchased(purchase.productId);
                } else {
                    onPurchaseFailed(null, billingResult.getResponseCode());
                }
            }
        });
    }
    /**
     * Does nothing if the purchase is already acknowledged or its state is not 1, the library's
     * PURCHASED value, so pending purchases are left alone. The acknowledge response is only
     * logged and never reported to callers.
     */
    public void acknowledgePurchase(final com.android.billingclient.api.Purchase purchase) {
        if(purchase.isAcknowledged()) return;
        if (purchase.getPurchaseState() == 1) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            mService.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    L.a(this, billingResult.getResponseCode() + " / code: " + billingResult.getResponseCode());
                }
            });
        }
    }
    /**
     * These three dispatchers silently drop the result when requestPurchasing has never set a
     * callback.
     */
    void onPurchaseCompleted(final String productid, com.android.billingclient.api.Purchase purchaseData) {
        if(mResultCallback != null) mResultCallback.onCompleted(productid, purchaseData);
    }

    void onPurchaseAleadyPurchased(String productid) {
        if(mResultCallback != null) mResultCallback.onAleadyPurchased(productid);
    }

    void onPurchaseFailed(String productid, int retCode) {
        if(mResultCallback != null) mResultCallback.onFailed(productid, retCode);
    }

    /**
     * mPurchaseList is replaced with an empty list before the async query, so getPurchaseInfo
     * finds nothing until the response arrives. The result is true only for an OK response with a
     * non-null list in which every entry parses. A bad entry stops the loop with false and keeps
     * the entries added so far.
     */
    private void refreshPurchaseList(final IapResultInterface IfResult) {
        // Search for currently owned items
        mPurchaseList = new ArrayList<Purchase>();
        mService.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(final BillingResult billingResult, final List<com.android.billingclient.api.Purchase> list) {
                boolean bResult = false;
                if(list != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    bResult = true;
                    for (com.android.billingclient.api.Purchase purchase : list) {
                        Purchase purchaseData;
                        try {
                            purchase.getPurchaseState();
                            purchaseData = parsePurchaseData(purchase.getOriginalJson());
                            // Parsed entries whose purchaseState is not 0 are skipped, so they
                            // never count as owned.
                            if(purchaseData.purchaseState == 0) mPurchaseList.add(purchaseData);    // 환불전인 경우에만 구매한 상품으로 처리
                            Log.d("AAA", "purchaseData: " + purchaseData.productId);
                        } catch (Exception e) {
                            bResult = false;
                            e.printStackTrace();
                            L.toastD(e.getMessage(), true);
                            break;
                        }
                    }
                }
                if(IfResult != null) {
                    IfResult.onResult(bResult);
                }
            }
        });
    }
    /**
     * Single success flag used by the internal refresh chain and by consumePurchase.
     */
    public interface IapResultInterface{
        void onResult(boolean bSuccess);
    }
    /**
     * onAleadyPurchased and onCompleted get the product id; onFailed may get a null id along with
     * the response code.
     */
    public interface IapPurchaseResultInterface {
        void onCompleted(final String productid, com.android.billingclient.api.Purchase purchase);
        void onAleadyPurchased(String msg);
        void onFailed(String msg, int errno);
    }
    /**
     * Linear search by id over the last stored query results. Returns null when billing is
     * unavailable or the id is absent.
     */
    public Product getProductInfo(String productid) {
        if(mbIapAvail == false) return null;
        for(Product product :mProductList) {
            if(product.productId.equals(productid)) {
                return product;
            }
        }
        return null;
    }
    /**
     * Linear search over the owned list from the last refresh. Returns null when billing is
     * unavailable or the product is not owned.
     */
    public Purchase getPurchaseInfo(String productid) {
        if(mbIapAvail == false) return null;
        for(Purchase purchase: mPurchaseList) {
            if(purchase.productId.equals(productid)){
                return purchase;
            }
        }
        return null;
    }
    /**
     * Fills mProductList from the detail query. The result is true only for an OK response in
     * which every returned detail parses; ids the store does not return simply get no entry, and
     * the result can still be true.
     */
    private void refreshProductList(final IapResultInterface IfResult) {
        mProductList = new ArrayList<Product>();
        if(mProductIdList == null) return;

        ArrayList<String> itemIds = new ArrayList(mProductIdList);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // add new SKUs to the key set.
        params.setSkusList(itemIds).setType(BillingClient.SkuType.INAPP);

        mService.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {        // Called to notify that an update to sku details has been completed.
                    Product productData;
                    boolean bResult = false;
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        bResult = true;
                        for (SkuDetails sd : skuDetailsList) {
                            try {
                                productData = parseProductData(sd.getOriginalJson());
                                Log.d("AAA", "productData: " + productData.productId);
                            } catch (Exception e) {
                                bResult = false;   // 하나라도 제품 Info 얻지 못했으면 false
                                e.printStackTrace();
                                L.toastD(e.getMessage(), true);
                                break;
                            }
                            // A product is added only after it parses. The first failure breaks
                            // the loop and leaves earlier products in place.
                            mProductList.add(productData);
                        }
                    }
                    if(IfResult != null) {
                        IfResult.onResult(bResult);
                    }
                }
            }
        );
    }
    /**
     * A null purchase reports false at once. Otherwise the purchase is consumed by its
     * purchaseToken, and the callback gets true only for an OK response. mPurchaseList still holds
     * the consumed entry until the next refresh.
     */
    public void consumePurchase(Purchase purchase, final IapResultInterface ifResult) {
        L.a(this, "" + purchase);
        if(purchase == null) {
            if(ifResult != null) {
                ifResult.onResult(false);
            }
            return;
        }

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                L.a(this, "" + billingResult.getResponseCode() + " / code: " + billingResult.getResponseCode());
                if(ifResult != null) {
                    ifResult.onResult(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? true : false);
                }
            }
        };

        mService.consumeAsync(consumeParams, listener);
    }


    /**
     * The argument is the raw SkuDetails JSON text, kept in mJsonRowData. Any missing key throws
     * JSONException, and all prices stay as strings.
     */
    private Product parseProductData(String packageName) throws JSONException {
        JSONObject json = new JSONObject(packageName);
        Product purchaseData = new Product();

        purchaseData.mJsonRowData = packageName;
        purchaseData.productId = json.getString(PRODUCT_KEY_PRODUCTID);
        purchaseData.price = json.getString(PRODUCT_KEY_PRICE);
        purchaseData.price_currency_code = json.getString(PRODUCT_KEY_CURRENCY_CODE);
        purchaseData.title = json.getString(PRODUCT_KEY_TITLE);
        purchaseData.type = json.getString(PRODUCT_KEY_TYPE);
        purchaseData.description = json.getString(PRODUCT_KEY_DESCRIPTION);
        purchaseData.price_amount_micros = json.getString(PRODUCT_KEY_PRICE_AMOUNT_MICROS);

        return purchaseData;
    }
    /**
     * purchaseTime must be numeric for getLong. purchaseState is read as text and parsed; if it is
     * absent or not numeric it falls back to 0, which counts as owned. developerPayload is never
     * filled here, so it stays null.
     */
    private Purchase parsePurchaseData(String packageName) throws JSONException {
        JSONObject json = new JSONObject(packageName);
        Purchase purchaseData = new Purchase();

        purchaseData.mJsonRowData = packageName;
        purchaseData.packageName = json.getString(PURCHASE_KEY_PACKAGE_NAME);
        purchaseData.productId = json.getString(PURCHASE_KEY_PRODUCTID);
        purchaseData.purchaseTime = json.getLong(PURCHASE_KEY_PURCHASE_TIME);
        try {
            purchaseData.purchaseState = Integer.parseInt(json.getString(PURCHASE_KEY_PURCHASE_STATE));
        } catch(Exception e) {
            purchaseData.purchaseState = 0;
        }
        purchaseData.purchaseToken = json.getString(PURCHASE_KEY_PURCHASE_TOKEN);
        return purchaseData;
    }
    /**
     * Returns a shallow clone so callers cannot resize the internal list, though the Product
     * objects are shared. Returns null when billing is unavailable.
     */
    public ArrayList<Product> getProductList() {
        if(mbIapAvail == false) return null;

        return (ArrayList<Product>) mProductList.clone();
    }
    public ArrayList<Purchase> getPurchaseList() {
        if(mbIapAvail == false) return null;

        return (ArrayList<Purchase>) mPurchaseList.clone();
    }
    public void destroy() {
    }

    /**
     * Gets the result of the bindService chain, and also a false on any later disconnect.
     */
    public interface IapServiceStateInterface{
        void onIapAvailable(boolean bIapAvail);
    }
    /**
     * A non-static inner class, so each instance is bound to an IapManager. mJsonRowData keeps the
     * original JSON text.
     */
    public class Product {
        public String mJsonRowData;
        public String productId;
        public String price;
        public String price_currency_code;
        public String title;
        public String type;
        public String description;
        public String price_amount_micros;

        @Override
        public String toString() {
            return  "Product{" +
                    "mJsonRowData='" + mJsonRowData + '\'' +
                    ", title='" + title + '\'' +
                    ", price='" + price + '\'' +
                    ", type='" + type + '\'' +
                    ", description='" + description + '\'' +
                    ", price_amount_micros='" + price_amount_micros + '\'' +
                    ", price_currency_code='" + price_currency_code + '\'' +
                    ", productId='" + productId + '\'' +
                    '}';
        }
    }
    /**
     * Parsed snapshot of one owned purchase, separate from the billing library's Purchase passed
     * to callbacks; consumePurchase uses only its purchaseToken.
     */
    public class Purchase {
        public String mJsonRowData;
        public String packageName;
        public String productId;
        public long purchaseTime;
        public int purchaseState;
        public String developerPayload;
        public String purchaseToken;

        @Override
        public String toString() {
            return  "Purchase{" +
                    "mJsonRowData='" + mJsonRowData + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", productId='" + productId + '\'' +
                    ", purchaseTime=" + purchaseTime +
                    ", purchaseState=" + purchaseState +
                    ", developerPayload='" + developerPayload + '\'' +
                    ", purchaseToken='" + purchaseToken + '\'' +
                    '}';
        }
    }
}
