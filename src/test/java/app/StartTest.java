/*
 * Starts MainActivity as Android does and checks what start-up wires together: the lifecycle
 * tracker bound to this activity, the script bridge still holding data back, a loading overlay
 * over the game view, billing connected and one session_start event queued.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.analytics.QueuedEvents;
import app.analytics2.ActivityLifecycleTracker;
import app.analytics2.TrackingDelegate;
import billing.BillingFacade;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationAndMainActivityStartTheLayer() throws Exception {
        MainActivity activity = TestApp.start();

        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
        assertTrue(tracker.initialized);
        assertSame(activity, tracker.activity);
        // The script bridge holds data back until the game's script is up.
        assertFalse(TrackingDelegate.getInstance().shouldSendCustomer("{}"));

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 is the game's view and child 1 is the overlay, whose first child is a progress
        // spinner. After SdkBridge.init the count drops to one.
        assertEquals(2, content.getChildCount());
        FrameLayout overlay = (FrameLayout) content.getChildAt(1);
        assertTrue(overlay.getChildAt(0) instanceof ProgressBar);

        assertTrue(BillingFacade.isBillingInitSuccess());
        // Exactly one, so a full create, start and resume pass queues session_start a single time.
        assertEquals(1, QueuedEvents.count("session_start"));
    }
}
