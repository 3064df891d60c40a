// Stand-in for the Adjust attribution SDK: no attribution ever arrives here, so the device has no Adjust id.
package com.adjust.sdk;

public class Adjust {
    private static String adid = null;

    public static String getAdid() {
        return adid;
    }
}
