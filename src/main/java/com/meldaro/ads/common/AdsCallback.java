package com.meldaro.ads.common;

/**
 * Ad events that an adapter reports for one ad format. Each method does nothing here; the
 * proxy overrides the ones it forwards to Unity.
 */
public class AdsCallback {
    public void onAdLoaded(String creativeId) {
    }

    public void onAdShow() {
    }

    public void onAdClose(String isSuccess) {
    }

    public void onImpression(String adsData) {
    }
}
