// Stand-in for the ad mediation SDK: an ad as handed to the listeners.
package com.applovin.mediation;

public class MaxAd {
    // Every stand-in ad carries its own ad unit id and these fixed values:
    // no real network served it, no creative was shown, and it earned nothing.
    private static final String NETWORK_NAME = "Stand-in";
    private static final String CREATIVE_ID = "stand-in";
    private static final double REVENUE = 0.0;

    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return NETWORK_NAME;
    }

    public String getCreativeId() {
        return CREATIVE_ID;
    }

    public double getRevenue() {
        return REVENUE;
    }
}
