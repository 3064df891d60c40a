/*
 * Lazily created singleton that maps each EventType to its list of listeners. subscribe adds a
 * listener once per type. post delivers data synchronously, on the caller's thread, to a snapshot
 * of the listeners for that type; types with no subscribers are ignored.
 */
package events;

import androidx.collection.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventBus {
    private static EventBus instance;
    final Map<EventType, List<EventListener>> listeners =
            new ArrayMap<>();

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    protected EventBus() {
    }

    public void init() {
    }

    public void subscribe(EventListener listener, EventType type) {
        synchronized (listeners) {
            List<EventListener> eventListeners;
            if (!listeners.containsKey(type)) {
                eventListeners = new LinkedList<>();
                listeners.put(type, eventListeners);
            } else {
                eventListeners = listeners.get(type);
            }
            // A second subscription of the same listener for the same type is ignored, so it is
            // called once per post.
            if (!eventListeners.contains(listener)) {
                eventListeners.add(listener);
            }
        }
    }

    public void post(EventType type, Object data) {
        List<EventListener> eventListeners;
        synchronized (listeners) {
            List<EventListener> subscribed = listeners.get(type);
            if (subscribed != null) {
                // The copy is taken under the lock so that listeners run outside it and can
                // subscribe during delivery without disturbing the loop.
                eventListeners = new LinkedList<>(subscribed);
            } else {
                eventListeners = null;
            }
        }
        if (eventListeners == null) {
            return;
        }
        for (EventListener listener : eventListeners) {
            listener.onEvent(type, data);
        }
    }
}
