/*
 * Turns each TrackingListener callback into one call of the abstract report(event, data), so a
 * subclass handles every event in a single method. Each callback passes a label from StringDecoder
 * and its argument as text. Booleans become "true" or "false", event lists become JSON through the
 * shared Gson instance, and plain strings pass through unchanged. The shouldSend callbacks return
 * report's result, which TrackingDelegate reads as accepted or declined; the void callbacks drop
 * it. escapeForScript lets a subclass embed the data inside a quoted script string.
 */
package app.analytics2;

import com.appsflyer.g_2;
import com.appsflyer.h_2;
import com.google.gson.Gson;

import java.util.List;

import strings.StringDecoder;

public abstract class AbstractTrackingListener implements TrackingListener {

    /**
     * Shared by all subclasses; it serialises the event lists and builds the escaped text in
     * escapeForScript.
     */
    protected static final Gson GSON = new Gson();

    @Override
    public void onSdkStarted() {
        // The start callback has no argument, so the data slot is a decoded constant rather than
        // caller input.
        report(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""));
    }

    @Override
    public void onSessionError(String error) {
        // Appending an empty string turns a null error into the text "null", so report never
        // receives null from this callback.
        report(StringDecoder.decode(new byte[]{},""), error + "");
    }

    @Override
    public boolean shouldSendOptOut(boolean optOut) {
        // optOut + "" renders the flag as "true" or "false"; report's answer is returned so the
        // caller can tell whether it was taken.
        return report(StringDecoder.decode(new byte[]{},""), optOut + "");
    }

    @Override
    public boolean shouldSendUserId(String userId) {
        // Unlike onSessionError, the string is passed as is, so report may receive null here and
        // in the other plain-string callbacks.
        return report(StringDecoder.decode(new byte[]{},""), userId);
    }

    @Override
    public void onRewardedVideoAdDisplayed(String placement) {
        report(StringDecoder.decode(new byte[]{},""), placement);
    }

    @Override
    public void onRewardedVideoAdClicked(String placement) {
        report(StringDecoder.decode(new byte[]{},""), placement);
    }

    @Override
    public void onRewardedVideoAdRewarded(String placement) {
        report(StringDecoder.decode(new byte[]{},""), placement);
    }

    @Override
    public void onRewardedVideoAdClosed(String placement) {
        report(StringDecoder.decode(new byte[]{},""), placement);
    }

    @Override
    public void onInterstitialAdDisplayed(String placement) {
        report(StringDecoder.decode(new byte[]{},""), placement);
    }

    @Override
    public void onInterstitialAdClicked(String placement) {
        report(StringDecoder.decode(new byte[]{},""), placement);
    }

    @Override
    public void onInterstitialAdClosed(String placement) {
        report(StringDecoder.decode(new byte[]{},""), placement);
    }

    @Override
    public void onBannerAdDisplayed(String placement) {
        report(StringDecoder.decode(new byte[]{},""), placement);
    }

    @Override
    public void onBannerAdClicked(String placement) {
        report(StringDecoder.decode(new byte[]{},""), placement);
    }

    @Override
    public void onBannerAdClosed(String placement) {
        report(StringDecoder.decode(new byte[]{},""), placement);
    }


    @Override
    public boolean shouldSendLaunchEvents(List<g_2> events) {
        // The whole list goes to report as one JSON array; Gson turns a null list into the text
        // "null".
        return report(StringDecoder.decode(new byte[]{},""), GSON.toJson(events));
    }

    @Override
    public boolean shouldSendAttributions(List<com.appsflyer.a_2> events) {
        return report(StringDecoder.decode(new byte[]{},""), GSON.toJson(events));
    }

    @Override
    public boolean shouldSendInstallEvents(List<g_2> events) {
        return report(StringDecoder.decode(new byte[]{},""), GSON.toJson(events));
    }

    @Override
    public boolean shouldSendPurchaseEvents(List<h_2> events) {
        return report(StringDecoder.decode(new byte[]{},""), GSON.toJson(events));
    }

    @Override
    public boolean shouldSendPurchase(String purchase) {
        return report(StringDecoder.decode(new byte[]{},""), purchase);
    }

    @Override
    public boolean shouldSendSubscription(String subscription) {
        return report(StringDecoder.decode(new byte[]{},""), subscription);
    }

    @Override
    public boolean shouldSendCustomer(String customer) {
        return report(StringDecoder.decode(new byte[]{},""), customer);
    }

    @Override
    public boolean shouldSendRefund(String refund) {
        return report(StringDecoder.decode(new byte[]{},""), refund);
    }

    /**
     * Receives every event: event is the callback's decoded label and data is its argument as
     * text. The result matters only for the shouldSend callbacks, where false makes
     * TrackingDelegate hold the value for replay.
     */
    protected abstract boolean report(String event, String data);

    // The data as the body of a quoted script string: quotes, backslashes and line breaks in it stay text.
    protected static String escapeForScript(String data) {
        // Gson writes the value as a JSON string literal with escapes and surrounding quotes;
        // String.valueOf first turns null into "null", so this never yields JSON null.
        String quoted = GSON.toJson(String.valueOf(data));
        // Cutting the first and last character drops those quotes; for example, a"b becomes a\"b.
        return quoted.substring(1, quoted.length() - 1);
    }
}
