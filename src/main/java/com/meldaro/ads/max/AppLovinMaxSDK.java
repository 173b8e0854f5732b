/*
 * Adapts AppLovin MAX mediation to IAdvertising and hooks into the activity life cycle. initalize
 * reads three unit IDs from the config JSON, builds the banner, rewarded and interstitial
 * wrappers, sets consent for the mediated networks, then starts the AppLovin SDK; load() runs only
 * once the SDK reports it is initialized. The show and isReady methods delegate to the wrappers
 * and check each for null, because a config that fails to parse leaves some or all of them unset.
 * A repeating 25-second timer, restarted on resume after a pause, re-requests any full-screen ad
 * that is not ready.
 */
package com.meldaro.ads.max;

import android.app.Activity;
import android.os.CountDownTimer;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.GDPR;
import com.meldaro.ads.common.AdsCallback;
import com.meldaro.ads.common.IAdvertising;
import com.meldaro.framework.ILifeCycle;
import com.meldaro.framework.LifeCycle;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.UnityPlayer;
import com.vungle.warren.Vungle;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLovinMaxSDK extends ILifeCycle implements IAdvertising
{
    private static final String TAG = "AppLovinMaxSDK";

    /**
     * Set by onPause, so onResume restarts the retry timer only when a pause came first.
     */
    private boolean _gamePaused;

    private MaxSDKBanner _banner;
    private MaxRewardAds _rewardAds ;
    private MaxInterstitial _interstitialAds ;

    public AppLovinMaxSDK() {
    }

    @Override
    public void initalize(String adsConfig , AdsCallback rewardAdsCallback, AdsCallback interstitialAdsCallback, AdsCallback bannerCallback)
    {
        try {
            // getString throws when a key is missing; e.g. without "RewardUnitID" the banner is
            // built, reward and interstitial stay null, and the SDK is never initialized because
            // the exception skips the rest of the try block.
            final JSONObject jsonObject = new JSONObject(adsConfig);

            // Create Ads
            _banner = new MaxSDKBanner(jsonObject.getString("BannerID"), bannerCallback);
            _rewardAds = new MaxRewardAds(jsonObject.getString("RewardUnitID"), rewardAdsCallback);
            _interstitialAds = new MaxInterstitial(jsonObject.getString("InterstitialID"), interstitialAdsCallback);

            // Consent is set before initializeSdk so the networks start with these values.
            doGDPR();

            // Initialize SDK
	        final AppLovinMaxSDK sdk = this;
	        // The mediation provider is set on the SDK instance before initializeSdk is called.
	        AppLovinSdk.getInstance(UnityPlayer.currentActivity).setMediationProvider("max");
	        AppLovinSdk.initializeSdk(UnityPlayer.currentActivity, new AppLovinSdk.SdkInitializationListener() {
		        @Override
		        public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
			        // Only the presence of "EnableGM" is checked; {"EnableGM":false} still opens
			        // the mediation debugger.
			        if(jsonObject.has("EnableGM"))
			        {
				        AppLovinSdk.getInstance(UnityPlayer.currentActivity).showMediationDebugger();
			        }
			        // sdk is captured because inside the anonymous listener this refers to the
			        // listener, not the adapter.
			        sdk.load();
		        }
	        });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Registration happens even when parsing failed, so the life-cycle handlers still run and
        // must tolerate null wrappers.
        LifeCycle.getInstance().add( this );
    }

    @Override
    public void showRewardAds(String placement) {
        if(_rewardAds != null) {
            _rewardAds.show(placement);
        }
    }

    @Override
    public boolean isReadyRewardAd() {
        // Reports false when the wrapper was never created.
        return _rewardAds != null && _rewardAds.isReady();
    }

    @Override
    public void showInterstitialAds(String placement) {
        if(_interstitialAds != null) {
            _interstitialAds.show(placement);
        }
    }

    @Override
    public boolean isReadyInterstitial() {
        return _interstitialAds != null && _interstitialAds.isReady();
    }

    @Override
    public void showBanner() {
        if(_banner != null) {
            _banner.show();
        }
    }

    @Override
    public void hideBanner() {
        if(_banner != null) {
            _banner.hide();
        }
    }

    @Override
    public void onBackPressed()
    {
    }

    /**
     * Called once after SDK init; the reward and interstitial wrappers ignore a call while their
     * own load is still pending.
     */
    public void load()
    {
        if(_banner != null) {
            _banner.load();
        }
        if(_rewardAds != null) {
            _rewardAds.load();
        }
        if(_interstitialAds != null) {
            _interstitialAds.load();
        }
    }

    private CountDownTimer _countDownTimer;
    /**
     * Cancelling any previous timer first keeps a single chain running; onFinish calls doTimer
     * again, so checks repeat every 25 s until onPause cancels.
     */
    public void doTimer()
    {
        if(null != _countDownTimer)
            _countDownTimer.cancel();

        // 25 000 ms total; the 1 000 ms ticks do nothing.
        _countDownTimer = new CountDownTimer(1000 * 25, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                // The banner is not part of this retry; only full-screen ads that are not ready
                // are reloaded.
                if(_interstitialAds != null && !_interstitialAds.isReady())
                    _interstitialAds.load();
                if(_rewardAds != null && !_rewardAds.isReady())
                    _rewardAds.load();

                doTimer();
            }
        }.start();
    }

    @Override
    public void onPause(Activity activity) {
        _gamePaused = true;

        // Stops the timer chain while paused so no loads are requested in the background.
        if( null != _countDownTimer )
            _countDownTimer.cancel();

        IronSource.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        // Start the timer back up only if the game is paused
        if ( _gamePaused )
        {
            _gamePaused = false;
            // Starts a fresh 25-second chain on resume.
            doTimer();
        }

        // IronSource pause and resume are forwarded on every life-cycle event, independent of the
        // timer state.
        IronSource.onResume(activity);
    }

    @Override
    public void onDestroy(Activity activity)
    {
        // Only the banner is released here; the full-screen wrappers have no destroy step.
        if(_banner != null) {
            _banner.destroy();
        }
    }

    /**
     * Applies fixed consent values to each network; nothing here reads a user choice.
     */
    private void doGDPR()
	{
		// AppLovin SDK Settings
		AppLovinPrivacySettings.setHasUserConsent(true, UnityPlayer.currentActivity);

		// Chartboost SDK Settings
		GDPR gdpr = new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL);
		Chartboost.addDataUseConsent(UnityPlayer.currentActivity, gdpr);

		// Fyber Marketplace SDK Settings
		InneractiveAdManager.setGdprConsent(true);
		InneractiveAdManager.setGdprConsentString("myGdprConsentString");

		// InMobi SDK Settings
		JSONObject consentObject = new JSONObject();
		try {
			// If a put fails, the object is still passed to InMobi with whatever keys were added.
			consentObject.put("gdpr_consent_available", true);
			// Provide 0 if GDPR is not applicable and 1 if applicable
			consentObject.put("gdpr", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		InMobiSdk.updateGDPRConsent(consentObject);

		// Ironsource SDK Settings
		IronSource.setConsent(true);

		// Unity Ads SDK Settings
		MetaData gdprMetaData = new MetaData(UnityPlayer.currentActivity);
		gdprMetaData.set("gdpr.consent", true);
		// The Unity Ads metadata is applied only once commit is called.
		gdprMetaData.commit();

		// Vungle SDK Settings
		Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0"); // GDPR consent status
	}
}
