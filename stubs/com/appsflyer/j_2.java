// Stand-in for the attribution SDK: attribution and purchase events, logged with what they carry.
package com.appsflyer;

import android.util.Log;

public class j_2 {
    private static final String TAG = "AttributionStandIn";

    public static void cY(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public static void a(String eventId, double amount, String currency, String orderId) {
        Log.i(TAG, "purchase " + eventId + " " + amount + " " + currency + " " + orderId);
    }

    public static void onResume() {
        Log.v(TAG, "resumed");
    }

    public static void onPause() {
        Log.v(TAG, "paused");
    }
}
