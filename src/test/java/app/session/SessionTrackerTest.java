/*
 * Checks that resuming after a pause longer than thirty seconds counts a new session, while a
 * short pause does not. The long pause is produced by backdating the stored pause start time
 * instead of waiting.
 */
package app.session;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.MainActivity;
import app.analytics.AppHelper;
import app.analytics.QueuedEvents;
import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    // The new-session event is logged under its hidden (blank) name.
    private static int newSessions() throws Exception {
        return QueuedEvents.count("");
    }

    @Test
    public void aPausePastThirtySecondsStartsANewSession() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        int atStart = newSessions();
        assertEquals(1, QueuedEvents.count("session_start"));

        // An immediate pause and resume leaves the session count unchanged but queues one page_end
        // event.
        controller.pause().resume();
        assertEquals("a short pause", atStart, newSessions());
        assertEquals(1, QueuedEvents.count("page_end"));

        controller.pause();
        // The pause began 31 s ago: the tracker keeps its start time under its hidden key.
        String pauseKey = StringDecoder.c(new byte[]{}, "");
        // Backdating by 31000 ms puts the pause just past 30 s, so the next resume adds exactly
        // one new session.
        AppHelper.putPrefLong(RuntimeEnvironment.getApplication(), pauseKey, System.currentTimeMillis() - 31000);
        controller.resume();
        assertEquals(atStart + 1, newSessions());
    }
}
