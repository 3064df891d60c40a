/*
 * Singleton billing listener that connects BillingFacade to the game. An activity registers it to
 * start billing, each resume restores purchases, the game asks it to consume purchases by their
 * JSON, and new purchases are forwarded to TrackingDelegate as JSON.
 */
package app.sync;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import app.analytics2.TrackingDelegate;
import billing.BillingFacade;
import billing.Listener;

/**
 * Joins the store billing to the game: starts billing for each activity created, restores purchases on
 * resume, consumes what the game has granted and hands each purchase to the game's script.
 */
public class PurchaseSyncManager implements Listener {
    private static final String TAG = "PurchaseSync";
    private static final PurchaseSyncManager INSTANCE = new PurchaseSyncManager();

    public static PurchaseSyncManager getInstance() {
        return INSTANCE;
    }

    private PurchaseSyncManager() {
    }

    public void registerListeners(Activity activity) {
        // Passes this singleton as the billing listener, so all billing callbacks come back to the
        // methods below.
        BillingFacade.initialize(activity, this);
    }

    public void onResume(Activity activity) {
        // Purchases are restored on every resume, so ones completed while the app was away are
        // picked up.
        BillingFacade.restorePurchases();
    }

    public void onPause(Activity activity) {
    }

    public boolean isBillingInitSuccess() {
        return BillingFacade.isBillingInitSuccess();
    }

    public void consumeBillingIapPurchase(String purchaseJson) {
        try {
            // The JSON is parsed as a Purchase with an empty signature only to get its token;
            // malformed JSON is logged and nothing is consumed.
            BillingFacade.consume(new Purchase(purchaseJson, "").getPurchaseToken());
        } catch (Exception e) {
            Log.e(TAG, "not a purchase: " + purchaseJson, e);
        }
    }

    @Override
    public void onSkuDetailsLoaded() {
        Log.v(TAG, "products loaded");
    }

    @Override
    public void onSubscriptionPurchased(String json) {
        TrackingDelegate.getInstance().shouldSendSubscription(json);
    }

    @Override
    public void onInAppPurchased(String json, String signature) {
        // Only the JSON is forwarded; the signature is dropped here.
        TrackingDelegate.getInstance().shouldSendPurchase(json);
    }

    @Override
    public void onBillingError(int code) {
        Log.v(TAG, "billing result " + code);
    }
}
