/*
 * Checks FirebaseSDK against the analytics and crash-reporting classes on the test classpath,
 * whose instances record what they receive. The analytics instance is fetched for each test's
 * activity. Checks read by key or take the last entry, because the recorded state persists across
 * tests.
 */
package com.meldaro.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.meldaro.framework.GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseSDKTest {
    private FirebaseAnalytics analytics;

    @Before
    public void startGame() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        analytics = FirebaseAnalytics.getInstance(activity);
    }

    @Test
    public void analyticsGetsThePropertyAndTheTypedEvent() throws Exception {
        FirebaseSDK.getInstance().initialize();
        FirebaseSDK.getInstance().setUserProperty("tier", "gold");
        // Covers each kind of JSON value. Numbers and booleans keep their type, a nested object
        // becomes its JSON text, and a JSON null becomes the string null.
        FirebaseSDK.getInstance().logEvent("level_end", new JSONObject("{\"i\":7,\"l\":12345678901,\"d\":1.5,\"b\":true,\"s\":\"gem\",\"o\":{\"k\":1},\"n\":null}"));

        // initialize is expected to turn analytics collection on.
        assertTrue(analytics.collectionEnabled);
        assertEquals("gold", analytics.userProperties.get("tier"));
        FirebaseAnalytics.LoggedEvent event = analytics.events.get(analytics.events.size() - 1);
        assertEquals("level_end", event.name());
        Bundle parameters = event.parameters();
        assertEquals(Integer.valueOf(7), parameters.get("i"));
        assertEquals(Long.valueOf(12345678901L), parameters.get("l"));
        assertEquals(Double.valueOf(1.5), parameters.get("d"));
        assertEquals(Boolean.TRUE, parameters.get("b"));
        assertEquals("gem", parameters.get("s"));
        assertEquals("{\"k\":1}", parameters.get("o"));
        assertEquals("null", parameters.get("n"));
    }

    @Test
    public void logCrashSetsTheCustomKey() {
        FirebaseSDK.getInstance().initialize();
        FirebaseSDK.getInstance().logCrash("scene", "shop");

        // initialize is also expected to turn crash collection on, and logCrash stores its pair as
        // a custom key.
        assertTrue(FirebaseCrashlytics.getInstance().collectionEnabled);
        assertEquals("shop", FirebaseCrashlytics.getInstance().customKeys.get("scene"));
    }

    @Test
    public void nothingIsRecordedBeforeInitialize() throws Exception {
        // A fresh FirebaseSDK that was never initialized. Each call on it is expected to record
        // nothing, which is checked through keys named early and an unchanged event count.
        FirebaseSDK uninitialized = new FirebaseSDK();
        int events = analytics.events.size();
        uninitialized.setUserProperty("early", "yes");
        uninitialized.logEvent("early_event", new JSONObject());
        uninitialized.logCrash("early", "yes");

        assertFalse(analytics.userProperties.containsKey("early"));
        assertEquals(events, analytics.events.size());
        assertFalse(FirebaseCrashlytics.getInstance().customKeys.containsKey("early"));
    }
}
