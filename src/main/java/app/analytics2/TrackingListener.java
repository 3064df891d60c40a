package app.analytics2;

import com.appsflyer.g_2;
import com.appsflyer.h_2;

import java.util.List;

public interface TrackingListener {
    void onSdkStarted();

    void onSessionError(String s);

    boolean shouldSendOptOut(boolean optOut);

    boolean shouldSendUserId(String userId);

    void onEventSent(String event);

    void onEventFailed(String error);

    void onConversionFailed(String data);


    void onInterstitialAdClicked(String s);

    void onRewardedVideoAdClosed(String s);

    boolean shouldSendLaunchEvents(List<g_2> events);

    boolean shouldSendAttributions(List<com.appsflyer.a_2> events);


    boolean shouldSendInstallEvents(List<g_2> events);

    boolean shouldSendPurchaseEvents(List<h_2> events);

    boolean shouldSendPurchase(String purchase);

    boolean shouldSendRefund(String refund);

    boolean shouldSendSubscription(String subscription);

    boolean shouldSendCustomer(String customer);

    void onAttributionFailed(String error);

    void onDeepLinkFailed(String error);

    void onTokenFailed(String s);

    void onReceiptFailed(String s);

    void onSubscriptionFailed(String s);
}
