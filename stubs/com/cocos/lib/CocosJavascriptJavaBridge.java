// Stand-in for the Cocos Creator engine's script side: it logs each script it is given.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static final String TAG = "CocosScript";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
