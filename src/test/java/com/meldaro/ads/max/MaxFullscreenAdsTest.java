/*
 * Tests the AppLovin MAX rewarded and interstitial adapters directly. A callback records their
 * loads and closes, and the test calls the adapters' listener methods by hand to play ad events in
 * a chosen order.
 */
package com.meldaro.ads.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.meldaro.ads.common.AdsCallback;
import com.meldaro.framework.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaxFullscreenAdsTest {
    /**
     * Only loads and closes are recorded; show and impression events fall through to AdsCallback's
     * empty methods.
     */
    private static class RecordingCallback extends AdsCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdLoaded(String creativeId) {
            events.add("loaded " + creativeId);
        }

        @Override
        public void onAdClose(String isSuccess) {
            events.add("close " + isSuccess);
        }
    }

    @Test
    public void closeFailsWithoutARewardAndAtOnceWhenNothingIsReady() {
        Robolectric.buildActivity(GameActivity.class).setup();
        RecordingCallback callback = new RecordingCallback();
        MaxRewardAds rewardAds = new MaxRewardAds("early-reward", callback);

        // With nothing loaded, show closes at once with Status fail and starts a load. That load
        // arrives as the next event once the looper runs.
        rewardAds.show("shop");
        assertEquals(1, callback.events.size());
        assertTrue(callback.events.get(0).contains("\"Status\":\"fail\""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("showing with nothing ready starts a load", "loaded early-reward-creative", callback.events.get(1));

        MaxAd ad = new MaxAd("early-reward");
        // The reward is reported before onAdDisplayed. A reward from before the display is not
        // kept, so the close that onAdHidden sends still reports fail.
        rewardAds.onUserRewarded(ad, null);
        rewardAds.onAdDisplayed(ad);
        rewardAds.onAdHidden(ad);
        assertTrue("a reward from before the display does not count", callback.events.get(2).contains("\"Status\":\"fail\""));
    }

    @Test
    public void aDisplayFailureStillSendsTheClose() {
        Robolectric.buildActivity(GameActivity.class).setup();
        RecordingCallback rewarded = new RecordingCallback();
        RecordingCallback interstitial = new RecordingCallback();
        MaxAd ad = new MaxAd("broken");

        // A failed display is expected to send the close at once; the rewarded close reports fail.
        new MaxRewardAds("broken-reward", rewarded).onAdDisplayFailed(ad, new MaxError());
        new MaxInterstitial("broken-inter", interstitial).onAdDisplayFailed(ad, new MaxError());
        assertTrue(rewarded.events.get(0).contains("\"Status\":\"fail\""));
        assertTrue(interstitial.events.get(0).startsWith("close "));
    }
}
