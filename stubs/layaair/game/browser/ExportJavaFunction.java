// Stand-in for the LayaAir engine's script side: it logs each callback it is given.
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {
    public static final String TAG = "LayaScript";

    public static void CallBackToJS(Object callback, String method, Object value) {
        Log.i(TAG, callback + " " + method + " " + value);
    }
}
