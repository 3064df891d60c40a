/*
 * Singleton around an ads.RewardedAdManager built for one ad unit id and activity. load creates
 * that object, installs a listener that relays its events to the single AdListener, tagged with
 * the most recently shown placement, and then requests the first ad. Load or display failures
 * schedule a delayed reload on the AppContext handler with exponentially growing delays. A
 * successful load, display or close resets that delay. Closing an ad starts loading the next one.
 * setAdUnitId has to be called before load; otherwise load logs and returns without creating the
 * ad, and hasRewardedVideo stays false.
 */
package ads2;

import android.app.Activity;
import android.text.format.DateUtils;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import java.util.concurrent.TimeUnit;
import strings.StringDecoder;
import app.analytics.AppContext;

public class RewardedAdManager {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final RewardedAdManager INSTANCE = new RewardedAdManager();

    public static RewardedAdManager getInstance() {
        return INSTANCE;
    }

    private RewardedAdManager() {
    }

    /**
     * Static and set only in showRewardedVideo, so every callback reports the placement of the
     * last show. Events that arrive before any show, such as the first onAdLoaded, report the
     * empty string.
     */
    public static String currentPlacement = "";

    private String adUnitId = "";

    private ads.RewardedAdManager rewardedAd;

    private int retryAttempt = 0;
    /**
     * Zero means no ad is known to be on screen. It is set when an ad is displayed, cleared when
     * it is hidden, and read by hasRewardedVideo's 45-second check.
     */
    private long shownAtMillis = 0;

    private AdListener listener = null;

    public RewardedAdManager load(final Activity activity) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }
        // This also stops, with an error log, when the id equals the decoded constant, so no ad
        // object is created.
        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }
        this.rewardedAd = ads.RewardedAdManager.getInstance(adUnitId, activity);
        this.rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (listener != null) listener.onAdRewarded(currentPlacement);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) listener.onAdLoaded(currentPlacement);
                // Resetting after a success makes the next failure start again from a 1-second
                // delay.
                resetRetryCount();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if (listener != null) listener.onAdLoadFailed(currentPlacement);
                scheduleRetry();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                shownAtMillis = System.currentTimeMillis();
                if (listener != null) listener.onAdDisplayed(currentPlacement);
                // A successful display also restarts the backoff.
                resetRetryCount();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                shownAtMillis = 0;
                if (listener != null) listener.onAdHidden(currentPlacement);
                resetRetryCount();
                if (rewardedAd != null) {
                    // Requests the next ad right after the shown one closes, so hasRewardedVideo
                    // can return true again without waiting for a retry.
                    rewardedAd.loadAd();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) listener.onAdClicked(currentPlacement);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                // A display failure does not call the AdListener and does not clear shownAtMillis.
                // It only schedules a reload using the same backoff counter as load failures.
                scheduleRetry();
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }
        });
        rewardedAd.loadAd();

        return this;
    }

    /**
     * Returns true only when an ad object exists and reports ready. Otherwise it returns false,
     * and it may first start a reload if a displayed ad seems stuck.
     */
    public boolean hasRewardedVideo(final String placement) {
        if (null == rewardedAd) {
            return false;
        }
        if (rewardedAd.isReady()) {
            return true;
        }
        // Reload when an ad was displayed more than 45 seconds ago and never hidden.
        if (shownAtMillis > 0 && (System.currentTimeMillis() - shownAtMillis) > 45 * DateUtils.SECOND_IN_MILLIS) {
            // Clearing the timestamp limits this to one reload per stuck display. Example: an ad
            // displayed at t=0 and never hidden, checked at t=50 s, gives 50000 > 45000, so one
            // reload starts.
            shownAtMillis = 0;
            rewardedAd.loadAd();
        }
        return false;
    }

    public void showRewardedVideo(final String placement) {
        if (hasRewardedVideo(placement)) {
            // The placement is stored before showAd so that display, click, reward and close
            // callbacks for this show report it.
            currentPlacement = placement;
            rewardedAd.showAd(placement);
        }
    }

    public RewardedAdManager setListener(final AdListener listener) {
        this.listener = listener;
        return this;
    }

    public RewardedAdManager setAdUnitId(final String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    // Retries loading with an exponential delay in seconds, capped at 2^9.
    private void scheduleRetry() {
        // The cap limits the delay to 2^9 = 512 seconds. Successive failures wait 1, 2, 4 ...
        // seconds, and from the tenth failure onward every wait is 512 seconds, because
        // retryAttempt keeps growing past 9 and is clamped again on each call.
        if (retryAttempt > 9) retryAttempt = 9;
        final int delay = (int) Math.pow(2, retryAttempt);
        AppContext.getHandler().postDelayed(retryLoadTask, TimeUnit.SECONDS.toMillis(delay));
        retryAttempt++;
    }

    /**
     * One shared Runnable is posted for every retry. The null check covers a retry that fires when
     * no ad object exists.
     */
    private final Runnable retryLoadTask = new Runnable() {
        @Override
        public void run() {
            if(rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };

    private void resetRetryCount() {
        retryAttempt = 0;
    }
}
