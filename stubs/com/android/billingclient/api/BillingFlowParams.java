// Stand-in for Play Billing.
package com.android.billingclient.api;

import java.util.ArrayList;

public class BillingFlowParams {
    private String sku;
    private ArrayList<String> oldSkus = new ArrayList<>();

    public static BillingFlowParams newBuilder() {
        return new BillingFlowParams();
    }

    public BillingFlowParams setSku(String sku) {
        this.sku = sku;
        return this;
    }

    /**
     * This method and setReplaceSkusProration drop their argument, which the library keeps for the
     * billing flow.
     */
    public BillingFlowParams setType(String type) {
        return this;
    }

    public BillingFlowParams setReplaceSkusProration(boolean replaceSkusProration) {
        return this;
    }

    public BillingFlowParams setOldSkus(ArrayList<String> oldSkus) {
        this.oldSkus = oldSkus;
        return this;
    }

    public BillingFlowParams build() {
        return this;
    }

    String getSku() {
        return sku;
    }

    ArrayList<String> getOldSkus() {
        return oldSkus;
    }
}
