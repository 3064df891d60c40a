package app.analytics;

import tracking.Event;

/**
 * An event waiting in the EventQueue: its message id, when it was made (seconds), and the id the
 * queue assigns when it sends it (0 until then).
 */
class ReportRecord {
    private final String msgId;
    private final Event event;
    private final int createTime = AppHelper.getCurrentTimeSeconds();
    private long sequenceId = 0;

    ReportRecord(String msgId, Event event) {
        this.msgId = msgId;
        this.event = event;
    }

    String getMsgId() {
        return msgId;
    }

    int getCreateTime() {
        return createTime;
    }

    long getSequenceId() {
        return sequenceId;
    }

    void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    Event getEvent() {
        return event;
    }
}
