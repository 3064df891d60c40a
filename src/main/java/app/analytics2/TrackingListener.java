/*
 * Contract between the tracking layer and the consumer of its events. Void methods report SDK
 * start, session errors and ad display, click, reward and close events by placement. Boolean
 * shouldSend methods hand over data and return whether it was taken; on false, TrackingDelegate
 * keeps the value and offers it again in replayPending.
 */
package app.analytics2;

import com.appsflyer.g_2;
import com.appsflyer.h_2;

import java.util.List;

public interface TrackingListener {
    void onSdkStarted();

    void onSessionError(String error);

    /**
     * On each replay, TrackingDelegate calls this again with the flag read from EventStateManager.
     */
    boolean shouldSendOptOut(boolean optOut);

    boolean shouldSendUserId(String userId);

    void onRewardedVideoAdDisplayed(String placement);

    void onRewardedVideoAdClicked(String placement);

    void onRewardedVideoAdRewarded(String placement);


    void onInterstitialAdClicked(String placement);

    void onRewardedVideoAdClosed(String placement);

    /**
     * A list declined here can arrive again on a later replay, so an implementation may see the
     * same events more than once.
     */
    boolean shouldSendLaunchEvents(List<g_2> events);

    boolean shouldSendAttributions(List<com.appsflyer.a_2> events);


    boolean shouldSendInstallEvents(List<g_2> events);

    boolean shouldSendPurchaseEvents(List<h_2> events);

    boolean shouldSendPurchase(String purchase);

    boolean shouldSendRefund(String refund);

    boolean shouldSendSubscription(String subscription);

    boolean shouldSendCustomer(String customer);

    void onInterstitialAdDisplayed(String placement);

    void onInterstitialAdClosed(String placement);

    void onBannerAdClicked(String placement);

    void onBannerAdDisplayed(String placement);

    void onBannerAdClosed(String placement);
}
