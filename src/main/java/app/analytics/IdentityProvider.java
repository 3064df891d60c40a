/*
 * Reads and writes the customer user id in preferences through AppContext's context;
 * getCustomerUserId returns an empty string when none is stored.
 */
package app.analytics;

import strings.StringDecoder;

public class IdentityProvider {

    public static String getCustomerUserId() {
        return AppHelper.getPrefString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    static void setCustomerUserId(String userId) {
        AppHelper.putPrefString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), userId);
    }
}
