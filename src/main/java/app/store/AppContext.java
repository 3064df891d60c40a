/*
 * Keeps process-wide static state: the Application given to init, a string parameter map and a key
 * set. getApplication returns null until init has run. setParams swaps in the caller's whole map
 * and ignores null. getParams and getKeys return the live collections, so any change a caller
 * makes is seen by every other user.
 */
package app.store;

import android.app.Application;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import strings.StringDecoder;

public class AppContext {

    /**
     * Application
     */
    private static Application application;

    /**
     * Inits AppContext
     *
     * @param application The application
     */
    public static void init(Application application) {
        AppContext.application = application;
    }

    /**
     * Gets application
     *
     * @return The application
     */
    public static Application getApplication() {
        return application;
    }
    
    
    private static Map<String, String> params = new HashMap<String, String>();

    public static void setParams(Map<String, String> parameters) {
        if(parameters!=null)
            params = parameters;
    }

    public static Map<String, String> getParams() {
        return params;
    }

    public static String stripKeyPrefix(String key) {
        // Removes every occurrence of a decoded string from key; a null key throws
        // NullPointerException.
        return key.replace(StringDecoder.decode(new byte[]{},""),"");
    }
    private static Set<String> keys = new HashSet<String>();

    public static Set<String> getKeys() {
        return keys;
    }
}
