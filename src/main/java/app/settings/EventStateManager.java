package app.settings;

/**
 * Reporting and interstitial sampling, read from the ad settings in force.
 */
public class EventStateManager {
    private static final EventStateManager INSTANCE = new EventStateManager();
    public String referrer = "";

    public static EventStateManager getInstance() {
        return INSTANCE;
    }

    private EventStateManager() {
    }

    // The interstitial sample rate in percent: 100 until a merged config sets its limit.
    public float getPercent() {
        float limit = RemoteConfigManager.getInstance().getSettings().limit;
        return limit < 0 ? 100f : limit;
    }

    public boolean shouldReport() {
        return RemoteConfigManager.getInstance().getSettings().enabled;
    }
}
