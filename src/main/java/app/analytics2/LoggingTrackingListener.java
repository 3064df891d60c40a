/*
 * Default TrackingListener that TrackingDelegate uses until setDelegate installs another. It
 * writes each callback to the Android error log under one decoded tag and accepts everything.
 * Every shouldSend method returns true, so while it is active TrackingDelegate holds nothing for
 * replayPending. Only the opt-out, user-id, rewarded-video and interstitial callbacks append their
 * argument to the message. The session error, banner, event-list and purchase callbacks log a
 * fixed message and ignore their data.
 */
package app.analytics2;

import android.util.Log;

import com.appsflyer.g_2;
import com.appsflyer.h_2;

import java.util.List;

import strings.StringDecoder;

public class LoggingTrackingListener implements TrackingListener {

    /**
     * Assigned only here; every log line in this class uses it.
     */
    private static String TAG = StringDecoder.decode(new byte[]{},"");

    @Override
    public void onSdkStarted() {
        // Log.e is used throughout, so these lines still show when lower log levels are filtered
        // out.
        Log.e(TAG, StringDecoder.decode(new byte[]{},""));
    }

    @Override
    public void onSessionError(String error) {
        // The error text is left out, so the log only shows that a session error happened.
        Log.e(TAG, StringDecoder.decode(new byte[]{},""));
    }

    @Override
    public boolean shouldSendOptOut(boolean optOut) {
        Log.e(TAG, StringDecoder.decode(new byte[]{},"") + optOut);
        // Returning true tells TrackingDelegate the value was taken, so nothing stays pending.
        return true;
    }

    @Override
    public boolean shouldSendUserId(String userId) {
        Log.e(TAG, StringDecoder.decode(new byte[]{},"") + userId);
        // The id is concatenated, so a null id is logged as "null".
        return true;
    }

    @Override
    public void onRewardedVideoAdDisplayed(String placement) {
        Log.e(TAG, StringDecoder.decode(new byte[]{},"") + placement);
    }

    @Override
    public void onRewardedVideoAdClosed(String placement) {
        Log.e(TAG, StringDecoder.decode(new byte[]{},"") + placement);
    }

    @Override
    public void onRewardedVideoAdClicked(String placement) {
        Log.e(TAG, StringDecoder.decode(new byte[]{},"") + placement);
    }

    @Override
    public void onRewardedVideoAdRewarded(String placement) {
        Log.e(TAG, StringDecoder.decode(new byte[]{},"") + placement);
    }

    @Override
    public void onInterstitialAdClicked(String placement) {
        Log.e(TAG, StringDecoder.decode(new byte[]{},"") + placement);
    }

    @Override
    public void onInterstitialAdDisplayed(String placement) {
        Log.e(TAG, StringDecoder.decode(new byte[]{},"") + placement);
    }

    @Override
    public void onInterstitialAdClosed(String placement) {
        Log.e(TAG, StringDecoder.decode(new byte[]{},"") + placement);
    }

    @Override
    public void onBannerAdClicked(String placement) {
        // The placement is dropped here, unlike in the rewarded-video and interstitial callbacks.
        Log.e(TAG, StringDecoder.decode(new byte[]{},""));
    }

    @Override
    public void onBannerAdDisplayed(String placement) {
        Log.e(TAG, StringDecoder.decode(new byte[]{},""));
    }

    @Override
    public void onBannerAdClosed(String placement) {
        Log.e(TAG, StringDecoder.decode(new byte[]{},""));
    }

    @Override
    public boolean shouldSendLaunchEvents(List<g_2> events) {
        // Only a fixed message is logged; the list is not read, so a null list causes no error.
        Log.e(TAG, StringDecoder.decode(new byte[]{},""));

        return true;
    }

    @Override
    public boolean shouldSendAttributions(List<com.appsflyer.a_2> events) {
        Log.e(TAG, StringDecoder.decode(new byte[]{},""));
        return true;
    }

    @Override
    public boolean shouldSendInstallEvents(List<g_2> events) {
        Log.e(TAG, StringDecoder.decode(new byte[]{},""));
        return true;
    }

    @Override
    public boolean shouldSendPurchaseEvents(List<h_2> events) {
        Log.e(TAG, StringDecoder.decode(new byte[]{},""));
        return true;
    }

    @Override
    public boolean shouldSendPurchase(String purchase) {
        // The purchase, refund, subscription and customer callbacks likewise record only that a
        // value arrived, not the value itself.
        Log.e(TAG, StringDecoder.decode(new byte[]{},""));
        return true;
    }

    @Override
    public boolean shouldSendRefund(String refund) {
        Log.e(TAG, StringDecoder.decode(new byte[]{},""));
        return true;
    }

    @Override
    public boolean shouldSendSubscription(String subscription) {
        Log.e(TAG, StringDecoder.decode(new byte[]{},""));
        return true;
    }

    @Override
    public boolean shouldSendCustomer(String customer) {
        Log.e(TAG, StringDecoder.decode(new byte[]{},""));
        return true;
    }

}
