// Stand-in for the Umeng analytics SDK: each event is logged with what it carries.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Only logs events, unlike Umeng, which records them for analytics.
 */
public class MobclickAgent {
    public static final String TAG = "UmengStandIn";

    public static void onEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    public static void onEvent(Context context, String event, String label) {
        Log.i(TAG, event + " " + label);
    }

    public static void onEvent(Context context, String event, Map<String, String> attributes) {
        Log.i(TAG, event + " " + attributes);
    }

    public static void onEventValue(Context context, String event, Map<String, String> attributes, int value) {
        Log.i(TAG, event + " " + attributes + " " + value);
    }
}
