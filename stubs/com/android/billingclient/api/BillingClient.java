// Stand-in for Google Play Billing's BillingClient (a store service that can't be had here).
// It answers like a store account that owns nothing: queries succeed (OK) with no purchases,
// every queried product is listed with one stand-in price, and a purchase flow ends as cancelled.
// Only a test's own call (addPurchaseForTest) gives the account a purchase; production code never
// calls the *ForTest members. Answers come asynchronously on the main looper, as from the store.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class BillingClient {
    /** Stand-in price of every product, in micros. */
    static final long PRICE_MICROS = 990000L;

    private static final ArrayList<Purchase> owned = new ArrayList<>();
    private static final ArrayList<String> launched = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final ArrayList<ProductDetails> list = new ArrayList<>();
        final String price = NumberFormat.getCurrencyInstance(Locale.US).format(PRICE_MICROS / 1000000.0);
        for (QueryProductDetailsParams.Product p : params.products) {
            list.add(new ProductDetails(p.productId, p.productType, PRICE_MICROS, price));
        }
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        main.post(() -> l.onProductDetailsResponse(new BillingResult(code),
                new QueryProductDetailsResult(code == BillingResponseCode.OK ? list : Collections.<ProductDetails>emptyList())));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final ArrayList<Purchase> list = new ArrayList<>();
        synchronized (owned) {
            for (Purchase p : owned) {
                if (ready && p.productType.equals(params.productType)) list.add(p);
            }
        }
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        main.post(() -> l.onQueryPurchasesResponse(new BillingResult(code), list));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(params.purchaseToken)) {
                    p.acknowledged = true;
                    code = BillingResponseCode.OK;
                }
            }
        }
        final int c = ready ? code : BillingResponseCode.SERVICE_DISCONNECTED;
        main.post(() -> l.onAcknowledgePurchaseResponse(new BillingResult(c)));
    }

    /** Opens no store screen: the flow is recorded and then reported to the listener as cancelled. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        synchronized (launched) {
            for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
                launched.add(p.productDetails.getProductId());
            }
        }
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    /** Test hook: the stand-in account owns productId from now on (a completed, unacknowledged purchase). */
    public static void addPurchaseForTest(String productId, String productType) {
        synchronized (owned) {
            owned.add(new Purchase(productId, productType, Purchase.PurchaseState.PURCHASED, "token:" + productId + ":" + owned.size()));
        }
    }

    /** Test hook: the product ids of the purchase flows launched so far. */
    public static List<String> launchedProductsForTest() {
        synchronized (launched) {
            return new ArrayList<>(launched);
        }
    }

    /** Test hook: back to an account that owns nothing and has launched nothing. */
    public static void resetForTest() {
        synchronized (owned) {
            owned.clear();
        }
        synchronized (launched) {
            launched.clear();
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
