// Stand-in for the Cocos2d-x engine's script side: it logs each script it is given.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxScript";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
