package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.google.gson.Gson;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import app.analytics2.SdkBridge;

/** Test helper: starts the app as Android does and reads what reaches the game's script. */
public final class TestApp {

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // The game's script calls SdkBridge.init once it is up.
    public static MainActivity startWithScript() {
        return startWithScriptOn(start());
    }

    public static MainActivity startWithScriptOn(MainActivity activity) {
        SdkBridge.init("");
        idle(Duration.ofMillis(10));
        return activity;
    }

    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main looper until the condition holds (work posted from other threads), at most 10 s.
    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.call()) return;
        }
        throw new AssertionError("timed out");
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    // The data that reached the game's script side: each script's quoted text as the script reads it.
    public static List<String> scripts() {
        List<String> data = new ArrayList<>();
        for (String script : logs(Cocos2dxJavascriptJavaBridge.TAG)) data.add(new Gson().fromJson('"' + script + '"', String.class));
        return data;
    }
}
