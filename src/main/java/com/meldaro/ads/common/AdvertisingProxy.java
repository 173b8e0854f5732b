/*
 * Routes the game's ad requests to one ad-network adapter chosen at runtime and sends that
 * adapter's events back to Unity. initialize looks up the type string in a fixed table of class
 * names, creates that class by reflection as an IAdvertising, and hands it the config string and
 * three AdsCallback objects. Each show, isReady and banner method then delegates to the adapter,
 * and does nothing or reports false while no adapter exists. The callbacks turn each ad event into
 * a sendToUnity message aimed at the "AdvertisingProxy" object, and the method name tells reward,
 * interstitial and banner events apart.
 */
package com.meldaro.ads.common;

import com.meldaro.framework.GameActivity;

import java.util.HashMap;
import java.util.Map;

public class AdvertisingProxy {
    /**
     * Created on the first getInstance call and kept for the life of the process; there is no
     * other way to construct the proxy.
     */
    private static AdvertisingProxy _instance = null;

    private IAdvertising _adverising;
    private String _adsType;       //广告类型（Admob，AppLovinMax）

    public static AdvertisingProxy getInstance() {
        if( _instance == null ) {
            _instance = new AdvertisingProxy();
        }

        return _instance;
    }

    /**
     * An adsType missing from the table, or a class that fails to load or instantiate, leaves
     * _adverising as it was (null on the first call), so every later call silently becomes a
     * no-op.
     */
    public void initialize(String adsConfig, String  adsType) {
        _adsType = adsType;

        //读表获取广告类型
        Map<String, String> adverisingArray = new HashMap<String, String>();
        // Keys are matched exactly and case-sensitively against adsType, so "admob" would not find
        // an adapter.
        adverisingArray.put("Admob", "com.meldaro.ads.admob.AdmobSDK" );
        adverisingArray.put("AppLovinMax", "com.meldaro.ads.max.AppLovinMaxSDK" );

        if (adverisingArray.containsKey(adsType) == false) {
            return;
        }

        String adsName = adverisingArray.get(adsType);
        try {
            Class<?> adapterClass = Class.forName(adsName);
            if(adapterClass == null) {
                return;
            }
            // newInstance needs a public no-argument constructor on the adapter class.
            _adverising = (IAdvertising) adapterClass.newInstance();
            // The three callback fields are set by field initializers when the proxy is
            // constructed, so they are never null when handed over here.
            _adverising.initalize(adsConfig, rewardAdsCallback, interstitialAdsCallback, bannerCallback);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    public void  showRewardAds(String placement) {
        if(_adverising == null) {
            return;
        }

        _adverising.showRewardAds(placement);
    }

    public boolean isReadyRewardAd() {
        if(_adverising == null) {
            return false;
        }

        return _adverising.isReadyRewardAd();
    }

    public void showInterstitialAds(String placement) {
        if(_adverising == null) {
            return;
        }

        _adverising.showInterstitialAds(placement);
    }

    public boolean isReadyInterstitial() {
        if(_adverising == null) {
            return false;
        }

        return _adverising.isReadyInterstitial();
    }

    public void showBanner() {
        if(_adverising == null) {
            return;
        }

        _adverising.showBanner();
    }

    public void hideBanner() {
        if(_adverising == null) {
            return;
        }

        _adverising.hideBanner();
    }

    /**
     * The adapter calls these on each event; each override first runs the base AdsCallback method,
     * then forwards the payload to Unity.
     */
    private AdsCallback rewardAdsCallback = new AdsCallback() {
        @Override
        public void onAdLoaded(String creativeId) {
            super.onAdLoaded(creativeId);
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnRewardAdLoaded", creativeId);
        }
        @Override
        public void onAdShow() {
            super.onAdShow();
            // Unity receives the fixed text "impression" here; the real revenue data arrives
            // separately through onImpression.
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnRewardAdShow", "impression");
        }
        @Override
        public void onAdClose(String isSuccess) {
            super.onAdClose(isSuccess);
            // isSuccess is the JSON text built by the adapter, e.g.
            // {"Placement":"shop","Status":"succ","Mediation":"..."} from the MAX wrappers.
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnRewardAdClose",isSuccess);
        }
        @Override
        public void onImpression(String adsData) {
            super.onImpression(adsData);
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnRewardAdImpression", adsData);
        }
    };

    private AdsCallback interstitialAdsCallback = new AdsCallback() {
        @Override
        public void onAdLoaded(String creativeId) {
            super.onAdLoaded(creativeId);
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnInterstitialAdLoaded", creativeId);
        }
        @Override
        public void onAdShow() {
            super.onAdShow();
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnInterstitialAdShow", "impression");
        }
        @Override
        public void onAdClose(String isSuccess) {
            super.onAdClose(isSuccess);
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnInterstitialAdClose",isSuccess);
        }
        @Override
        public void onImpression(String adsData) {
            super.onImpression(adsData);
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnInterstitialAdImpression", adsData);
        }
    };

    /**
     * Only load and impression events are forwarded for the banner; every other banner event
     * reaches only the base AdsCallback.
     */
    private AdsCallback bannerCallback = new AdsCallback() {
        @Override
        public void onAdLoaded(String creativeId) {
            super.onAdLoaded(creativeId);
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnBannerLoaded", creativeId);
        }
        @Override
        public void onImpression(String adsData) {
            super.onImpression(adsData);
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnBannerImpression", adsData);
        }
    };
}
