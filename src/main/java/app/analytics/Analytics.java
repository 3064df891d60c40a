/*
 * Static front end for analytics events: every public method builds a data map and funnels it
 * through log, which gives the event a random message id and enqueues it on one lazily built
 * EventQueue. The isRealTime flag travels with the Event; logMap always passes false, while the
 * ad-value and login events always pass true.
 */
package app.analytics;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import tracking.Event;

/**
 * Builds each analytics event and hands it to the one EventQueue.
 */
public class Analytics {
    /**
     * Null until the first getQueue call; all enqueues and flushes go through this one instance.
     */
    private static EventQueue queue;

    /**
     * Synchronized, so concurrent first calls build and init only one queue; init completes before
     * any caller receives it.
     */
    static synchronized EventQueue getQueue() {
        if (queue == null) {
            queue = new EventQueue();
            queue.init();
        }
        return queue;
    }

    /**
     * Each event is also written to the verbose log, and gets a fresh UUID as its message id, so
     * two identical events still count as separate entries.
     */
    private static void log(String name, Map<String, Object> data, boolean isRealTime) {
        Log.v("Analytics", name + " " + data);
        getQueue().enqueue(UUID.randomUUID().toString(), new Event(name, data, isRealTime));
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(key, value);
        return data;
    }

    /**
     * A single value, int or string, is stored under the key "value".
     */
    public static void logIntWithFlag(String name, int value, boolean isRealTime) {
        log(name, single("value", value), isRealTime);
    }

    public static void logStringWithFlag(String name, String value, boolean isRealTime) {
        log(name, single("value", value), isRealTime);
    }

    public static void logMapWithFlag(String name, Map<String, Object> data, boolean isRealTime) {
        log(name, data, isRealTime);
    }

    public static void logMap(String name, Map<String, Object> data) {
        log(name, data, false);
    }

    // With checkName set, an event without a name is dropped.
    public static void logMapChecked(String name, Map<String, Object> data, boolean isRealTime, boolean checkName) {
        if (checkName && TextUtils.isEmpty(name)) return;
        // With checkName false an empty name still goes through; a null map is swapped for an
        // empty one, so Event always holds a map here.
        log(name, data == null ? new HashMap<String, Object>() : data, isRealTime);
    }

    public static void logValueWithExtras(String name, String placement, String adUnitId, String label, String adType,
                                          double value, String valueLabel, String unitId, String network, String creativeId) {
        Map<String, Object> data = new HashMap<>();
        data.put("placement", placement);
        data.put("adUnitId", adUnitId);
        data.put("label", label);
        data.put("adType", adType);
        data.put("value", value);
        data.put("valueLabel", valueLabel);
        data.put("unitId", unitId);
        data.put("network", network);
        data.put("creativeId", creativeId);
        // Values reported with these ad fields are always queued as real-time events.
        log(name, data, true);
    }

    /**
     * Sets the customer user id before logging, then logs a real-time login event and asks the
     * queue to schedule a flush.
     */
    public static void onLoginSuccess(String userId, String accountId) {
        IdentityProvider.setCustomerUserId(userId);
        Map<String, Object> data = single("userId", userId);
        data.put("accountId", accountId);
        log("login", data, true);
        getQueue().scheduleFlush(1);
    }
}
