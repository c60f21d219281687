// Stand-in for the Google Play Billing library's purchase history record.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final long purchaseTime;

    PurchaseHistoryRecord(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
