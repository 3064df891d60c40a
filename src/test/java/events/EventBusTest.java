/*
 * Checks under Robolectric that a listener subscribed twice to ACTIVITY_RESUMED receives a single
 * event when the built activity is paused and resumed. The test passes only if the bus ignores the
 * duplicate subscription and the activity publishes its resume.
 */
package events;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @Test
    public void lifecycleEventsReachEachSubscriberOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        List<EventType> received = new ArrayList<>();
        EventListener listener = (type, data) -> received.add(type);
        // Subscribing after setup(), which has already resumed the activity, means only the resume
        // triggered below can be recorded.
        EventBus.getInstance().subscribe(listener, EventType.ACTIVITY_RESUMED);
        EventBus.getInstance().subscribe(listener, EventType.ACTIVITY_RESUMED);

        controller.pause().resume();

        assertEquals(List.of(EventType.ACTIVITY_RESUMED), received);
    }
}
