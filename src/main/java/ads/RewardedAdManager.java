/*
 * Keeps one manager per ad unit id in a static map, each owning the SDK rewarded ad for that unit.
 * The constructor installs listeners that forward every callback to an optional caller listener
 * and report display, click and paid-revenue events through AdRevenueReporter. Callers get an
 * instance with getInstance, set listeners, call loadAd, check isReady and then show.
 */
package ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

import strings.StringDecoder;

public class RewardedAdManager {
    /**
     * Entries are added by getInstance and never removed here, so each instance lasts as long as
     * the class.
     */
    private static final Map<String, RewardedAdManager> instances = new HashMap<>();

    public static RewardedAdManager getInstance(String adUnitId, Activity activity) {
        // Example: getInstance("A", first) then getInstance("A", second) returns the instance
        // built with first; the later activity is ignored.
        if (instances.get(adUnitId) != null)
            return instances.get(adUnitId);
        RewardedAdManager instance = new RewardedAdManager(adUnitId, activity);
        instances.put(adUnitId, instance);
        return instance;
    }

    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxRewardedAd rewardedAd;

    private RewardedAdManager(String adUnitId, Activity activity) {
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                if (listener != null) listener.onRewardedVideoStarted(ad);
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                if (listener != null) listener.onRewardedVideoCompleted(ad);
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // The reward is only forwarded, not reported. Reporting happens on display, click
                // and revenue paid.
                if (listener != null) listener.onUserRewarded(ad, reward);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) listener.onAdLoaded(ad);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, error);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) listener.onAdDisplayed(ad);
                // The caller's listener is notified before reporting, so a throw from it skips the
                // report.
                AdRevenueReporter.reportRevenue(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) listener.onAdHidden(ad);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) listener.onAdClicked(ad);
                AdRevenueReporter.reportRevenue(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (listener != null) listener.onAdDisplayFailed(ad, error);
            }
        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                AdRevenueReporter.reportRevenue(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
            }
        });
    }

    /**
     * Replaces the previous listener. Events before a listener is set are dropped.
     */
    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public boolean isReady() {
        return rewardedAd.isReady();
    }

    /**
     * Calls the SDK without checking isReady, so callers should check it first.
     */
    public void showAd() {
        rewardedAd.showAd();
    }

    public void showAd(String placement) {
        // This placement goes only to the SDK. Revenue reports from the listeners use their own
        // decoded strings.
        rewardedAd.showAd(placement);
    }

    public void loadAd() {
        rewardedAd.loadAd();
    }
}
