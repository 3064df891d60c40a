// Stand-in for the attribution SDK: its log, written to android.util.Log.
package com.appsflyer;

import android.util.Log;

public class q_2 {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
