// Stand-in for the store billing library (com.android.billingclient): outcome of a billing flow
// (purchases is null when the flow did not end in a purchase).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
