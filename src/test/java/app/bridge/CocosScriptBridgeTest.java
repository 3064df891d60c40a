/*
 * Checks CocosScriptBridge on a plain CocosActivity. Data offered before SdkBridge.init is held
 * and delivered afterwards, and data offered after init is delivered at once. Both land in the
 * Cocos bridge's log, not in the Cocos2dx log that TestApp.scripts reads.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.TestApp;
import app.analytics2.ActivityLifecycleTracker;
import app.analytics2.SdkBridge;
import app.analytics2.TrackingDelegate;

@RunWith(RobolectricTestRunner.class)
public class CocosScriptBridgeTest {

    @Test
    public void aCocosActivityGetsTheScriptsOnItsGameThread() {
        CocosActivity activity = Robolectric.buildActivity(CocosActivity.class).setup().get();
        // Initialises the tracker by hand, passing the Cocos bridge and a bare FrameLayout as the
        // overlay.
        ActivityLifecycleTracker.getInstance().initialize(activity, new CocosScriptBridge(), new FrameLayout(activity));
        assertFalse("held back until the script is up", TrackingDelegate.getInstance().shouldSendCustomer("{\"a\":1}"));

        SdkBridge.init("");
        TestApp.idle(java.time.Duration.ofMillis(10));
        assertTrue(TrackingDelegate.getInstance().shouldSendCustomer("{\"b\":2}"));
        TestApp.idle();

        List<String> scripts = TestApp.logs(CocosJavascriptJavaBridge.TAG);
        // The log holds the script text as sent, with the JSON quotes escaped by backslashes.
        assertTrue(scripts.contains("{\\\"a\\\":1}"));
        assertTrue(scripts.contains("{\\\"b\\\":2}"));
        // Nothing reached the Cocos2dx bridge's log, so both scripts took only the Cocos path.
        assertEquals(0, TestApp.scripts().size());
    }
}
