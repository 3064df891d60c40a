/*
 * Turns a displayed, clicked or paid ad into analytics output. reportRevenue maps the ad's network
 * name through mapNetworkName and sends one value event with extras to Analytics. It then hands
 * placement, ad type and mapped name to dispatchAdEvent, which joins placement and type into one
 * event name. That name goes to two more sinks, one called directly and one reached by reflection,
 * and a failure in either is printed and ignored. The class holds no state besides its log tag.
 */
package ads;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.appsflyer.j_2;

import app.analytics.Analytics;
import app.analytics.AppContext;
import strings.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AdRevenueReporter {
    /**
     * Log tag used only for the unknown-name error in mapNetworkName.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    // Maps a mediation network name to its reporting name; unknown names are logged and returned unchanged.
    public static String mapNetworkName(String name) {
        // Calls equals on name, so a null network name throws NullPointerException. Matching is
        // exact and case-sensitive, the first matching check wins, and every check decodes its
        // strings again on each call.
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        // Reached only when no check matched. The miss is logged at error level with the name
        // appended, and the input is returned unchanged so reporting still goes on.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + name);
        return name;
    }

    /**
     * Takes adType before placement, while dispatchAdEvent takes placement first; keep that order
     * in mind when editing either call.
     */
    public static void reportRevenue(String adType, String placement, MaxAd ad) {
        String networkName = mapNetworkName(ad.getNetworkName());
        // Sends placement, the ad unit id, adType, the revenue from getRevenue, the ad unit id
        // again, the mapped network name and the creative id, with decoded key strings placed
        // between some of them.
        Analytics.logValueWithExtras(StringDecoder.decode(new byte[]{}, ""), placement,
                ad.getAdUnitId(), StringDecoder.decode(new byte[]{}, ""), adType, ad.getRevenue(),
                StringDecoder.decode(new byte[]{}, ""), ad.getAdUnitId(),
                networkName, ad.getCreativeId());

        dispatchAdEvent(placement, adType, networkName);
    }

    private static void dispatchAdEvent(String placement, String adType, String networkName) {
        recordEvent(adType, placement);

        // With placement P and ad type T, the event name is P, then a decoded separator, then T.
        // Both sinks below receive this same name.
        String eventName = placement + StringDecoder.decode(new byte[]{}, "") + adType;


        // Any exception here is printed and swallowed, so the reflective call below still runs.
        try {
            j_2.cY(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The class and method names are decoded at runtime. The method must be public, take
            // Context, String and String, and be static, because invoke gets a null receiver. The
            // Context comes from AppContext.getContext.
            Class targetClass = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Method targetMethod = targetClass.getMethod(StringDecoder.decode(new byte[]{}, ""), Context.class, String.class, String.class);
            targetMethod.invoke(null, AppContext.getContext(), eventName, networkName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Catches any remaining exception, so nothing from this reflective step reaches the
            // caller.
            e.printStackTrace();
        }
    }

    private static void recordEvent(String adType, String placement) {
    }
}
