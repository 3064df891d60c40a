// Stand-in for the store billing library (com.android.billingclient): the client.
// Response codes: 0 OK, 1 USER_CANCELED, 8 ITEM_NOT_OWNED.
// It answers UNPAID: a billing flow ends with USER_CANCELED and nothing is owned,
// unless a test called setNextFlowPaid(true) for the next flow.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    // test hook only: the next billing flow ends paid
    private static volatile boolean nextFlowPaid;

    private Context context;
    private PurchasesUpdatedListener listener;
    private final Map<String, String> skuTypes = new LinkedHashMap<>();
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private boolean ready;

    private BillingClient() {
    }

    public static void setNextFlowPaid(boolean paid) {
        nextFlowPaid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Connects at once and calls back synchronously with OK, whereas the real client binds to the
     * store service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        Log.i("BillingStandIn", "billing client connected");
        stateListener.onBillingSetupFinished(result(0));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Answers OK for any feature and ignores the argument; the real client reports unsupported
     * features.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(0);
    }

    /**
     * Answers synchronously with a price-less entry for every requested SKU, known or not, and
     * records each SKU's type for ownedOfType.
     */
    public synchronized void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            skuTypes.put(sku, params.type);
            details.add(new SkuDetails(sku, params.type));
        }
        responseListener.onSkuDetailsResponse(result(0), details);
    }

    /**
     * Shows no purchase screen and ignores the activity. The outcome is posted to the main looper
     * and depends on the one-shot flag, which is read and cleared here.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        boolean paid = nextFlowPaid;
        nextFlowPaid = false;
        new Handler(Looper.getMainLooper()).post(() -> finishFlow(sku, paid));
        return result(0);
    }

    private void finishFlow(String sku, boolean paid) {
        if (!paid) {
            listener.onPurchasesUpdated(result(1), null);
            return;
        }
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(newPurchase(sku, null));
        synchronized (this) {
            owned.put(purchases.get(0).getPurchaseToken(), purchases.get(0));
        }
        listener.onPurchasesUpdated(result(0), purchases);
    }

    public synchronized void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean removed = owned.remove(params.purchaseToken) != null;
        responseListener.onConsumeResponse(result(removed ? 0 : 8), params.purchaseToken);
    }

    public synchronized void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener responseListener) {
        Purchase p = owned.get(params.purchaseToken);
        if (p != null) {
            owned.put(params.purchaseToken, newPurchase(null, p));
        }
        responseListener.onAcknowledgePurchaseResponse(result(p != null ? 0 : 8));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(0), ownedOfType(skuType));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase p : ownedOfType(skuType)) {
            records.add(new PurchaseHistoryRecord(p.getOriginalJson(), p.getSignature()));
        }
        responseListener.onPurchaseHistoryResponse(result(0), records);
    }

    // owned purchases whose SKU was queried with this type (a SKU never queried counts as "")
    private synchronized List<Purchase> ownedOfType(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : owned.values()) {
            if (Objects.equals(skuTypes.getOrDefault(p.getSku(), ""), skuType)) {
                list.add(p);
            }
        }
        return list;
    }

    // a fresh purchase of sku, or (when old is given) a copy of old marked acknowledged
    private Purchase newPurchase(String sku, Purchase old) {
        try {
            JSONObject json = old != null
                    ? new JSONObject(old.getOriginalJson()).put("acknowledged", true)
                    : new JSONObject()
                            .put("productId", sku)
                            .put("orderId", UUID.randomUUID().toString())
                            .put("purchaseToken", UUID.randomUUID().toString())
                            .put("purchaseState", 1)
                            .put("purchaseTime", System.currentTimeMillis())
                            .put("packageName", context.getPackageName())
                            .put("acknowledged", false);
            // Purchases carry an empty signature, unlike the store's signed ones.
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static class Builder {
        private final BillingClient client = new BillingClient();

        private Builder(Context context) {
            client.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            client.listener = listener;
            return this;
        }

        public BillingClient build() {
            return client;
        }
    }
}
