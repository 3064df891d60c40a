/*
 * Static helpers shared by the analytics and sync code: whitespace cleanup, the operator name,
 * typed preference access that falls back to the default, a clock in whole seconds and a blocking
 * JSON POST. postRequest also passes each reply's Date header to TimeSync, so every server call
 * keeps the server clock offset current.
 */
package app.analytics;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.store.AppPrefs;
import app.sync.TimeSync;

public class AppHelper {

    public static String normalizeSpaces(String value) {
        // A null value gives "". Otherwise the ends are trimmed and each run of whitespace becomes
        // one space, so "  a \t\n b " gives "a b".
        return value == null ? "" : value.trim().replaceAll("\\s+", " ");
    }

    // The name of the mobile network operator, "" when there is none.
    public static String getNetworkName(Context context) {
        try {
            // A missing service, a null name or any exception while reading all give "".
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = telephony == null ? null : telephony.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    // A key read as another type than it holds gives the default.
    public static String getPrefString(Context context, String key, String defaultValue) {
        try {
            // A stored value of another type makes AppPrefs throw ClassCastException, which is
            // turned into the default here.
            return AppPrefs.getPrefString(context, key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void putPrefString(Context context, String key, String value) {
        AppPrefs.setPrefString(context, key, value);
    }

    public static long getPrefLong(Context context, String key, long defaultValue) {
        try {
            return AppPrefs.getPrefLong(context, key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void putPrefLong(Context context, String key, long value) {
        AppPrefs.setPrefLong(context, key, value);
    }

    public static int getCurrentTimeSeconds() {
        // Whole seconds since the epoch, truncated, so 12_999 ms gives 12.
        return (int) (System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS);
    }

    // POSTs the JSON body; gives the reply body, or null on any failure.
    public static String postRequest(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Connecting and reading each time out after ten seconds; a timeout surfaces as an
            // exception and gives null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The output stream is closed before the response code is read, which completes the
            // request body.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // The Date header goes to TimeSync before the status check, so error replies correct
            // the clock too; a missing header reads as 0, which TimeSync ignores.
            TimeSync.getInstance().onServerDate(connection.getDate());
            // Only a 2xx status leads on to reading the body; 404 or 500 give null.
            if (code < 200 || code >= 300) return null;
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // The reply is read in 4096-byte chunks until read returns -1, then decoded as
                // UTF-8.
                for (int n; (n = in.read(buffer)) != -1; ) reply.write(buffer, 0, n);
            }
            return reply.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on success and on failure, so the connection is always released.
            if (connection != null) connection.disconnect();
        }
    }
}
