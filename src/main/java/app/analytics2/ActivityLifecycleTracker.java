/*
 * Holds process-wide state that ties the tracking layer to the host activity, and fans lifecycle
 * callbacks out to the ad, billing, purchase-sync and event-bus components. initialize must run
 * first: it installs the listener in TrackingDelegate, stores the activity and sets the flag that
 * replayPending checks. The class does not implement Application.ActivityLifecycleCallbacks, so
 * each onActivity method runs only when called explicitly. Resume and pause toggle a shared static
 * flag, post matching EventBus events and notify the same components in the same order.
 */
package app.analytics2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.j_2;
import com.appsflyer.l_2;

import ads2.AdManager;
import app.device.LoadingOverlay;
import app.sync.PurchaseSyncManager;
import billing.BillingFacade;
import events.EventBus;
import events.EventType;
import strings.StringDecoder;

public class ActivityLifecycleTracker {

    /**
     * Created eagerly with the class, so getInstance never returns null and every caller shares
     * this one object.
     */
    private static ActivityLifecycleTracker instance = new ActivityLifecycleTracker();
    // The overlay is attached only on the first resume.
    private boolean resumeHandled = false;


    /**
     * Set by initialize and never cleared here; until it is true, replayPending only reports a
     * session error.
     */
    public boolean initialized = false;
    public boolean sessionActive = false;
    public Activity activity = null;

    public static ActivityLifecycleTracker getInstance() {
        return instance;
    }

    private ActivityLifecycleTracker() {
    }

    /**
     * Setting the delegate first means tracking callbacks from here on, including any raised while
     * the ads start, go to the supplied listener rather than the default logging one.
     */
    public void initialize(Activity activity, TrackingListener trackingListener, ViewGroup adContainer) {
        TrackingDelegate.getInstance().setDelegate(trackingListener);
        this.activity = activity;
        initialized = true;
        AdManager.getInstance().init(activity, adContainer);
    }

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Runs on each call, so a recreated activity registers its listeners again.
        PurchaseSyncManager.getInstance().registerListeners(activity);
    }

    public void onActivityStarted(@NonNull Activity activity) {
    }

    public void onActivityResumed(@NonNull Activity activity) {
        // Set true here and false in onActivityPaused, so it mirrors whether an activity is in the
        // resumed state.
        com.appsflyer.b_2.aaE = true;
        EventBus.getInstance().post(EventType.ACTIVITY_RESUMED, null);
        l_2.onResume(activity);
        j_2.onResume();
        BillingFacade.onResume(activity);


        com.appsflyer.d_2.onResume(activity);
        Log.v(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},"") + activity.getClass().getSimpleName());

        // resumeHandled is set even when showOverlay throws, so a failed attempt is not retried on
        // later resumes.
        if (!resumeHandled) {
            try {
                LoadingOverlay.getInstance().showOverlay(activity, activity.getWindow().getDecorView().findViewById(android.R.id.content));
            } catch (Exception e) {
                e.printStackTrace();
            }
            resumeHandled = true;
        }
        // Unlike the overlay, purchase sync runs on every resume.
        PurchaseSyncManager.getInstance().onResume(activity);
    }

    public void onActivityPaused(@NonNull Activity activity) {
        // Pause mirrors resume in the same order, without billing and the overlay, which have no
        // pause step here.
        com.appsflyer.b_2.aaE = false;
        EventBus.getInstance().post(EventType.ACTIVITY_PAUSED, null);
        l_2.onPause(activity);
        j_2.onPause();


        com.appsflyer.d_2.onPause(activity);

        PurchaseSyncManager.getInstance().onPause(activity);
    }

    public void onActivityStopped(@NonNull Activity activity) {
    }

    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        // Billing is released per activity, the counterpart of BillingFacade.onResume above.
        BillingFacade.release(activity);
    }

    public interface LogCallback {
        void onLog(String tag, String message);
    }

}
