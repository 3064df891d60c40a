// Stand-in for the attribution SDK: its ad-mediation start and the mediation debugger; no ad network is reached, each call is logged.
package com.appsflyer;

import android.app.Activity;
import android.util.Log;

public class d_2 {
    private static final String TAG = "AdSdkStandIn";

    public static void n(Activity activity) {
        Log.i(TAG, "ad SDK started for " + activity.getClass().getSimpleName());
    }

    public static void o(Activity activity) {
        Log.i(TAG, "mediation debugger requested for " + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        Log.v(TAG, "resumed");
    }

    public static void onPause(Activity activity) {
        Log.v(TAG, "paused");
    }
}
