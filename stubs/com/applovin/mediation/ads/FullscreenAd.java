// Part of the MAX stand-in (no ad service is reachable here): a full-screen ad of one ad unit.
// loadAd answers on the main thread, onAdLoaded, or onAdLoadFailed for an empty ad unit id; the ad is
// ready from then until showAd, which plays it: displayed, revenue paid, played(), hidden. It keeps how
// many loads it was asked for.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {
    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    public int loadRequests;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        loadRequests++;
        mainHandler.post(() -> {
            if (adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, new MaxError());
                return;
            }
            ready = true;
            listener.onAdLoaded(new MaxAd(adUnitId));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        MaxAd ad = new MaxAd(adUnitId);
        mainHandler.post(() -> {
            listener.onAdDisplayed(ad);
            revenueListener.onAdRevenuePaid(ad);
            played(ad);
            listener.onAdHidden(ad);
        });
    }

    /** What the ad gives while it plays, before it is hidden. */
    void played(MaxAd ad) {
    }
}
