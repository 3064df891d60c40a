/*
 * Constant ad unit ids for banner, interstitial and rewarded formats under two ad setups, plus an
 * app id and key for the second setup, each produced by StringDecoder.decode when the class is
 * first initialized.
 */
package ads2;

import strings.StringDecoder;

public class AdUnitIds {

    public static final String maxBannerUnitId = StringDecoder.decode(new byte[]{}, "");
    public static final String maxInterstitialUnitId = StringDecoder.decode(new byte[]{}, "");
    public static final String maxRewardUnitId = StringDecoder.decode(new byte[]{}, "");

    public static final String topOnAppId = StringDecoder.decode(new byte[]{}, "");
    public static final String topOnAppKey = StringDecoder.decode(new byte[]{}, "");
    public static final String topOnBannerUnitId = StringDecoder.decode(new byte[]{}, "");
    public static final String topOnInterstitialUnitId = StringDecoder.decode(new byte[]{}, "");
    public static final String topOnRewardUnitId = StringDecoder.decode(new byte[]{}, "");
}
