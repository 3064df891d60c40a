package app.bridge;

import android.util.Log;

import com.appsflyer.g_2;
import com.appsflyer.h_2;
import com.google.gson.Gson;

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
    protected boolean report(String fun, String argus) {
        if (!ActivityLifecycleTracker.getInstance().sessionActive) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        final String script = StringDecoder.decode(new byte[]{}, "") + fun + StringDecoder.decode(new byte[]{}, "") + escapeForScript(argus) + StringDecoder.decode(new byte[]{}, "");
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
    public void onSessionError(String e) {
        report(StringDecoder.decode(new byte[]{}, ""), "" + e);
    }

    @Override
    public boolean shouldSendOptOut(boolean v) {
        return report(StringDecoder.decode(new byte[]{}, ""), "" + v);
    }

    @Override
    public boolean shouldSendUserId(String v) {
        return report(StringDecoder.decode(new byte[]{}, ""), v);
    }

    @Override
    public void onEventSent(String v) {
        report(StringDecoder.decode(new byte[]{}, ""), v);
    }

    @Override
    public void onEventFailed(String v) {
        report(StringDecoder.decode(new byte[]{}, ""), v);
    }

    @Override
    public void onConversionFailed(String v) {
        report(StringDecoder.decode(new byte[]{}, ""), v);
    }

    @Override
    public void onRewardedVideoAdClosed(String v) {
        report(StringDecoder.decode(new byte[]{}, ""), v);
    }

    @Override
    public void onAttributionFailed(String v) {
        report(StringDecoder.decode(new byte[]{}, ""), v);
    }

    @Override
    public void onInterstitialAdClicked(String v) {
        report(StringDecoder.decode(new byte[]{}, ""), v);
    }

    @Override
    public void onDeepLinkFailed(String v) {
        report(StringDecoder.decode(new byte[]{}, ""), v);
    }

    @Override
    public void onReceiptFailed(String v) {
        report(StringDecoder.decode(new byte[]{}, ""), v);
    }

    @Override
    public void onTokenFailed(String v) {
        report(StringDecoder.decode(new byte[]{}, ""), v);
    }

    @Override
    public void onSubscriptionFailed(String v) {
        report(StringDecoder.decode(new byte[]{}, ""), v);
    }

    @Override
    public boolean shouldSendLaunchEvents(List<g_2> events) {
        return report(StringDecoder.decode(new byte[]{}, ""), new Gson().toJson(events));
    }

    @Override
    public boolean shouldSendAttributions(List<com.appsflyer.a_2> attributions) {
        return report(StringDecoder.decode(new byte[]{}, ""), new Gson().toJson(attributions));
    }

    @Override
    public boolean shouldSendInstallEvents(List<g_2> events) {
        return report(StringDecoder.decode(new byte[]{}, ""), new Gson().toJson(events));
    }

    @Override
    public boolean shouldSendPurchaseEvents(List<h_2> events) {
        return report(StringDecoder.decode(new byte[]{}, ""), new Gson().toJson(events));
    }

    @Override
    public boolean shouldSendPurchase(String events) {
        return report(StringDecoder.decode(new byte[]{}, ""), events);
    }

    @Override
    public boolean shouldSendSubscription(String events) {
        return report(StringDecoder.decode(new byte[]{}, ""), events);
    }

    @Override
    public boolean shouldSendCustomer(String events) {
        return report(StringDecoder.decode(new byte[]{}, ""), events);
    }

}
