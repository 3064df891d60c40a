/*
 * Logging switch for the billing code: debug and verbose messages appear only after
 * setDebug(true), while errors are always logged.
 */
package billing;

import android.util.Log;

public class DebugLog {
    /**
     * Off until setDebug(true) is called.
     */
    private static boolean debug = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void debug(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (debug) Log.v(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
