// Stand-in for the ByteDance SDK's log helper.
package com.bytedance.sdk.component.utils;

import android.util.Log;

public class k_2 {
    public static void b(String msg) {
        Log.e("ByteDanceStandIn", String.valueOf(msg));
    }
}
