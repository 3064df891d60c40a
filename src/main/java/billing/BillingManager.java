/*
 * Keeps the single billing coordinator, which owns the BillingManager2 client, remembers which
 * SKUs were queried under each type, and turns client callbacks into listener calls through
 * BillingState. init creates the client and release destroys it. In between, querySkus clears a
 * readiness flag for each array it gets, and each successful details response sets its flag back;
 * onSkuDetailsLoaded fires once both flags are set. Purchases reported by the client are checked
 * against the remembered SKU sets before the listener hears of them.
 */
package billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import app.analytics.Analytics;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import strings.StringDecoder;

/**
 * Singleton that keeps the queried SKUs and forwards billing client events to the listener.
 */
class BillingManager implements BillingManager2.BillingListener {
    private BillingManager2 billingClient;

    /**
     * Both flags start true so that a type that is never queried does not block readiness;
     * querySkus clears only the flags for the arrays it was given.
     */
    private boolean inAppReady = true;
    private boolean subsReady = true;

    /**
     * The SKU sets only grow: each querySkus call adds to them and nothing removes entries, so
     * repeated or duplicate SKUs are stored once.
     */
    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subsSkus = new ArraySet<>();

    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private BillingManager() {
    }

    public boolean isBillingInitSuccess() {
        // Init counts as successful only when a client exists, it reports an OK response, and no
        // SKU query is still pending or has failed.
        return billingClient != null && billingClient.isResponseOk() && inAppReady && subsReady;
    }

    public String getSkuPrice(String skuTag) {
        return billingClient.getPrice(skuTag);
    }

    public String getSkuCurrencyCode(String skuTag) {
        return billingClient.getPriceCurrencyCode(skuTag);
    }

    public static BillingManager getInstance() {
        return Holder.instance;
    }

    public boolean launchFlow(String skuTag) {
        return billingClient.purchase(skuTag);
    }

    public void querySkus(String[] inAppArr, String[] subsArr) {
        if (inAppArr != null) {
            inAppSkus.addAll(Arrays.asList(inAppArr));
            inAppReady = false;
            querySkusByType(StringDecoder.decode(new byte[]{}, ""), inAppArr);
        }
        if (subsArr != null) {
            subsSkus.addAll(Arrays.asList(subsArr));
            subsReady = false;
            querySkusByType(StringDecoder.decode(new byte[]{}, ""), subsArr);
        }
    }

    private void querySkusByType(final String skuType, String[] skuArr) {
        // Without a client, or with a connection state at or below NOT_SET, no query is sent, so
        // the flag that querySkus cleared stays false.
        if (this.billingClient == null || this.billingClient.getConnectionState() <= BillingManager2.NOT_SET) return;

        ArrayList<String> skuList = new ArrayList<>(Arrays.asList(skuArr));
        this.billingClient.querySkuDetails(skuType, skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetails) {
                // A non-zero code is only logged; the flag for this type stays false, so
                // onSkuDetailsLoaded is not fired after a failure.
                if (result.getResponseCode() != 0) {
                    DebugLog.debug(
                            StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, "") + skuType + StringDecoder.decode(new byte[]{}, "") + result.getResponseCode() + StringDecoder.decode(new byte[]{}, "") + result.getDebugMessage()
                    );
                } else {
                    // A type equal to the decoded string sets inAppReady; any other type sets
                    // subsReady.
                    if (TextUtils.equals(skuType, StringDecoder.decode(new byte[]{}, ""))) inAppReady = true;
                    else subsReady = true;
                }

                if (inAppReady && subsReady)
                    BillingState.listener.onSkuDetailsLoaded();
            }
        });
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onConsumed(String token, int responseCode) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + token + StringDecoder.decode(new byte[]{}, "") + responseCode);
    }

    @Override
    public void onPurchase(Purchase purchase) {
        DebugLog.debug(TAG, StringDecoder.decode(new byte[]{}, "") + purchase.toString());

        // A purchase without a SKU is dropped before any listener call.
        if (purchase.getSku() == null) return;

        // The subscription branch needs both the client's subscription check and a queried
        // subscription SKU; a purchase that matches neither set is ignored.
        if (billingClient.isSubscriptionPurchase(purchase) && subsSkus.contains(purchase.getSku()))
        {
            Analytics.logIntWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);

            // subscription purchase
            String purchaseJson = "";
            try {
                JSONObject json = new JSONObject(purchase.getOriginalJson());
                // The purchase JSON gets an extra field holding the app's package name; if parsing
                // fails, the listener receives an empty string.
                json.put(StringDecoder.decode(new byte[]{}, ""), BillingState.activity.getPackageName());
                purchaseJson = json.toString();
            } catch (Exception e) { e.printStackTrace(); } // in case of fail, just leave this param empty

            BillingState.listener.onSubscriptionPurchased(purchaseJson);
        }
        else if (inAppSkus.contains(purchase.getSku()))
        {
            Analytics.logIntWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);

            // in-app purchase
            BillingState.listener.onInAppPurchased(purchase.getOriginalJson(), purchase.getSignature());
        }
    }

    @Override
    public void onError(int code) {
        BillingState.listener.onBillingError(code);
    }

    public void restorePurchases() {
        // History is queried only when the connection state is exactly 0, once for each of two
        // decoded arguments.
        if (this.billingClient == null || this.billingClient.getConnectionState() != 0) return;

        this.billingClient.queryPurchaseHistory(StringDecoder.decode(new byte[]{}, ""));
        this.billingClient.queryPurchaseHistory(StringDecoder.decode(new byte[]{}, ""));
    }

    public void consume(String purchaseToken) {
        if (this.billingClient != null) this.billingClient.consume(purchaseToken, "");
    }

    public void onResume(Activity activity) {

    }

    public void init(Activity activity) {
        this.billingClient = new BillingManager2(activity, this);
    }

    public void release(Activity activity) {
        if (this.billingClient != null) {
            this.billingClient.destroy();
            this.billingClient = null;
        }
    }

    public boolean isSkuOwned(String skuTag) {
        // Returns the client's isSubscriptionSku result, or false when no client exists.
        return this.billingClient != null && billingClient.isSubscriptionSku(skuTag);
    }

    /**
     * Holder delays creation until the first getInstance call, and class initialization makes the
     * constructor run once.
     */
    private static final class Holder {

        static final BillingManager instance = new BillingManager();
    }
}
