/*
 * Game activity that sets the ad unit ids, installs a bare container as its content and forwards
 * each lifecycle callback to the shared ActivityLifecycleTracker. The tracker is initialized with
 * that container before it sees the first callback, and each later callback reaches it after the
 * platform's own handling, except onDestroy.
 */
package app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

import ads2.AdUnitIds;
import ads2.BannerAdManager;
import ads2.InterstitialAdManager;
import ads2.RewardedAdManager;
import app.analytics2.ActivityLifecycleTracker;
import app.bridge.AppsFlyerScriptBridge;

public class MainActivity extends Cocos2dxActivity {
    /**
     * The one shared tracker instance; each lifecycle override below reports this activity to it.
     */
    private final ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ad unit ids come from AdUnitIds and are set on the three ad manager singletons before
        // the tracker is initialized.
        RewardedAdManager.getInstance().setAdUnitId(AdUnitIds.maxRewardUnitId);
        InterstitialAdManager.getInstance().setAdUnitId(AdUnitIds.maxInterstitialUnitId);
        BannerAdManager.getInstance().setAdUnitId(AdUnitIds.maxBannerUnitId);
        // An empty FrameLayout becomes the whole content view and is handed to the tracker as the
        // container to draw into.
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        // initialize has to come before onActivityCreated, so the tracker holds its bridge and
        // container when the first callback arrives.
        tracker.initialize(this, new AppsFlyerScriptBridge(), container);
        tracker.onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        tracker.onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tracker.onActivityPaused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        tracker.onActivityStopped(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tracker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The tracker hears of the destruction before super.onDestroy runs the platform's own
        // teardown.
        tracker.onActivityDestroyed(this);
        super.onDestroy();
    }
}
