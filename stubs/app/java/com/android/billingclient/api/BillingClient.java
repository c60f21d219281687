// Stand-in for the Google Play Billing library's client: a local store that answers unpaid, no network.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    // What the next billing flow answers: only a test's own call changes it, one flow consumes it.
    private static int nextFlow = BillingResponseCode.USER_CANCELED;
    private static List<PurchaseHistoryRecord> nextHistory;

    /** Test hook: the next billing flow buys its sku (a purchase in state PURCHASED, not acknowledged). */
    static void purchaseOnNextFlow() {
        nextFlow = BillingResponseCode.OK;
        nextHistory = null;
    }

    /** Test hook: the next billing flow answers ITEM_ALREADY_OWNED; that client's history then answers history. */
    static void alreadyOwnedOnNextFlow(List<PurchaseHistoryRecord> history) {
        nextFlow = BillingResponseCode.ITEM_ALREADY_OWNED;
        nextHistory = history;
    }

    // Every answer arrives on the main thread after the call returns, as from the real service.
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private List<PurchaseHistoryRecord> history = new ArrayList<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Unlike the library, builds without checking for a listener or for
         * enablePendingPurchases, which does nothing here.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Connection always succeeds, and onBillingServiceDisconnected is never called.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            // Each sku gets a fixed price and a made-up description, whether it exists in Play or
            // not.
            details.add(new SkuDetails(sku, "$4.99", "Subscription " + sku + " (" + params.type + ")"));
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    /**
     * Shows no purchase screen: the outcome comes from the test hooks and reaches only the
     * listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code = nextFlow;
        nextFlow = BillingResponseCode.USER_CANCELED;
        if (code == BillingResponseCode.ITEM_ALREADY_OWNED) {
            history = nextHistory;
        }
        nextHistory = null;
        List<Purchase> purchases = code != BillingResponseCode.OK ? null
                : Collections.singletonList(new Purchase(params.skuDetails.getSku(), System.currentTimeMillis()));
        String message = code == BillingResponseCode.OK ? "" : code == BillingResponseCode.USER_CANCELED
                ? "User canceled" : "Item already owned";
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(code, message), purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * The token is ignored and the answer is always OK.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = history;
        main.post(() -> responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), records));
    }
}
