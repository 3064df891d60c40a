/*
 * Reads the analytics queue's pending records by reflection and turns them into their events for
 * tests. all() copies them while holding the list's lock, and last() and count() scan that copy by
 * event name.
 */
package app.analytics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tracking.Event;

/** Test helper: the events that stand in the app's EventQueue. */
public final class QueuedEvents {
    @SuppressWarnings("unchecked")
    public static List<Event> all() throws Exception {
        // The field is private to EventQueue and is looked up by name, so renaming it makes every
        // helper here throw NoSuchFieldException.
        Field field = EventQueue.class.getDeclaredField("pendingEvents");
        field.setAccessible(true);
        List<ReportRecord> pending = (List<ReportRecord>) field.get(Analytics.getQueue());
        List<Event> events = new ArrayList<>();
        // Copies while holding the list's monitor, so threads that lock the same list cannot
        // change it mid-copy.
        synchronized (pending) {
            for (ReportRecord record : pending) events.add(record.getEvent());
        }
        return events;
    }

    public static Event last(String name) throws Exception {
        Event found = null;
        // Keeps overwriting on each match, so the result is the last matching event in queue
        // order, or null if none matches.
        for (Event event : all()) if (event.getName().equals(name)) found = event;
        return found;
    }

    public static int count(String name) throws Exception {
        int n = 0;
        for (Event event : all()) if (event.getName().equals(name)) n++;
        return n;
    }
}
