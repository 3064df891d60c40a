/*
 * Holds billing constants: four static strings decoded once when the class loads, plus a check
 * that compares the running app's package name with two decoded names.
 */
package billing;

import android.content.Context;
import android.text.TextUtils;

import strings.StringDecoder;

/**
 * Constants of the billing component
 */
public final class BillingConfig {
    /**
     * Returns true when the context's package name equals either decoded name.
     */
    public static boolean isOfficialPackage(Context _context) {
        return TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), _context.getPackageName()) ||
                TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), _context.getPackageName());
    }

    public static final String keyOne = StringDecoder.decode(new byte[]{}, "");
    public static final String keyTwo = StringDecoder.decode(new byte[]{}, "");
    public static final String keyThree = StringDecoder.decode(new byte[]{}, "");
    public static final String keyFour = StringDecoder.decode(new byte[]{}, "");
}
