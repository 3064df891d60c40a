/*
 * Manages a single bottom banner ad through a MAX ad-view wrapper. Call setAdUnitId (and
 * optionally setListener) first, then attachTo, which records the activity and container and
 * starts loading, then showBannerAd, which inserts the banner view into the layout and starts
 * auto-refresh. Load results come back through the MAX listener: a failure sets loadFailed, and
 * the next showBannerAd recycles the wrapper and loads a fresh one instead of showing. The wrapper
 * is static and is created at most once until destroyAd clears it.
 */
package ads2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import ads.BannerAdWrapper;
import strings.StringDecoder;

/**
 * 横幅广告管理器
 */
public class BannerAdManager {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private static final BannerAdManager instance = new BannerAdManager();
    /**
     * Static, and checked by loadAd, so any number of attachTo calls reuse one wrapper until
     * destroyAd nulls it.
     */
    private static BannerAdWrapper bannerAd;

    private Activity activity;
    private ViewGroup adContainer;
    private int width;
    private int height;

    private AdListener listener;
    private String adUnitId;
    /**
     * Set only by the load-failure callback and cleared by each loadAd that passes the id checks;
     * showBannerAd reads it to choose between showing and reloading.
     */
    private boolean loadFailed;

    private BannerAdManager() {
        activity = null;
        adContainer = null;
        listener = null;
        adUnitId = "";
        loadFailed = false;
    }

    public static BannerAdManager getInstance() {
        return BannerAdManager.instance;
    }

    /**
     * setAdUnitId must come before this call, or loadAd logs and returns without creating a
     * wrapper. Width and height are computed after loadAd, but only showBannerAd reads them.
     */
    public void attachTo(Activity activity, ViewGroup adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
        this.loadAd();
        this.width = activity.getResources().getDisplayMetrics().widthPixels;
        // 横幅宽高比 6.4:1
        this.height = (int) (width / 6.4F);
    }

    //#region 核验数据请求加载广告

    private void loadAd() {
        // With an empty id nothing is created, so bannerAd stays null and every later showBannerAd
        // returns at its null check.
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // An id equal to this decoded value is rejected in the same way as an empty one.
        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        loadFailed = false;

        // The failure flag is cleared above before this early return, so reattaching with a live
        // wrapper issues no new request.
        if (bannerAd != null) {
            return;
        }
        bannerAd = new BannerAdWrapper(adUnitId, activity);

        bannerAd.setListener(new MaxAdViewAdListener() {

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    // Banner callbacks always report an empty placement string.
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Only recorded here; recovery waits until the next showBannerAd call.
                loadFailed = true;
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed("");
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdDisplayed("");
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) {
                    listener.onAdHidden("");
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked("");
                }
            }

            // Collapse, expand and display-failure events are ignored and not forwarded to the
            // listener.
            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }
        });

        bannerAd.loadAd();
    }

    //#endregion

    //#region 显示广告

    private boolean isAvailable() {
        return this.activity != null;
    }

    public void showBannerAd(int visibility) {
        // After a failed load nothing is shown on this call; destroyAd starts a new load, and the
        // caller must call again to show it.
        if (loadFailed) {
            destroyAd();
            return;
        }

        if (bannerAd == null || !isAvailable()) {
            return;
        }

        // A view that already has a parent is already on screen. Adding it again would make
        // Android throw IllegalStateException, so repeated calls are harmless.
        if (bannerAd.getView().getParent() != null) {
            return;
        }

        if (this.adContainer != null) {
            if (this.adContainer instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM);
                adContainer.addView(bannerAd.getView(), layoutParams);
            } else if (this.adContainer instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adContainer.addView(bannerAd.getView(), layoutParams);
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.bottomMargin = 0;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                activity.addContentView(bannerAd.getView(), layoutParams);
            }
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.bottomMargin = 0;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            activity.addContentView(bannerAd.getView(), layoutParams);
        }

        // Refreshing starts only once the view is in the layout.
        bannerAd.startAutoRefresh();
    }

    /**
     * Recycles and drops the shared wrapper so that loadAd can build a new one. The reload happens
     * only when an activity has been attached.
     */
    public void destroyAd() {
        if (bannerAd != null) {
            bannerAd.recycle();
            bannerAd = null;
        }
        if (isAvailable()) {
            loadAd();
        }
    }

    //#endregion

    //#region 控制参数构建

    public BannerAdManager setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public BannerAdManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    //#endregion

}
