/*
 * Keeps one preloaded interstitial ad and forwards its events to an AdListener. setAdUnitId must
 * come before initialize, which builds the wrapper, attaches a MAX listener and starts the first
 * load. showInterstitialAd shows the ad only when it is ready and records the placement, and every
 * listener event reports that placement. A closed ad triggers the next load at once. Failed loads
 * and failed displays retry with an exponential delay on the app handler, and the delay resets on
 * success.
 */
package ads2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import ads.InterstitialAdWrapper;
import app.analytics.AppContext;
import strings.StringDecoder;

/**
 * 插屏广告管理器
 */
public class InterstitialAdManager {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private static final InterstitialAdManager instance = new InterstitialAdManager();

    private InterstitialAdWrapper interstitialAd;
    /**
     * Wall-clock milliseconds since the epoch, or 0 before any ad has been displayed.
     */
    private long lastShownTime;

    private AdListener listener;
    private String adUnitId;
    /**
     * Static and shared. It is set only when an ad is shown, so events for the preload that
     * follows a close still carry the previous placement.
     */
    public static String lastPlacement = "";

    private InterstitialAdManager() {
        lastShownTime = 0;
        listener = null;
        adUnitId = "";
    }

    public static InterstitialAdManager getInstance() {
        return InterstitialAdManager.instance;
    }

    //#region 核验数据初始化加载广告

    public InterstitialAdManager initialize(Activity activity) {
        // Each call that passes these checks creates a new wrapper and replaces the previous one
        // in the field.
        if (TextUtils.isEmpty(this.adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        if (TextUtils.equals(this.adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        this.interstitialAd = new InterstitialAdWrapper(this.adUnitId, activity);

        this.interstitialAd.setListener(new MaxAdListener() {

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(lastPlacement);
                }
                resetRetry();
            }

            @Override
            public void onAdLoadFailed(String unitId, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed(lastPlacement);
                }
                // Callbacks reload through retryRunnable, which reads the current interstitialAd
                // field when it runs.
                scheduleRetry();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdDisplayed(lastPlacement);
                }
                updateLastShownTime();
                resetRetry();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Starts loading the next ad as soon as this one closes, so one is ready for the
                // next show.
                resetRetry();
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
                if (listener != null) {
                    listener.onAdHidden(lastPlacement);
                }
                // Runs after the display-time update, so getLastShownTime ends up holding the
                // moment the ad was closed.
                updateLastShownTime();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(lastPlacement);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                // A display failure also triggers a delayed reload.
                scheduleRetry();
            }

        });

        this.interstitialAd.loadAd();

        return this;
    }

    //#endregion

    //#region 显示广告

    public boolean hasInterstitialAd(String placement) {
        if (this.interstitialAd == null) {
            return false;
        }
        if (this.interstitialAd.isReady()) {
            return true;
        } else {
            return false;
        }
    }

    public void showInterstitialAd(String placement) {
        if (hasInterstitialAd(placement)) {
            // Set before showAd, so the callbacks fired by this display report this placement.
            lastPlacement = placement;
            this.interstitialAd.showAd(placement);
        }
    }

    //#endregion

    //#region 控制参数与更新

    public long getLastShownTime() {
        return lastShownTime;
    }

    public void updateLastShownTime() {
        lastShownTime = new Date().getTime();
    }

    public InterstitialAdManager setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialAdManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    //#endregion

    //#region 失败与重试

    private int retryAttempt;
    /**
     * The same Runnable instance is posted on every retry.
     */
    private final Runnable retryRunnable;

    {
        retryAttempt = 0;
        retryRunnable = new Runnable() {

            @Override
            public void run() {
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
            }

        };
    }

    // 指数退避重试，次数上限为 9
    private void scheduleRetry() {
        // Delay is 2^retryAttempt seconds: attempts 0, 1 and 2 wait 1, 2 and 4 s. The counter
        // keeps rising past 9, so it is clamped back to 9, and every later retry waits 2^9 = 512 s
        // until resetRetry runs.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        double delaySeconds = Math.pow(2, retryAttempt);
        AppContext.getHandler().postDelayed(retryRunnable, TimeUnit.SECONDS.toMillis((long) delaySeconds));
        retryAttempt++;
    }

    private void resetRetry() {
        retryAttempt = 0;
    }

    //#endregion

}
