// Stand-in for the attribution SDK: tells whether the app runs under another package than its own (a cloned or virtual app).
package com.appsflyer;

import android.content.Context;

public class o_2 {
    public static boolean af(Context context) {
        return !context.getPackageName().equals(context.getApplicationContext().getPackageName());
    }
}
