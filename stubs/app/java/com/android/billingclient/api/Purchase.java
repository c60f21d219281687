// Stand-in for the Google Play Billing library's purchase: a bought, not yet acknowledged product.
package com.android.billingclient.api;

import java.util.UUID;

public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String sku;
    private final long purchaseTime;
    private final String purchaseToken = UUID.randomUUID().toString();

    Purchase(String sku, long purchaseTime) {
        this.sku = sku;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    /**
     * Always unacknowledged, even after acknowledgePurchase; the library reports the purchase's
     * real state.
     */
    public boolean isAcknowledged() {
        return false;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
