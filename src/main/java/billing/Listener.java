/*
 * Callbacks the billing code sends to whoever registered for them.
 */
package billing;

public interface Listener {
    void onSkuDetailsLoaded();

    void onSubscriptionPurchased(String json);

    void onInAppPurchased(String json, String signature);

    void onBillingError(int code);
}
