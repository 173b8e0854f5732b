/*
 * Wraps one MaxInterstitialAd: loads it, shows it on the UI thread, and turns MAX listener events
 * into AdsCallback calls. _isLoading stops overlapping load requests, and failed loads retry after
 * an exponentially growing delay. Every show attempt ends with a close event and a new load,
 * whether the ad was hidden, failed to display, was not ready, or threw. _mediation, _adUnit and
 * _placement are filled by load, onAdLoaded and show, copied into the close and revenue JSON, and
 * reset when the close is sent.
 */
package com.meldaro.ads.max;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.meldaro.ads.common.AdsCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

class MaxInterstitial implements MaxAdListener, MaxAdRevenueListener
{
	private String TAG = "Max Interstitial";

	private String _adUnitId;
	/**
	 * Counts consecutive load failures to size the retry delay; onAdLoaded resets it to 0.
	 */
	private int    retryAttempt ;
	private String _mediation;
	private String _adUnit;
	private String _placement;
	private boolean _isLoading;
	private AdsCallback _adsCallback;

	private MaxInterstitialAd _interstitialAds;

	MaxInterstitial(String adUnitId, AdsCallback adsCallback) {
        _adUnitId = adUnitId;
		_adsCallback = adsCallback;
		_placement = "";
		// Reported as Mediation whenever no loaded ad has supplied a network name.
		_mediation = "interstitial-null";
		_adUnit = "";
		_isLoading = false;

		_interstitialAds = new MaxInterstitialAd(adUnitId, UnityPlayer.currentActivity);
		_interstitialAds.setListener(this);
        _interstitialAds.setRevenueListener(this);
	}

    public void load() {
		try {
			// Cleared by onAdLoaded, onAdLoadFailed or the catch below, so a stalled load blocks
			// further loads until one of these runs.
			if(_isLoading)
				return;

			_mediation = "interstitial-null";
			_adUnit = "";
			_isLoading = true;
			_interstitialAds.loadAd();
		} catch (Exception e) {
			// No retry is scheduled on this path; the next load call or the SDK timer must start
			// one.
			_isLoading = false;
		}
    }

    public void show(String placement) {
        // The whole decision runs on the UI thread, so _placement is set there before any close is
        // sent.
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            if (isReady() == false) {
                _placement = placement;
                // When no ad is ready the caller still gets a close at once, with Status "succ",
                // then a reload starts.
                invokeShowCallback();
                load();
            } else {
                _placement = placement;
                try {
                    _interstitialAds.showAd();
                } catch (Exception e) {
                    invokeShowCallback();
                    load();
                }
            }
        });
    }

    public boolean isReady() {
        return _interstitialAds.isReady();
    }

	/**
	 * The interstitial close always reports "succ"; the fields are reset before the callback so
	 * the next show starts empty.
	 */
	private void invokeShowCallback() {
		Map<String, String> jsonObject = new HashMap<String, String>();
		jsonObject.put("Placement", _placement);
		jsonObject.put("Status", "succ");
		jsonObject.put("Mediation",_mediation);
		_mediation = "interstitial-null";
		_adUnit = "";
		_placement = "";
		_adsCallback.onAdClose( new JSONObject(jsonObject).toString() );
	}

	@Override
	public void onAdLoaded(MaxAd ad) {
		Log.d(TAG, "onAdLoaded: ");
		_isLoading = false;
		retryAttempt = 0;

		_adUnit = ad.getCreativeId();
		_mediation = ad.getNetworkName();
		_adsCallback.onAdLoaded(_adUnit);
	}

	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error) {
		Log.d(TAG, "onAdLoadFailed: ");
		_isLoading = false;
		retryAttempt++;
		// Delay is 2^min(6, attempts) seconds: 1 failure → 2 s, 2 → 4 s, 3 → 8 s, and 6 or more →
		// 64 s.
		final long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

		// new Handler() uses the Looper of the thread running this callback, and the retry runs
		// there.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				load();
			}
		}, delayMillis);
	}

	@Override
	public void onAdDisplayed(MaxAd ad) {
		Log.d(TAG, "onAdDisplayed: ");
		_adsCallback.onAdShow();
	}

	@Override
	public void onAdHidden(MaxAd ad) {
		Log.d(TAG, "onAdHidden: ");
        // The close is sent before reloading so Unity learns the ad is done even if the new load
        // is slow.
        invokeShowCallback();
        load();
	}

	@Override
	public void onAdClicked(MaxAd ad) {
		Log.d(TAG, "onAdClicked: ");
	}

	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error) {
		Log.d(TAG, "onAdDisplayFailed: ");
        // As in onAdHidden, the close event is sent and the wrapper reloads.
        invokeShowCallback();
        load();
	}

	@Override
	public void onAdRevenuePaid(MaxAd ad) {
		Log.d(TAG, "onAdRevenuePaid: ");

		try {
			// Revenue uses the fields still set from this show; any exception while building or
			// sending the JSON is ignored.
			Map<String,Object> dic = new HashMap<String,Object>();
			dic.put("AdsType", "Interstitial");
			dic.put("Mediation", _mediation);
			dic.put("AdUnit",_adUnit);
			dic.put("Value", ad.getRevenue());
			dic.put("Precision", ad.getRevenuePrecision());
			dic.put("Placement", _placement);
			dic.put("CurrencyCode","USD");
			_adsCallback.onImpression(new JSONObject(dic).toString());
		} catch (Exception e) {}
	}
}
