/*
 * Wraps one private SharedPreferences file, named from the package name plus a decoded suffix,
 * behind typed static getters and setters, and adds small JSONObject helpers. getPrefs opens the
 * file on first use and caches it in a static field, so the context passed on later calls only
 * matters for the null check. On a null context every setter returns at once and every getter
 * returns its default. Writes use commit, which blocks until the value is stored, and the lint
 * suppression allows that.
 */
package app.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import org.json.JSONException;
import org.json.JSONObject;

import strings.StringDecoder;

@SuppressLint("ApplySharedPref")
public class AppPrefs {

    private static SharedPreferences sharedPrefs;

    /**
     * Synchronized so that concurrent first calls share one check-and-assign of the cached
     * instance.
     */
    private static synchronized  SharedPreferences getPrefs(Context context) {
        if (sharedPrefs == null)
            sharedPrefs = context.getSharedPreferences(context
                    .getPackageName() + StringDecoder.decode(new byte[]{}, ""), Context.MODE_PRIVATE);
        return sharedPrefs;
    }

    public static void setPrefInt(Context context,String pref,int value)
    {
         if(context==null)return;

        // Each setter opens its own editor and commits a single key, so writing several values
        // costs one synchronous write per value.
        getPrefs(context).edit().putInt(pref,value).commit();

    }

    public static void setPrefFloat(Context context,String pref, float value)
    {
        if(context==null)return;

        getPrefs(context).edit().putFloat(pref,value).commit();

    }

    public static void setPrefLong(Context context,String pref,long value)
    {
        if(context==null)return;

        getPrefs(context).edit().putLong(pref,value).commit();

    }

    public static void setPrefString(Context context,String pref,String value)
    {
        if(context==null)return;

        getPrefs(context).edit().putString(pref,value).commit();

    }

    public static void setPrefBoolean(Context context,String pref,boolean value)
    {
        if(context==null)return;

        getPrefs(context).edit().putBoolean(pref,value).commit();

    }


    public static int getPrefInt(Context context,String pref,int defaultValue)
    {
        if(context==null)return defaultValue;

        return getPrefs(context).getInt(pref,defaultValue);
    }

    public static float getPrefFloat(Context context,String pref,float defaultValue)
    {
        if(context==null)return defaultValue;

        return getPrefs(context).getFloat(pref,defaultValue);
    }

    public static long getPrefLong(Context context,String pref,long defaultValue)
    {
        if(context==null)return defaultValue;

        return getPrefs(context).getLong(pref,defaultValue);
    }

    public static String getPrefString(Context context,String pref,String defaultValue)
    {
        if(context==null)return defaultValue;

        return getPrefs(context).getString(pref,defaultValue);
    }


    /**
     * A null defaultValue comes back unchanged when context is null; otherwise it is unboxed for
     * getBoolean and throws NullPointerException.
     */
    public static Boolean getPrefBoolean(Context context,String pref,Boolean defaultValue)
    {
        if(context==null)return defaultValue;

        return getPrefs(context).getBoolean(pref,defaultValue);
    }

    public static boolean isDebug(Context context)
    {
       // Tests the FLAG_DEBUGGABLE bit of the application flags; context must be non-null, since
       // this method returns no default.
       return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }


    /**
     * Each putJson helper catches JSONException and only prints the stack trace, so a rejected put
     * leaves the key unset. In Android's org.json a null value removes any existing mapping for
     * the key.
     */
    public static void putJsonObject(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void putJsonString(JSONObject jsonObject, String key, String value) {


        try {
            jsonObject.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonBoolean(JSONObject jsonObject, String key, boolean value) {

        try {
            jsonObject.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void putJsonLong(JSONObject jsonObject, String key, long value) {

        try {
            jsonObject.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putJsonInt(JSONObject jsonObject, String key, int value) {

        try {
            jsonObject.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JSONObject rejects NaN and infinite doubles with JSONException, which is swallowed here, so
     * such values are never stored.
     */
    public static void putJsonDouble(JSONObject jsonObject,String key, double value) {

        try {
            jsonObject.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
