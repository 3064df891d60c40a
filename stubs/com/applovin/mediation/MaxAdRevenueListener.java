// Stand-in for the ad mediation SDK: listener for paid ad revenue.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
