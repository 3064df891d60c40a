/*
 * Two activity event kinds: an activity resumed or paused.
 */
package events;

public enum EventType {
    ACTIVITY_RESUMED,
    ACTIVITY_PAUSED
}
