/*
 * Exposes static entry points for the app's billing calls, and each one hands the work to the
 * BillingManager singleton. initialize must run first, because it stores the activity and listener
 * in BillingState and creates the billing client that the other calls rely on. launchBillingFlow
 * reads BillingState.activity to move onto the UI thread, so it needs initialize to have stored an
 * activity.
 */
package billing;

import android.app.Activity;

import androidx.collection.ArrayMap;

import app.analytics.Analytics;

import strings.StringDecoder;

public class BillingFacade {

    public static void initialize(final Activity activity, Listener listener) {
        // Debug logging follows the device's debug setting before any billing work writes to the
        // log.
        DebugLog.setDebug(app.device.DeviceInfo.isDebug(activity));
        BillingState.activity = activity;
        BillingState.listener = listener;
        BillingManager.getInstance().init(activity);

        // Builds a two-entry map of decoded keys and values and sends it to analytics under a
        // decoded event name.
        ArrayMap<String, Object> data = new ArrayMap<String, Object>() {{
            put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }};
        Analytics.logMap(StringDecoder.decode(new byte[]{}, ""), data);
    }

    public static void onResume(Activity activity) {
        BillingManager.getInstance().onResume(activity);
    }

    public static void release(Activity activity) {
        BillingManager.getInstance().release(activity);
    }

    public static void setPublicKey(String publicKey) {
        BillingState.publicKey = publicKey;
    }

    public static boolean isBillingInitSuccess() {
        return BillingManager.getInstance().isBillingInitSuccess();
    }

    public static void querySkus(String[] inAppSkus, String[] subsSkus) {
        BillingManager.getInstance().querySkus(inAppSkus, subsSkus);
    }

    public static void consume(String purchaseToken) {
        BillingManager.getInstance().consume(purchaseToken);
    }

    public static void restorePurchases() {
        BillingManager.getInstance().restorePurchases();
    }

    public static void launchBillingFlow(final String skuTag) {
        // The purchase flow is started on the UI thread of the stored activity, whatever thread
        // calls this method.
        BillingState.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingManager.getInstance().launchFlow(skuTag);
            }
        });
    }

    public static String getSkuPrice(String skuTag) {
        return BillingManager.getInstance().getSkuPrice(skuTag);
    }

    public static String getSkuCurrencyCode(String skuTag) {
        return BillingManager.getInstance().getSkuCurrencyCode(skuTag);
    }

    public static boolean isSkuOwned(String skuTag) {
        return BillingManager.getInstance().isSkuOwned(skuTag);
    }
}
