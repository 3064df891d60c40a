// Stand-in for the ad mediation SDK: what interstitial and rewarded ads share. No network, no real ads;
// each load is logged under MaxAdView.TAG and fails, as banners do, after a test's own MaxAdView.setNoFill(true).
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd<L extends MaxAdListener> {
    final MaxAd ad;
    L listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    FullscreenAd(String adUnitId) {
        this.ad = new MaxAd(adUnitId);
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ready;
    }

    // "Loads" at once: the ad is ready and onAdLoaded is reported on the main looper (or, with no fill, onAdLoadFailed).
    public void loadAd() {
        final boolean fails = MaxAdView.noFill;
        Log.i(MaxAdView.TAG, (fails ? "no fill " : "loaded ") + ad.getAdUnitId());
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = !fails;
            if (listener == null) return;
            if (fails) listener.onAdLoadFailed(ad.getAdUnitId(), new MaxError("No fill"));
            else listener.onAdLoaded(ad);
        });
    }

    public void showAd() {
        showAd(null);
    }

    // Reports the whole showing synchronously; the ad is spent afterwards.
    public void showAd(String placement) {
        if (!ready) {
            if (listener != null) listener.onAdDisplayFailed(ad, new MaxError("Stand-in ad is not ready"));
            return;
        }
        ready = false;
        if (listener != null) listener.onAdDisplayed(ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        onShown();
        if (listener != null) listener.onAdHidden(ad);
    }

    // Called between the revenue report and onAdHidden.
    void onShown() {
    }
}
