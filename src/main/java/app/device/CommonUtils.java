/*
 * Small static utilities: percentage sampling, flattening a JSON object to a string map,
 * whitespace and operator-name helpers that delegate to AppHelper, and string access to a private
 * preferences file named after the package.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import app.analytics.AppHelper;

public class CommonUtils {
    /**
     * One shared Random serves every sampling call.
     */
    private static final Random RANDOM = new Random();

    // True for the given percentage of calls.
    public static boolean isInSampleRate(float percent) {
        // nextFloat lies in [0, 1), so the product lies in [0, 100); percent 25 is true for about
        // a quarter of calls, 0 is never true and 100 is always true.
        return RANDOM.nextFloat() * 100f < percent;
    }

    // The JSON object's members as text; null when the text is not a JSON object.
    public static Map<String, String> parseJsonToMap(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString gives each value as text, so numbers and nested objects come back in
                // string form.
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Exception e) {
            // Null or malformed text gives null, not an empty map.
            return null;
        }
    }

    public static String collapseWhitespace(String value) {
        return AppHelper.normalizeSpaces(value);
    }

    public static String getNetworkName(Context context) {
        return AppHelper.getNetworkName(context);
    }

    private static SharedPreferences securePrefs(Context context) {
        // The package name plus ".secure" names a preferences file kept apart from the rest,
        // opened in private mode.
        return context.getSharedPreferences(context.getPackageName() + ".secure", Context.MODE_PRIVATE);
    }

    public static String getSecureString(Context context, String key, String defaultValue) {
        return securePrefs(context).getString(key, defaultValue);
    }

    public static void putSecureString(Context context, String key, String value) {
        // apply writes in the background, so a read straight afterwards on this object already
        // sees the new value.
        securePrefs(context).edit().putString(key, value).apply();
    }
}
