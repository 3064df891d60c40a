/*
 * Holds two constant key strings, each decoded once by StringDecoder when the class loads.
 */
package app.store;

import strings.StringDecoder;

public class AdjustKeys {

    public static final String noOrganicNetworkKey = StringDecoder.decode(new byte[]{}, "");
    public static final String networkKey = StringDecoder.decode(new byte[]{}, "");


}
