/*
 * Singleton front for banner, interstitial and rewarded ads that hands most calls straight to the
 * matching per-format manager singleton. init gives each of the three managers an AdListener and
 * then starts it: the rewarded manager loads, the interstitial manager initializes and the banner
 * attaches to the given container. The listeners forward display, click, close and reward events
 * to TrackingDelegate. Interstitials are held back by a sampling check and by a cooldown since the
 * last interstitial shown, and closing a rewarded video also restarts that cooldown.
 */
package ads2;

import android.app.Activity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.ViewGroup;

import app.analytics2.TrackingDelegate;
import app.device.CommonUtils;
import app.settings.EventStateManager;
import app.settings.RemoteConfigManager;
import java.util.Date;
import strings.StringDecoder;

public class AdManager {
    /**
     * Log tag used by the verbose messages written when an interstitial request is skipped.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    private AdManager() {
    }

    /**
     * Each helper sets its manager's listener before starting it, so callbacks from the first load
     * already reach the tracking code.
     */
    public void init(Activity activity, ViewGroup adContainerView) {
        com.appsflyer.d_2.n(activity);
        initRewardedVideo(activity);
        initInterstitialAd(activity);
        initBannerAd(activity, adContainerView);
    }

    public boolean hasRewardedVideo(String placement) {
        return RewardedAdManager.getInstance().hasRewardedVideo(placement);
    }

    public void showRewardedVideo(String placement) {
        RewardedAdManager.getInstance().showRewardedVideo(placement);
    }

    public boolean hasInterstitialAd(String placement) {
        return InterstitialAdManager.getInstance().hasInterstitialAd(placement);
    }

    public void showInterstitialAd(String placement) {
        // The interstitial is shown only when CommonUtils.isInSampleRate accepts the percent held
        // by EventStateManager; otherwise the call just logs and returns.
        if (!CommonUtils.isInSampleRate(EventStateManager.getInstance().getPercent())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Cooldown check: elapsed milliseconds since the interstitial manager's last-shown time
        // are compared with getRatio() seconds. For example, with a ratio of 30, an interstitial
        // last shown 10000 ms ago gives 10000 < 30000, so this call is skipped.
        if ((new Date().getTime() - InterstitialAdManager.getInstance().getLastShownTime()) < RemoteConfigManager.getInstance().getRatio() * DateUtils.SECOND_IN_MILLIS) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        InterstitialAdManager.getInstance().showInterstitialAd(placement);
    }

    public void showBannerAd(int visibility) {
        BannerAdManager.getInstance().showBannerAd(visibility);
    }

    public void hideBannerAd() {
        // This destroys the banner instead of changing its visibility, while showBannerAd passes a
        // visibility value to the banner manager.
        BannerAdManager.getInstance().destroyAd();
    }

    private void initRewardedVideo(Activity activity) {
        // Only display, click, close and reward are tracked here; load success and failure are
        // ignored at this level.
        RewardedAdManager.getInstance().setListener(new AdListener() {
            @Override
            public void onAdLoadFailed(String placement) {
            }

            @Override
            public void onAdLoaded(String placement) {

            }

            @Override
            public void onAdDisplayed(String placement) {
                TrackingDelegate.getInstance().onRewardedVideoAdDisplayed(placement);
            }

            @Override
            public void onAdClicked(String placement) {
                TrackingDelegate.getInstance().onRewardedVideoAdClicked(placement);
            }

            @Override
            public void onAdHidden(String placement) {
                TrackingDelegate.getInstance().onRewardedVideoAdClosed(placement);
                // Closing a rewarded video stamps the interstitial last-shown time, so the
                // cooldown in showInterstitialAd also counts from the end of a rewarded video.
                InterstitialAdManager.getInstance().updateLastShownTime();
            }

            @Override
            public void onAdRewarded(String placement) {
                TrackingDelegate.getInstance().onRewardedVideoAdRewarded(placement);
            }
        }).load(activity);
    }

    private void initInterstitialAd(Activity activity) {
        // Same tracking wiring as for rewarded video, but the reward callback is left empty and
        // closing does not touch the last-shown time.
        InterstitialAdManager.getInstance().setListener(new AdListener() {
            @Override
            public void onAdLoadFailed(String placement) {

            }

            @Override
            public void onAdLoaded(String placement) {

            }

            @Override
            public void onAdDisplayed(String placement) {
                TrackingDelegate.getInstance().onInterstitialAdDisplayed(placement);
            }

            @Override
            public void onAdClicked(String placement) {
                TrackingDelegate.getInstance().onInterstitialAdClicked(placement);
            }

            @Override
            public void onAdHidden(String placement) {
                TrackingDelegate.getInstance().onInterstitialAdClosed(placement);
            }

            @Override
            public void onAdRewarded(String placement) {

            }
        }).initialize(activity);
    }

    private void initBannerAd(Activity activity, ViewGroup adContainerView) {
        // Banner events go to the banner tracking calls; attachTo receives the activity together
        // with the container view passed to init.
        BannerAdManager.getInstance().setListener(new AdListener() {
            @Override
            public void onAdLoadFailed(String placement) {

            }

            @Override
            public void onAdLoaded(String placement) {

            }

            @Override
            public void onAdDisplayed(String placement) {
                TrackingDelegate.getInstance().onBannerAdDisplayed(placement);
            }

            @Override
            public void onAdClicked(String placement) {
                TrackingDelegate.getInstance().onBannerAdClicked(placement);
            }

            @Override
            public void onAdHidden(String placement) {
                TrackingDelegate.getInstance().onBannerAdClosed(placement);
            }

            @Override
            public void onAdRewarded(String placement) {

            }
        }).attachTo(activity, adContainerView);
    }
}
