package app.analytics;

import strings.StringDecoder;

public class IdentityProvider {

    public static String getCustomerUserId() {
        return AppHelper.getString2(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }
}
