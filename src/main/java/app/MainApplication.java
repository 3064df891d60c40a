/*
 * Application start-up that sets the two context holders and then starts a SessionTracker whose
 * listener turns each session callback into an analytics event. Every callback becomes one
 * non-real-time Analytics.logMap call whose data keys repeat the callback's parameter names. The
 * activity events carry the activity's class name. The context holders are set first, ahead of any
 * session callback.
 */
package app;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import app.analytics.Analytics;
import app.session.SessionListener;
import app.session.SessionTracker;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        app.analytics.AppContext.init(this);
        app.store.AppContext.init(this);
        // The tracker is created and initialized here; the application keeps no reference to it.
        new SessionTracker().init(this, new SessionListener() {
            @Override
            public void onActivityResumed(Activity activity) {
                Analytics.logMap("activity_resumed", data("activity", activity.getClass().getName()));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Analytics.logMap("activity_paused", data("activity", activity.getClass().getName()));
            }

            @Override
            public void onPauseComplete() {
                // Events with nothing to report still pass an empty mutable map rather than null.
                Analytics.logMap("pause_complete", new HashMap<String, Object>());
            }

            @Override
            public void onSessionStart() {
                Analytics.logMap("session_start", new HashMap<String, Object>());
            }

            @Override
            public void onSessionEnd(String sessionId, long firstSessionStartTime, long sessionDuration) {
                // The map from data is mutable, so the remaining parameters are added under their
                // own names, here firstSessionStartTime and sessionDuration.
                Map<String, Object> data = data("sessionId", sessionId);
                data.put("firstSessionStartTime", firstSessionStartTime);
                data.put("sessionDuration", sessionDuration);
                Analytics.logMap("session_end", data);
            }

            @Override
            public void onPageEnd(String sessionId, long sessionStartTime, String page, long startTime, long duration) {
                Map<String, Object> data = data("sessionId", sessionId);
                data.put("sessionStartTime", sessionStartTime);
                data.put("page", page);
                data.put("startTime", startTime);
                data.put("duration", duration);
                Analytics.logMap("page_end", data);
            }

            @Override
            public void onInterval(String sessionId, long firstSessionStartTime, long lastActiveTime, long duration) {
                Map<String, Object> data = data("sessionId", sessionId);
                data.put("firstSessionStartTime", firstSessionStartTime);
                data.put("lastActiveTime", lastActiveTime);
                data.put("duration", duration);
                Analytics.logMap("interval", data);
            }
        });
    }

    /**
     * Returns a new mutable HashMap holding one entry, so callers can put more keys into it before
     * logging.
     */
    private static Map<String, Object> data(String key, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(key, value);
        return data;
    }
}
