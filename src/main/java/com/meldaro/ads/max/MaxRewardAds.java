/*
 * Wraps one MaxRewardedAd with the same load, show and retry flow as the interstitial wrapper,
 * plus reward tracking. onUserRewarded sets _isReward, and the close JSON turns it into Status
 * "succ" or "fail" before clearing it. Each show attempt ends with a close and a reload; the SDK
 * listener events drive _isLoading, the backoff count and the fields copied into the close and
 * revenue JSON.
 */
package com.meldaro.ads.max;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.meldaro.ads.common.AdsCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MaxRewardAds implements MaxRewardedAdListener, MaxAdRevenueListener
{
	private String TAG = "Max RewardedVideo";

	private String _adUnitId;
	private int    retryAttempt ;
	private String _mediation;
	private String _adUnit;
	private String _placement;
	/**
	 * Cleared at display, set on reward, read and cleared at close; a show that never rewards
	 * reports "fail".
	 */
	private boolean _isReward;
	private boolean _isLoading;
	private AdsCallback _adsCallback;

	private MaxRewardedAd _rewardAds;

	MaxRewardAds(String adUnitId, AdsCallback adsCallback) {
		_adUnitId = adUnitId;
		_isReward = false;
		_isLoading = false;
		_adsCallback = adsCallback;
		_placement = "";
		_mediation = "reward-null";
		_adUnit = "";

		// Obtained through getInstance keyed by unit ID rather than constructed directly.
		_rewardAds = MaxRewardedAd.getInstance(adUnitId, UnityPlayer.currentActivity);
		_rewardAds.setListener(this);
        _rewardAds.setRevenueListener(this);
	}

	public void load() {
		try {
			if(_isLoading)
				return;

			_mediation = "reward-null";
			_adUnit = "";
			_isLoading = true;
			_rewardAds.loadAd();
		} catch (Exception e) {
			_isLoading = false;
		}
	}

	public void show(String placement) {
		UnityPlayer.currentActivity.runOnUiThread(() -> {
			if (_rewardAds.isReady() == false) {
				_placement = placement;
				// This close reports whatever _isReward holds, which is false unless a reward
				// arrived since the last close.
				invokeShowCallback();
				load();
			} else {
				_placement = placement;
				try{
					_rewardAds.showAd();
				} catch (Exception e) {
					invokeShowCallback();
					load();
				}
			}
		});
	}

	public boolean isReady() {
		return _rewardAds.isReady();
	}

	private void invokeShowCallback() {
		Map<String, String> jsonObject = new HashMap<String, String>();
		jsonObject.put("Placement", _placement);
		// E.g. a user who closes before onUserRewarded fires gets {"Status":"fail",...}.
		jsonObject.put("Status", (_isReward ? "succ" : "fail"));
		jsonObject.put("Mediation", _mediation);
		_isReward = false;
		_mediation = "reward-null";
		_adUnit = "";
		_placement = "";
		_adsCallback.onAdClose( new JSONObject(jsonObject).toString() );
	}

	@Override
	public void onRewardedVideoStarted(MaxAd ad) {
		Log.d(TAG, "onRewardedVideoStarted: ");
	}

	@Override
	public void onRewardedVideoCompleted(MaxAd ad) {
		Log.d(TAG, "onRewardedVideoCompleted: ");
	}

	@Override
	public void onUserRewarded(MaxAd ad, MaxReward reward) {
		Log.d(TAG, "onUserRewarded: ");
		_isReward = true;
	}

	@Override
	public void onAdLoaded(MaxAd ad) {
		Log.d(TAG, "onAdLoaded: ");
		// Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
		_isLoading = false;
		retryAttempt = 0;

		_adUnit = ad.getCreativeId();
		_mediation = ad.getNetworkName();
		// Unlike the interstitial, the load event is forwarded only when a creative ID is present.
		if(_adUnit != null)
			_adsCallback.onAdLoaded(_adUnit);
	}

	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error) {
		Log.d(TAG, "onAdLoadFailed: ");
		_isLoading = false;
		retryAttempt++;
		// Same backoff: 2, 4, 8 … up to 64 seconds after the sixth and later failures.
		final long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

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
		// Clearing here keeps a reward flag left from earlier from marking this view as rewarded.
		_isReward = false;
		_adsCallback.onAdShow();
	}

	@Override
	public void onAdHidden(MaxAd ad) {
		Log.d(TAG, "onAdHidden: ");
		// The reward must arrive before onAdHidden to be reported as "succ"; a later reward leaves
		// the flag set until the next display clears it.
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
		// On display failure there is no reward: a "fail" close is sent, then a reload.
		_isReward = false;
		invokeShowCallback();
		load();
	}

	@Override
	public void onAdRevenuePaid(MaxAd ad) {
		Log.d(TAG, "onAdRevenuePaid: ");

		try {
			Map<String,Object> dic = new HashMap<String,Object>();
			// Same payload as the interstitial with AdsType "Rewarded"; errors are ignored.
			dic.put("AdsType", "Rewarded");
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
