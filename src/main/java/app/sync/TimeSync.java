package app.sync;

/**
 * The game server's clock: the local clock corrected by the Date of the server's last reply.
 */
public class TimeSync {
    private static final TimeSync INSTANCE = new TimeSync();
    private volatile long offsetMillis = 0;

    public static TimeSync getInstance() {
        return INSTANCE;
    }

    private TimeSync() {
    }

    public long getServerTime() {
        return System.currentTimeMillis() + offsetMillis;
    }

    // dateMillis is a reply's Date header; 0 when it had none.
    public void onServerDate(long dateMillis) {
        if (dateMillis > 0) {
            offsetMillis = dateMillis - System.currentTimeMillis();
        }
    }
}
