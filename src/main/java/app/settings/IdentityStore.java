/*
 * Singleton giving the stored country code, filled from the network on first use.
 */
package app.settings;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.analytics.AppContext;
import app.analytics.AppHelper;

/**
 * The device's country code, taken from its mobile network once and kept in the app's preferences.
 */
public class IdentityStore {
    private static final IdentityStore INSTANCE = new IdentityStore();
    private static final String COUNTRY_KEY = "stored_cq";

    public static IdentityStore getInstance() {
        return INSTANCE;
    }

    private IdentityStore() {
    }

    public String getStoredCountryCode() {
        Context context = AppContext.getContext();
        // The stored value is read first; it defaults to "" and falls back to "" if the key holds
        // another type.
        String country = AppHelper.getPrefString(context, COUNTRY_KEY, "");
        if (TextUtils.isEmpty(country)) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // With no telephony service the code is ""; since "" is also stored, the network is
            // asked again on the next call.
            country = telephony == null ? "" : telephony.getNetworkCountryIso();
            AppHelper.putPrefString(context, COUNTRY_KEY, country);
        }
        return country;
    }
}
