/*
 * Singleton TrackingListener that the tracking layer calls. It forwards each call to a replaceable
 * delegate and keeps what the delegate turns down so it can be offered again. The delegate starts
 * as a LoggingTrackingListener and is replaced by setDelegate, which
 * ActivityLifecycleTracker.initialize calls. The opt-out flag and user id are stored on every
 * call. Event lists and the purchase, refund, subscription and customer strings are stored only
 * when the delegate returns false, each slot keeping only the latest declined value. Once
 * initialized, replayPending takes that state and runs it through the same methods again.
 */
package app.analytics2;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.g_2;
import com.appsflyer.h_2;

import java.util.List;

import app.settings.EventStateManager;
import strings.StringDecoder;

public class TrackingDelegate implements TrackingListener {

    /**
     * Eager singleton; the private constructor keeps it the only instance.
     */
    private static TrackingDelegate instance = new TrackingDelegate();
    private final String TAG = StringDecoder.decode(new byte[]{},"");
    /**
     * Holds at most one value per kind; replayPending swaps it for a fresh object before
     * replaying.
     */
    private PendingState pending = new PendingState();
    /**
     * Non-null from the start, so callbacks that arrive before initialize are logged and accepted
     * rather than dropped.
     */
    private TrackingListener delegate = new LoggingTrackingListener();

    public static TrackingDelegate getInstance() {
        return instance;
    }

    @Override
    public void onSdkStarted() {
        delegate.onSdkStarted();
    }

    @Override
    public void onSessionError(String error) {
        delegate.onSessionError(error);
    }

    private TrackingDelegate() {
    }

    @Override
    public boolean shouldSendOptOut(boolean optOut) {
        // Stored before forwarding, whatever the delegate answers.
        pending.optOut = optOut;
        return delegate.shouldSendOptOut(optOut);
    }

    @Override
    public boolean shouldSendUserId(String userId) {
        pending.userId = userId;
        return delegate.shouldSendUserId(userId);
    }

    @Override
    public void onRewardedVideoAdDisplayed(String placement) {
        delegate.onRewardedVideoAdDisplayed(placement);
    }

    @Override
    public void onRewardedVideoAdClosed(String placement) {
        delegate.onRewardedVideoAdClosed(placement);
    }

    @Override
    public void onRewardedVideoAdClicked(String placement) {
        delegate.onRewardedVideoAdClicked(placement);
    }

    @Override
    public void onRewardedVideoAdRewarded(String placement) {
        delegate.onRewardedVideoAdRewarded(placement);
    }


    @Override
    public void onInterstitialAdClicked(String placement) {
        delegate.onInterstitialAdClicked(placement);
    }

    @Override
    public void onInterstitialAdDisplayed(String placement) {
        delegate.onInterstitialAdDisplayed(placement);
    }

    @Override
    public void onInterstitialAdClosed(String placement) {
        delegate.onInterstitialAdClosed(placement);
    }

    @Override
    public void onBannerAdClicked(String placement) {
        delegate.onBannerAdClicked(placement);
    }

    @Override
    public void onBannerAdDisplayed(String placement) {
        delegate.onBannerAdDisplayed(placement);
    }

    @Override
    public void onBannerAdClosed(String placement) {
        delegate.onBannerAdClosed(placement);
    }

    @Override
    public boolean shouldSendLaunchEvents(List<g_2> events) {
        // A declined list replaces any earlier declined list of the same kind rather than merging:
        // after two declined batches, only the second is replayed. An accepted list leaves the
        // slot unchanged.
        if (!delegate.shouldSendLaunchEvents(events)) {
            // The reference itself is stored; no copy is made here.
            pending.launchEvents = events;
            return false;
        }
        return true;
    }

    @Override
    public boolean shouldSendAttributions(List<com.appsflyer.a_2> events) {
        if (!delegate.shouldSendAttributions(events)) {
            pending.attributions = events;
            return false;
        }
        return true;
    }

    @Override
    public boolean shouldSendInstallEvents(List<g_2> events) {
        if (!delegate.shouldSendInstallEvents(events)) {
            pending.installEvents = events;
            return false;
        }
        return true;
    }

    @Override
    public boolean shouldSendPurchaseEvents(List<h_2> events) {
        if (!delegate.shouldSendPurchaseEvents(events)) {
            pending.purchaseEvents = events;
            return false;
        }
        return true;
    }

    @Override
    public boolean shouldSendPurchase(String purchase) {
        // A declined null purchase is stored as null, which replayPending treats as nothing
        // pending.
        if (!delegate.shouldSendPurchase(purchase)) {
            pending.purchase = purchase;
            return false;
        }
        return true;
    }

    @Override
    public boolean shouldSendRefund(String refund) {
        if (!delegate.shouldSendRefund(refund)) {
            pending.refund = refund;
            return false;
        }
        return true;
    }


    @Override
    public boolean shouldSendSubscription(String subscription) {
        if (!delegate.shouldSendSubscription(subscription)) {
            pending.subscription = subscription;
            return false;
        }
        return true;
    }

    @Override
    public boolean shouldSendCustomer(String customer) {
        if (!delegate.shouldSendCustomer(customer)) {
            pending.customer = customer;
            return false;
        }
        return true;
    }

    /**
     * Affects later callbacks only; values already held reach the new listener only when
     * replayPending runs.
     */
    public void setDelegate(TrackingListener trackingListener) {
        delegate = trackingListener;
    }

    // Offers the current state and any data the delegate declined earlier again.
    public void replayPending() {
        // Without initialize, the held state stays as it is and the delegate only gets a session
        // error.
        if (ActivityLifecycleTracker.getInstance().initialized) {
            Log.v(TAG, StringDecoder.decode(new byte[]{},""));
            // what the delegate declines again is held anew
            PendingState held = pending;
            // Because replay reads from held while the calls below write into the new object, a
            // value declined twice ends up pending once instead of being lost with the old object.
            pending = new PendingState();
            // getInstance() is this same object, so the delegate sees a start callback before any
            // replayed data.
            getInstance().onSdkStarted();
            // The opt-out flag and user id come fresh from EventStateManager, not from the held
            // values; the id is resent only when the referrer is non-empty.
            shouldSendOptOut(EventStateManager.getInstance().shouldReport());
            if (!TextUtils.isEmpty(EventStateManager.getInstance().referrer)) {
                shouldSendUserId(EventStateManager.getInstance().referrer);
            }
            // Replay order is fixed: launch, attribution, install and purchase-event lists, then
            // the purchase, refund, subscription and customer strings; null slots are skipped.
            if (held.launchEvents != null) {
                shouldSendLaunchEvents(held.launchEvents);
            }
            if (held.attributions != null) {
                Log.v(TAG, StringDecoder.decode(new byte[]{},""));
                shouldSendAttributions(held.attributions);
            }
            if (held.installEvents != null) {
                shouldSendInstallEvents(held.installEvents);
            }
            if (held.purchaseEvents != null) {
                shouldSendPurchaseEvents(held.purchaseEvents);
            }
            if (held.purchase != null) {
                shouldSendPurchase(held.purchase);
            }
            if (held.refund != null) {
                shouldSendRefund(held.refund);
            }
            if (held.subscription != null) {
                shouldSendSubscription(held.subscription);
            }
            if (held.customer != null) {
                shouldSendCustomer(held.customer);
            }
        } else {
            getInstance().onSessionError(StringDecoder.decode(new byte[]{},""));
        }

    }

    /**
     * One slot per kind of data; null in a list or string slot means nothing is held, and optOut
     * defaults to false.
     */
    public static class PendingState {
        boolean optOut;
        String userId;
        List<g_2> launchEvents = null;
        List<com.appsflyer.a_2> attributions = null;
        List<g_2> installEvents = null;
        List<h_2> purchaseEvents = null;
        String purchase = null;
        String refund = null;
        String subscription = null;
        String customer = null;
    }
}
