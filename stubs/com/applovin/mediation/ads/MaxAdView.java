// Stand-in for the ad mediation SDK: a banner view, shown as a plain grey block. No network, no real ads;
// each load is logged under TAG, and only a test's own call to setNoFill(true) makes loads of all ads fail.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends View {
    public static final String TAG = "MaxAds";
    static boolean noFill;
    private final MaxAd ad;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.ad = new MaxAd(adUnitId);
        setBackgroundColor(Color.GRAY);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    // The stand-in banner earns nothing, so the revenue listener is never called.
    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
    }

    public static void setNoFill(boolean noFill) {
        MaxAdView.noFill = noFill;
    }

    public void loadAd() {
        final boolean fails = noFill;
        Log.i(TAG, (fails ? "no fill " : "loaded ") + ad.getAdUnitId());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (fails) listener.onAdLoadFailed(ad.getAdUnitId(), new MaxError("No fill"));
            else listener.onAdLoaded(ad);
        });
    }

    // Nothing refreshes in the stand-in.
    public void stopAutoRefresh() {
    }

    public void startAutoRefresh() {
    }
}
