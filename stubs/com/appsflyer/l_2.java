// Stand-in for the attribution SDK: its session calls and error reports, logged.
package com.appsflyer;

import android.app.Activity;
import android.util.Log;

public class l_2 {
    private static final String TAG = "SessionSdkStandIn";

    public static void onResume(Activity activity) {
        Log.v(TAG, "resumed");
    }

    public static void onPause(Activity activity) {
        Log.v(TAG, "paused");
    }

    public static void reportError(String info) {
        Log.e(TAG, "error reported: " + info);
    }
}
