// Stand-in for the ad mediation SDK: the reward handed to onUserRewarded (callers read nothing from it).
package com.applovin.mediation;

public class MaxReward {
}
