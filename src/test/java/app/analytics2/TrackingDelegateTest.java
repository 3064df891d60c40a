/*
 * Checks TrackingDelegate's hold-and-replay. Data a listener declines is kept, and replayPending
 * hands it over once the tracker is initialised. Recorder takes the script side's place: it
 * accepts data only when its accept flag is set, and it records lifecycle callbacks as plain text.
 */
package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.TestApp;

@RunWith(RobolectricTestRunner.class)
public class TrackingDelegateTest {

    // A script side that takes data only when told to.
    static class Recorder extends AbstractTrackingListener {
        /**
         * False by default, so report declines and the delegate treats the data as not delivered.
         */
        boolean accept;
        final List<String> received = new ArrayList<>();

        @Override
        protected boolean report(String event, String data) {
            if (accept) received.add(data);
            return accept;
        }

        @Override
        public void onSdkStarted() {
            received.add("sdk started");
        }

        @Override
        public void onSessionError(String error) {
            received.add("session error");
        }
    }

    @Test
    public void declinedDataIsReplayedOnceTheTrackerIsUp() {
        TrackingDelegate delegate = TrackingDelegate.getInstance();
        Recorder recorder = new Recorder();
        delegate.setDelegate(recorder);
        // Before TestApp.start the tracker is not up, so replay reports only a session error and
        // offers no data.
        delegate.replayPending();
        assertEquals("nothing is replayed before the tracker is up", List.of("session error"), recorder.received);

        TestApp.start();
        recorder = new Recorder();
        delegate.setDelegate(recorder);
        // Declined because accept is still false. The second customer call then replaces this one
        // in the held data.
        assertFalse(delegate.shouldSendCustomer("first"));
        delegate.shouldSendCustomer("second");
        delegate.shouldSendSubscription("subscription");
        delegate.shouldSendRefund("refund");

        recorder.accept = true;
        // Replay first announces the SDK start, then sends the held items in a fixed order: an
        // item whose data is "false", refund, subscription, then the latest customer payload.
        // "first" never arrives.
        delegate.replayPending();
        // the latest of each kind is held
        assertEquals(List.of("sdk started", "false", "refund", "subscription", "second"), recorder.received);
    }
}
