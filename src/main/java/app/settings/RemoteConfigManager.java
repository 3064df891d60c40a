package app.settings;

import response.AdResponse;

/**
 * The ad settings in force: the defaults, with each config that the game server sends merged in.
 */
public class RemoteConfigManager {
    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();
    private final AdResponse.AdSettings settings = new AdResponse().new AdSettings();

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    private RemoteConfigManager() {
    }

    public AdResponse.AdSettings getSettings() {
        return settings;
    }

    public synchronized void merge(AdResponse.AdSettings config) {
        settings.mergeFrom(config, null);
    }

    // The interstitial interval, in seconds.
    public float getRatio() {
        return settings.ratio;
    }
}
