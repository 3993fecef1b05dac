// Stand-in for Play Billing: it owns only the purchases that a test puts in PURCHASES (none: unpaid).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final List<Purchase> PURCHASES = Collections.synchronizedList(new ArrayList<>());
    private PurchasesUpdatedListener listener;
    private boolean ready;

    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    public BillingClient build() {
        return this;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Reports OK at once on the calling thread, where the library binds to the Play service
        // and answers later.
        ready = true;
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(PURCHASES));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown: a SKU already in PURCHASES succeeds at once, and any other
        // is reported as cancelled.
        for (Purchase purchase : new ArrayList<>(PURCHASES)) {
            if (purchase.getSku().equals(params.getSku())) {
                PURCHASES.removeIf(owned -> params.getOldSkus().contains(owned.getSku()));
                listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
                return BillingResponse.OK;
            }
        }
        listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        return BillingResponse.USER_CANCELED;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }
}
