// Stand-in for the attribution SDK: its foreground flag and its main-thread handler and context, which are the app's own (app.analytics.AppContext).
package com.appsflyer;

import android.content.Context;
import android.os.Handler;

import app.analytics.AppContext;

public class b_2 {
    public static boolean aaE = false;

    public static Handler getHandler() {
        return AppContext.getHandler();
    }

    public static Context eW() {
        return AppContext.getContext();
    }
}
