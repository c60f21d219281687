package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Lets a test set what the billing stand-in's next flow answers. */
public class BillingTestHook {
    public static void purchaseOnNextFlow() {
        BillingClient.purchaseOnNextFlow();
    }

    public static void alreadyOwnedOnNextFlow(long... purchaseTimes) {
        List<PurchaseHistoryRecord> history = new ArrayList<>();
        for (long time : purchaseTimes) {
            history.add(new PurchaseHistoryRecord(time));
        }
        BillingClient.alreadyOwnedOnNextFlow(history);
    }
}
