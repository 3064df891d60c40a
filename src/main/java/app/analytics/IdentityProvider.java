package app.analytics;

import strings.StringDecoder;

public class IdentityProvider {

    public static String getCustomerUserId() {
        return AppHelper.getString2(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    static void setCustomerUserId(String userId) {
        AppHelper.putString2(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), userId);
    }
}
