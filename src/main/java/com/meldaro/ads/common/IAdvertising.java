package com.meldaro.ads.common;

/**
 * What an ad adapter offers AdvertisingProxy. The adapter is made by reflection, so it needs a
 * public no-argument constructor.
 */
public interface IAdvertising {
    void initalize(String adsConfig, AdsCallback rewardAdsCallback, AdsCallback interstitialAdsCallback, AdsCallback bannerCallback);

    void showRewardAds(String placement);

    boolean isReadyRewardAd();

    void showInterstitialAds(String placement);

    boolean isReadyInterstitial();

    void showBanner();

    void hideBanner();
}
