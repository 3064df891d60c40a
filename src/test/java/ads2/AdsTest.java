/*
 * Robolectric tests that drive the ad managers through SdkBridge and check what reaches the
 * script, the analytics queue and the view tree. They cover four cases: rewarded playback with its
 * reporting and reload; interstitial pacing by interval and sample rate; a banner that recovers
 * from a failed load, sits at the container's bottom and is dismissed; and load retries after one
 * and then two seconds. Each test starts the app with a script, sets the ad unit ids and then
 * initializes AdManager. TestApp.idle then runs the posted work.
 */
package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import app.TestApp;
import app.analytics.QueuedEvents;
import app.analytics2.SdkBridge;
import layaair.game.browser.ExportJavaFunction;
import tracking.Event;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static ViewGroup container(Activity activity) {
        // The first view inside the activity's content frame, which is the container handed to
        // AdManager.init.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    // What the ad stand-ins logged of their loads for the ad unit.
    private static List<String> loads(String adUnitId) {
        // Keeps only the MaxAdView log lines that end with the unit id, such as "no fill
        // banner-unit".
        return TestApp.logs(MaxAdView.TAG).stream().filter(m -> m.endsWith(adUnitId)).collect(Collectors.toList());
    }

    @After
    public void fill() {
        // Clears no-fill after every test, so a test that fails halfway doesn't leave later tests
        // unable to load.
        MaxAdView.setNoFill(false);
    }

    private static String config(float ratio, float limit) {
        // Builds a config reply; in the calls below ratio 1 means a one-second interstitial
        // interval and limit is the sample rate in percent, with reporting enabled.
        return "{\"type\":\"S2C_get_p_max_config\",\"data\":{\"config\":{\"ratio\":" + ratio
                + ",\"limit\":" + limit + ",\"enabled\":true}}}";
    }

    @Test
    public void rewardedVideoIsShownAndReported() throws Exception {
        Activity activity = TestApp.startWithScript();
        // No rewarded ad is reported before the unit id is set and AdManager is initialized.
        assertFalse(SdkBridge.hasRewardedVideoAd("shop"));
        RewardedAdManager.getInstance().setAdUnitId("rewarded-unit");
        AdManager.getInstance().init(activity, container(activity));
        TestApp.idle();

        assertTrue(SdkBridge.hasRewardedVideoAd("shop"));
        SdkBridge.sendRewardedVideoAvailable("callback", "shop");
        // The availability check has to reach the script as "callback  true"; the doubled space is
        // part of the expected log line.
        assertTrue(TestApp.logs(ExportJavaFunction.TAG).contains("callback  true"));

        SdkBridge.showRewardedVideoAd("shop");
        TestApp.idle();
        // displayed, rewarded and closed each reach the script with the placement
        assertEquals(3, Collections.frequency(TestApp.scripts(), "shop"));
        // Counts queued analytics events whose data names the rewarded unit under adUnitId; at
        // least one is expected after the ad was shown.
        int revenueEvents = 0;
        for (Event event : QueuedEvents.all()) {
            if ("rewarded-unit".equals(event.getData().get("adUnitId"))) revenueEvents++;
        }
        assertTrue(revenueEvents > 0);
        assertTrue("reloaded after closing", SdkBridge.hasRewardedVideoAd("shop"));
    }

    @Test
    public void interstitialKeepsToTheSampleRateAndTheInterval() throws Exception {
        Activity activity = TestApp.startWithScript();
        InterstitialAdManager.getInstance().setAdUnitId("interstitial-unit");
        AdManager.getInstance().init(activity, container(activity));
        // With limit 100, every show passes the sample rate and only the one-second interval is
        // left to gate it.
        SdkBridge.updateOrderState(config(1f, 100));
        TestApp.idle();
        assertTrue(SdkBridge.hasInterstitialAd("level"));

        SdkBridge.showInterstitialAd("level");
        TestApp.idle();
        assertEquals("displayed and hidden", 2, Collections.frequency(TestApp.scripts(), "level"));

        // A second show at once falls inside the one-second interval, so the count stays at 2.
        SdkBridge.showInterstitialAd("level");
        TestApp.idle();
        assertEquals("inside the interval", 2, Collections.frequency(TestApp.scripts(), "level"));

        // 1.1 seconds is past the interval, so the next show adds displayed and hidden again,
        // giving 4.
        Thread.sleep(1100);
        SdkBridge.showInterstitialAd("level");
        TestApp.idle();
        assertEquals("after the interval", 4, Collections.frequency(TestApp.scripts(), "level"));

        // Limit 0 makes the sample check false every time, since nextFloat times 100 is never
        // below 0, so even after the interval nothing is shown.
        SdkBridge.updateOrderState(config(1f, 0));
        Thread.sleep(1100);
        SdkBridge.showInterstitialAd("level");
        TestApp.idle();
        assertEquals("sample rate 0", 4, Collections.frequency(TestApp.scripts(), "level"));
    }

    @Test
    public void bannerShowsAtTheBottomOfTheContainerAndIsDismissed() {
        Activity activity = TestApp.startWithScript();
        ViewGroup container = container(activity);
        BannerAdManager.getInstance().setAdUnitId("banner-unit");
        // Init runs under no-fill, so the first banner load fails; no-fill is then lifted before
        // the banner is shown.
        MaxAdView.setNoFill(true);
        AdManager.getInstance().init(activity, container);
        TestApp.idle();
        MaxAdView.setNoFill(false);

        SdkBridge.showBannerAd(1);
        TestApp.idle();
        // The expected log is one failed load followed by one successful load of the same unit.
        assertEquals("the banner that failed is dropped and another loaded",
                List.of("no fill banner-unit", "loaded banner-unit"), loads("banner-unit"));
        SdkBridge.showBannerAd(1);
        TestApp.idle();
        View banner = container.getChildAt(container.getChildCount() - 1);
        assertTrue(banner instanceof MaxAdView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The banner's height is the screen width divided by 6.4; a 1080-pixel width gives 168
        // pixels.
        assertEquals((int) (width / 6.4F), params.height);

        SdkBridge.dismissBannerAd();
        TestApp.idle();
        // After dismissal the banner has no parent, so it was taken out of the container.
        assertNull(banner.getParent());
    }

    @Test
    public void failedLoadsAreRetriedAfterSecondsThatDouble() {
        Activity activity = TestApp.startWithScript();
        InterstitialAdManager.getInstance().setAdUnitId("interstitial-unit");
        RewardedAdManager.getInstance().setAdUnitId("rewarded-unit");
        MaxAdView.setNoFill(true);
        AdManager.getInstance().init(activity, container(activity));
        // At 900 ms only the first load of each unit has run, as the first retry waits one second.
        TestApp.idle(Duration.ofMillis(900));
        assertEquals(1, loads("interstitial-unit").size());
        assertEquals(1, loads("rewarded-unit").size());
        // Reaching 1100 ms passes the one-second retry, so each unit has loaded twice.
        TestApp.idle(Duration.ofMillis(200));
        assertEquals("again after a second", 2, loads("interstitial-unit").size());
        assertEquals(2, loads("rewarded-unit").size());
        // At 3100 ms the second retry, due two seconds after the first, has run, giving three
        // loads per unit.
        TestApp.idle(Duration.ofMillis(2000));
        assertEquals("and two seconds later", 3, loads("interstitial-unit").size());
        assertEquals(3, loads("rewarded-unit").size());
    }
}
