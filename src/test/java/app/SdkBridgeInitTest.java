/*
 * Checks that starting the game's script through SdkBridge.init removes the loading overlay and
 * delivers the data the tracking delegate held back. A customer payload and a purchase payload are
 * offered first, and nothing reaches the script log. Init and a short idle then deliver both.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.analytics2.TrackingDelegate;

@RunWith(RobolectricTestRunner.class)
public class SdkBridgeInitTest {

    @Test
    public void initHidesTheOverlayAndReplaysWhatWasHeldBack() {
        MainActivity activity = TestApp.start();
        TrackingDelegate.getInstance().shouldSendCustomer("{\"order\":1}");
        TrackingDelegate.getInstance().shouldSendPurchase("{\"productId\":\"p1\"}");
        assertEquals(0, TestApp.scripts().size());

        TestApp.startWithScriptOn(activity);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // After start the content root has two children. Once the overlay is gone, only the game's
        // own view is left.
        assertEquals(1, content.getChildCount());
        assertTrue(TestApp.scripts().contains("{\"order\":1}"));
        assertTrue(TestApp.scripts().contains("{\"productId\":\"p1\"}"));
    }
}
