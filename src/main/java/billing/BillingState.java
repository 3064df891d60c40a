package billing;

import android.app.Activity;

/**
 * Shared state of the billing component
 */
public class BillingState {
    public static Activity activity;
    public static String publicKey = "";
    public static Listener listener;
}
