/*
 * Turns analytics and ad callbacks into JavaScript calls for a Cocos2d-x script layer. Each
 * callback passes an event name and a string payload to report, which builds a script and queues
 * it on the activity's GL thread. The activity and the session flag come from
 * ActivityLifecycleTracker. The should* callbacks return whether the script was queued; the ad
 * callbacks discard that result.
 */
package app.bridge;

import android.util.Log;

import com.appsflyer.g_2;
import com.appsflyer.h_2;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import app.analytics2.AbstractTrackingListener;
import app.analytics2.ActivityLifecycleTracker;
import strings.StringDecoder;

/**
 * 脚本桥接
 */
public class AppsFlyerScriptBridge extends AbstractTrackingListener {

    private final String logTag = StringDecoder.decode(new byte[]{}, "");

    @Override
    protected boolean report(String event, String data) {
        // With no active session the event is logged and dropped, and false is returned.
        if (!ActivityLifecycleTracker.getInstance().sessionActive) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        // Only the data passes through escapeForScript before being spliced between the decoded
        // fragments; the event name is inserted as it is.
        final String script = StringDecoder.decode(new byte[]{}, "") + event + StringDecoder.decode(new byte[]{}, "") + escapeForScript(data) + StringDecoder.decode(new byte[]{}, "");
        // The script runs only when the tracked activity is a Cocos2dxActivity; for any other
        // activity, including null, report returns false.
        if (ActivityLifecycleTracker.getInstance().activity instanceof Cocos2dxActivity) {
            ((Cocos2dxActivity) ActivityLifecycleTracker.getInstance().activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onSdkStarted() {
        report(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onSessionError(String error) {
        // The concatenation turns a null error into the text "null" rather than passing null on.
        report(StringDecoder.decode(new byte[]{}, ""), "" + error);
    }

    @Override
    public boolean shouldSendOptOut(boolean optOut) {
        // The boolean becomes "true" or "false", and the queuing result goes back to the caller.
        return report(StringDecoder.decode(new byte[]{}, ""), "" + optOut);
    }

    @Override
    public boolean shouldSendUserId(String userId) {
        return report(StringDecoder.decode(new byte[]{}, ""), userId);
    }

    @Override
    public void onRewardedVideoAdDisplayed(String placement) {
        // Ad callbacks forward the placement unchanged and ignore whether reporting succeeded.
        report(StringDecoder.decode(new byte[]{}, ""), placement);
    }

    @Override
    public void onRewardedVideoAdClicked(String placement) {
        report(StringDecoder.decode(new byte[]{}, ""), placement);
    }

    @Override
    public void onRewardedVideoAdRewarded(String placement) {
        report(StringDecoder.decode(new byte[]{}, ""), placement);
    }

    @Override
    public void onRewardedVideoAdClosed(String placement) {
        report(StringDecoder.decode(new byte[]{}, ""), placement);
    }

    @Override
    public void onInterstitialAdDisplayed(String placement) {
        report(StringDecoder.decode(new byte[]{}, ""), placement);
    }

    @Override
    public void onInterstitialAdClicked(String placement) {
        report(StringDecoder.decode(new byte[]{}, ""), placement);
    }

    @Override
    public void onInterstitialAdClosed(String placement) {
        report(StringDecoder.decode(new byte[]{}, ""), placement);
    }

    @Override
    public void onBannerAdDisplayed(String placement) {
        report(StringDecoder.decode(new byte[]{}, ""), placement);
    }

    @Override
    public void onBannerAdClicked(String placement) {
        report(StringDecoder.decode(new byte[]{}, ""), placement);
    }

    @Override
    public void onBannerAdClosed(String placement) {
        report(StringDecoder.decode(new byte[]{}, ""), placement);
    }

    @Override
    public boolean shouldSendLaunchEvents(List<g_2> events) {
        // Lists are serialized to JSON with the inherited GSON instance before being escaped
        // inside report.
        return report(StringDecoder.decode(new byte[]{}, ""), GSON.toJson(events));
    }

    @Override
    public boolean shouldSendAttributions(List<com.appsflyer.a_2> attributions) {
        return report(StringDecoder.decode(new byte[]{}, ""), GSON.toJson(attributions));
    }

    @Override
    public boolean shouldSendInstallEvents(List<g_2> events) {
        return report(StringDecoder.decode(new byte[]{}, ""), GSON.toJson(events));
    }

    @Override
    public boolean shouldSendPurchaseEvents(List<h_2> events) {
        return report(StringDecoder.decode(new byte[]{}, ""), GSON.toJson(events));
    }

    @Override
    public boolean shouldSendPurchase(String purchase) {
        // Purchase, subscription and customer payloads are already strings and are escaped only
        // inside report.
        return report(StringDecoder.decode(new byte[]{}, ""), purchase);
    }

    @Override
    public boolean shouldSendSubscription(String subscription) {
        return report(StringDecoder.decode(new byte[]{}, ""), subscription);
    }

    @Override
    public boolean shouldSendCustomer(String customer) {
        return report(StringDecoder.decode(new byte[]{}, ""), customer);
    }

}
