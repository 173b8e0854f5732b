/*
 * Checks AdvertisingProxy against the ad SDK classes on the test classpath, whose static fields
 * record what they were told. Each test first builds a GameActivity. It then initializes the proxy
 * with a config whose unit ids carry a prefix of their own, and drives the main looper with idle
 * or idleFor to deliver loads, shows and timed retries. Results are read from the messages sent to
 * Unity after a mark, matched by creative and network names derived from that prefix.
 */
package com.meldaro.ads.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.GDPR;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.IronSource;
import com.meldaro.framework.GameActivity;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.UnityPlayer;
import com.vungle.warren.Vungle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad jobs as the game's scripts run them. AdvertisingProxy and LifeCycle are singletons that
 * live on across tests, so each test uses ad units of its own and reads only the messages it caused.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingProxyTest {
    /**
     * Builds a config whose three unit ids share a prefix. For example, config("j2") gives
     * j2-banner, j2-reward and j2-inter, and the loaded ads then report creatives such as
     * j2-banner-creative, so messages caused by other tests never match.
     */
    private static String config(String prefix) {
        return "{\"BannerID\":\"" + prefix + "-banner\",\"RewardUnitID\":\"" + prefix + "-reward\",\"InterstitialID\":\"" + prefix + "-inter\"}";
    }

    /**
     * Copies the messages sent after a mark taken earlier. This lets a test see only what it
     * caused, even though UnityPlayer.messages keeps growing across tests.
     */
    private static List<String> messagesSince(int mark) {
        return new ArrayList<>(UnityPlayer.messages.subList(mark, UnityPlayer.messages.size()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper clock forward by whole seconds and runs each task that comes due on
     * the way. The retry and reload timers are stepped this way.
     */
    private static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * A message reads like AdvertisingProxy.OnRewardAdClose({...}). This checks the method name
     * before the parenthesis and that each given fragment occurs somewhere, so the order of JSON
     * keys does not matter.
     */
    private static void assertMessage(String message, String method, String... parts) {
        assertTrue(message, message.startsWith("AdvertisingProxy." + method + "("));
        for (String part : parts) {
            assertTrue(message, message.contains(part));
        }
    }

    /**
     * Takes the last child of the content frame, which is where the banner is expected to sit, on
     * top of the game's own view.
     */
    private static MaxAdView bannerView(GameActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (MaxAdView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void initializeReportsConsentStartsMaxAndLoadsEveryFormat() {
        Robolectric.buildActivity(GameActivity.class).setup();
        // The consent records are cleared first, so the asserts below can pass only if this
        // initialize sets them.
        AppLovinPrivacySettings.hasUserConsent = null;
        IronSource.consent = null;
        Vungle.consent = null;
        MetaData.committed.clear();
        int mark = UnityPlayer.messages.size();

        AdvertisingProxy.getInstance().initialize(config("j2"), "AppLovinMax");

        // initialize is expected to grant consent to each network SDK at once, before the looper
        // has run.
        assertEquals(true, AppLovinPrivacySettings.hasUserConsent);
        assertEquals(GDPR.GDPR_CONSENT.NON_BEHAVIORAL, Chartboost.dataUseConsent.consent);
        assertEquals(true, InneractiveAdManager.gdprConsent);
        assertEquals("1", InMobiSdk.gdprConsent.optString("gdpr"));
        assertEquals(true, IronSource.consent);
        assertEquals(true, MetaData.committed.get("gdpr.consent"));
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.consent);
        assertEquals("max", AppLovinSdk.getInstance(null).mediationProvider);
        // Loads are delivered only when the looper runs, so nothing is ready yet.
        assertFalse("loads wait for the SDK", AdvertisingProxy.getInstance().isReadyRewardAd());

        idle();
        // containsAll ignores order, because the three formats load independently.
        assertTrue(messagesSince(mark).containsAll(Arrays.asList(
                "AdvertisingProxy.OnBannerLoaded(j2-banner-creative)",
                "AdvertisingProxy.OnRewardAdLoaded(j2-reward-creative)",
                "AdvertisingProxy.OnInterstitialAdLoaded(j2-inter-creative)")));
        assertTrue(AdvertisingProxy.getInstance().isReadyRewardAd());
        assertTrue(AdvertisingProxy.getInstance().isReadyInterstitial());
    }

    @Test
    public void rewardedAdShowsPaysAndClosesWithTheReward() {
        Robolectric.buildActivity(GameActivity.class).setup();
        AdvertisingProxy proxy = AdvertisingProxy.getInstance();
        proxy.initialize(config("j3"), "AppLovinMax");
        idle();
        // The mark is taken after the initial loads, so their messages are left out of the
        // sequence checked below.
        int mark = UnityPlayer.messages.size();

        // A full reward show is expected to send show, impression, close (with Status succ and the
        // network name) and then the load of the next ad, in that order.
        proxy.showRewardAds("shop");
        idle();

        List<String> got = messagesSince(mark);
        assertMessage(got.get(0), "OnRewardAdShow", "impression");
        assertMessage(got.get(1), "OnRewardAdImpression", "\"Placement\":\"shop\"", "\"AdsType\":\"Rewarded\"");
        assertMessage(got.get(2), "OnRewardAdClose", "\"Status\":\"succ\"", "\"Mediation\":\"j3-reward-network\"");
        assertMessage(got.get(3), "OnRewardAdLoaded", "j3-reward-creative");
    }

    @Test
    public void interstitialShowsAndClosesOrClosesAtOnceWhenNothingIsReady() {
        Robolectric.buildActivity(GameActivity.class).setup();
        AdvertisingProxy proxy = AdvertisingProxy.getInstance();
        proxy.initialize(config("j4"), "AppLovinMax");
        int mark = UnityPlayer.messages.size();

        // Before the looper runs nothing is loaded, so the show closes at once, without waiting,
        // with Status succ and the mediation name interstitial-null.
        proxy.showInterstitialAds("early");
        List<String> early = messagesSince(mark);
        assertEquals(1, early.size());
        assertMessage(early.get(0), "OnInterstitialAdClose", "\"Status\":\"succ\"", "\"Mediation\":\"interstitial-null\"");

        idle();
        assertTrue(proxy.isReadyInterstitial());
        mark = UnityPlayer.messages.size();
        // Once an ad is loaded, its close carries the placement that was passed to show.
        proxy.showInterstitialAds("level");
        idle();
        List<String> got = messagesSince(mark);
        assertMessage(got.get(0), "OnInterstitialAdShow", "impression");
        assertMessage(got.get(1), "OnInterstitialAdImpression", "\"AdsType\":\"Interstitial\"");
        assertMessage(got.get(2), "OnInterstitialAdClose", "\"Placement\":\"level\"", "\"Mediation\":\"j4-inter-network\"");
    }

    @Test
    public void bannerSitsFullWidthAtTheBottomAndShowsOrHides() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        AdvertisingProxy proxy = AdvertisingProxy.getInstance();
        int mark = UnityPlayer.messages.size();
        proxy.initialize(config("j5"), "AppLovinMax");
        idle();

        List<String> got = messagesSince(mark);
        assertTrue(got.contains("AdvertisingProxy.OnBannerLoaded(j5-banner-creative)"));
        // The banner's impression is expected as the very next message after its load.
        assertMessage(got.get(got.indexOf("AdvertisingProxy.OnBannerLoaded(j5-banner-creative)") + 1), "OnBannerImpression", "\"AdsType\":\"Banner\"");
        MaxAdView banner = bannerView(activity);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // The banner fills the width at the bottom of the screen, is 50 pixels high at the default
        // screen, and stays hidden until showBanner is called.
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(50, params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(View.GONE, banner.getVisibility());

        proxy.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        proxy.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    @Config(qualifiers = "sw600dp-xhdpi")
    public void tabletBannerIs90dpHigh() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        AdvertisingProxy.getInstance().initialize(config("tablet"), "AppLovinMax");
        idle();

        // 180 pixels is 90dp at xhdpi's 2x density, the height used for a sw600dp screen.
        assertEquals(180, bannerView(activity).getLayoutParams().height);
    }

    @Test
    public void failedLoadsRetryAndTheResumeTimerReloadsAfterAPause() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        AdvertisingProxy proxy = AdvertisingProxy.getInstance();
        // In this config the reward unit is the one whose loads fail, so it drives the retry steps
        // below, while the banner and the interstitial load normally.
        proxy.initialize("{\"BannerID\":\"j6-banner\",\"RewardUnitID\":\"\",\"InterstitialID\":\"j6-inter\"}", "AppLovinMax");
        idle();
        // Looked up by the config's reward unit id, in order to read its loadRequests count.
        MaxRewardedAd reward = MaxRewardedAd.getInstance("", controller.get());

        // Each retry waits twice as long as the previous one, from 2 s up to a cap of 64 s. For
        // each delay, no reload has happened after delay-1 s, and exactly one comes in the last
        // second, timed from the previous retry.
        for (long delay : new long[] {2, 4, 8, 16, 32, 64, 64}) {
            int loads = reward.loadRequests;
            idleFor(delay - 1);
            assertEquals("no retry before " + delay + " s", loads, reward.loadRequests);
            idleFor(1);
            assertEquals("retry after " + delay + " s", loads + 1, reward.loadRequests);
        }

        // The activity's pause is expected to reach IronSource as well.
        controller.pause();
        assertTrue(IronSource.paused);
        controller.resume();
        int loads = reward.loadRequests;
        // After resume, a timer reloads any ad that is not ready, and within 25 s exactly one
        // reload of the reward ad occurs.
        idleFor(25);
        assertEquals("the timer reloads the ad that is not ready", loads + 1, reward.loadRequests);

        controller.pause();
        // While the activity is paused the timer is stopped, so 30 s pass without a load.
        idleFor(30);
        assertEquals("a pause stops the timer", loads + 1, reward.loadRequests);

        int mark = UnityPlayer.messages.size();
        MaxAdView destroyed = bannerView(controller.get());
        // Destroying the activity is expected to drop the banner. The later showBanner builds a
        // new view and loads it again, and the old view is left without a parent.
        controller.destroy();
        proxy.showBanner();
        idle();
        assertTrue("a destroyed banner loads again", messagesSince(mark).contains("AdvertisingProxy.OnBannerLoaded(j6-banner-creative)"));
        assertNull("on a new view", destroyed.getParent());
    }

    @Test
    public void configWithoutRewardUnitKeepsOnlyTheBanner() {
        Robolectric.buildActivity(GameActivity.class).setup();
        AdvertisingProxy proxy = AdvertisingProxy.getInstance();
        int mark = UnityPlayer.messages.size();
        // Without RewardUnitID, neither rewarded nor interstitial ads are expected to exist. Their
        // shows neither load nor send a close, and neither reports ready, while the banner still
        // works.
        proxy.initialize("{\"BannerID\":\"nokey-banner\",\"InterstitialID\":\"nokey-inter\"}", "AppLovinMax");
        idle();
        proxy.showRewardAds("shop");
        proxy.showInterstitialAds("level");
        assertEquals("nothing loads and nothing closes", 0, messagesSince(mark).size());
        assertFalse(proxy.isReadyRewardAd());
        assertFalse(proxy.isReadyInterstitial());

        proxy.showBanner();
        idle();
        assertTrue(messagesSince(mark).contains("AdvertisingProxy.OnBannerLoaded(nokey-banner-creative)"));
    }

    @Test
    public void unknownTypeOrMissingAdmobAdapterLeavesTheProxyInactive() {
        Robolectric.buildActivity(GameActivity.class).setup();
        int mark = UnityPlayer.messages.size();
        // Unknown names an adapter that does not exist, and Admob one whose adapter is missing. In
        // both cases every call is expected to do nothing and to send no message.
        for (String type : new String[] {"Unknown", "Admob"}) {
            // A fresh proxy is used rather than the singleton, so its inactive state does not
            // reach the other tests.
            AdvertisingProxy proxy = new AdvertisingProxy();
            proxy.initialize(config("inactive"), type);
            idle();
            proxy.showRewardAds("shop");
            proxy.showInterstitialAds("level");
            proxy.showBanner();
            idle();
            assertFalse(proxy.isReadyRewardAd());
            assertFalse(proxy.isReadyInterstitial());
        }
        assertEquals(0, messagesSince(mark).size());
    }

    @Test
    public void enableGmOpensTheMediationDebugger() {
        Robolectric.buildActivity(GameActivity.class).setup();
        AppLovinSdk sdk = AppLovinSdk.getInstance(null);
        sdk.mediationDebuggerShown = false;
        // A config without the EnableGM key leaves the mediation debugger closed. The config below
        // carries the key and is expected to open it.
        AdvertisingProxy.getInstance().initialize(config("nogm"), "AppLovinMax");
        idle();
        assertFalse(sdk.mediationDebuggerShown);

        AdvertisingProxy.getInstance().initialize("{\"BannerID\":\"gm-banner\",\"RewardUnitID\":\"gm-reward\",\"InterstitialID\":\"gm-inter\",\"EnableGM\":false}", "AppLovinMax");
        idle();
        assertTrue(sdk.mediationDebuggerShown);
    }
}
