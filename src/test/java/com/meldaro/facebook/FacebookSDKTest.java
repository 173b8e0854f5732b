/*
 * Checks FacebookSDK's sign-in, user-info and app-event calls against the Facebook SDK classes on
 * the test classpath. Sign-in is played by taking the activity that GameActivity started for a
 * result and answering it with receiveResult, which delivers the answer through onActivityResult.
 * The messages each test checks are those sent to Unity after the mark taken in setup.
 */
package com.meldaro.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.meldaro.framework.GameActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The Facebook jobs; FacebookSDK and the current token live on across tests, so each test starts signed out. */
@RunWith(RobolectricTestRunner.class)
public class FacebookSDKTest {
    private GameActivity activity;
    private FacebookSDK facebook;
    private int mark;

    /**
     * Logging out here clears any token left by an earlier test. The mark is taken afterwards, so
     * nothing the logout sends is counted.
     */
    @Before
    public void startSignedOut() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        facebook = FacebookSDK.getInstance();
        facebook.initialize();
        facebook.logout();
        mark = UnityPlayer.messages.size();
    }

    private List<String> messages() {
        return new ArrayList<>(UnityPlayer.messages.subList(mark, UnityPlayer.messages.size()));
    }

    /** Plays the sign-in screen's answer to the sign-in that was started. */
    private void signInAnswers(int resultCode, Intent data) {
        // Fails if the started activity is not the sign-in screen, so a test cannot answer some
        // other request by mistake.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.SIGN_IN_ACTION, signIn.intent.getAction());
        shadowOf(activity).receiveResult(signIn.intent, resultCode, data);
    }

    /**
     * Builds a successful sign-in answer that carries the user's id and name as extras.
     */
    private static Intent user(String id, String name) {
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, id).putExtra(LoginManager.EXTRA_USER_NAME, name);
    }

    @Test
    public void loginReportsSuccessThroughTheActivityResult() {
        // While no one is signed in, getUserID returns the string null, not a null reference.
        assertEquals("null", facebook.getUserID());
        facebook.login();
        signInAnswers(Activity.RESULT_OK, user("1001", "Ada"));

        // The login result comes back synchronously through onActivityResult, so no looper run is
        // needed before reading it.
        assertEquals(List.of("FacebookSDK.OnComplateLogin(success)"), messages());
        assertEquals("1001", facebook.getUserID());
        facebook.logout();
        assertEquals("null", facebook.getUserID());
    }

    @Test
    public void loginReportsCancelAndError() {
        facebook.login();
        // A canceled result reports cancel. An OK result that carries an error extra reports
        // error. Neither one signs anyone in.
        signInAnswers(Activity.RESULT_CANCELED, null);
        facebook.login();
        signInAnswers(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "network down"));

        assertEquals(List.of("FacebookSDK.OnComplateLogin(cancel)", "FacebookSDK.OnComplateLogin(error)"), messages());
        assertEquals("null", facebook.getUserID());
    }

    @Test
    public void autoLoginReportsNothingAndAValidTokenSkipsBoth() {
        // autoLogin starts the same sign-in screen but sends no OnComplateLogin message, and the
        // user is still signed in afterwards.
        facebook.autoLogin();
        signInAnswers(Activity.RESULT_OK, user("1002", "Bo"));
        assertEquals("1002", facebook.getUserID());

        // The token from the sign-in above is still valid, so neither login nor autoLogin starts a
        // sign-in screen or sends a message.
        facebook.login();
        facebook.autoLogin();
        assertNull("no sign-in screen with a valid token", shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(0, messages().size());
    }

    @Test
    public void userInfoGivesTheNameOfTheSignedInUser() {
        facebook.login();
        signInAnswers(Activity.RESULT_OK, user("1003", "Cy"));
        // getUserInfo answers on the main looper, so the idle comes before reading. Message 0 is
        // the login's success and message 1 is the user info.
        facebook.getUserInfo();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(messages().get(1).contains("\"Name\":\"Cy\""));
        assertTrue(messages().get(1).contains("\"Status\":\"success\""));
    }

    @Test
    public void userInfoFailsWithoutAValidTokenOrAProfile() {
        // Three failing cases are tried: no token, a token that expired a second ago, and a valid
        // token for a user without a profile. Each one sends the same fail message once the looper
        // idles.
        facebook.getUserInfo();
        AccessToken.setCurrentAccessToken(new AccessToken("1004", new Date(System.currentTimeMillis() - 1000)));
        assertEquals("an expired token is no user", "null", facebook.getUserID());
        facebook.getUserInfo();
        AccessToken.setCurrentAccessToken(new AccessToken("no-profile", new Date(System.currentTimeMillis() + 60_000)));
        facebook.getUserInfo();
        shadowOf(Looper.getMainLooper()).idle();

        String fail = "FacebookSDK.OnGetUserInfo({\"Status\":\"fail\"})";
        assertEquals(List.of(fail, fail, fail), messages());
    }

    @Test
    public void appEventsReachTheLoggerWithTypedParameters() throws Exception {
        // AppEventsLogger.events is shared across tests, so only the events logged after this
        // count are read.
        int logged = AppEventsLogger.events.size();
        facebook.logAppEvent("level_start");
        facebook.logAppEvent("level_end", new JSONObject("{\"level\":3}"));
        // JSON values keep their types in the bundle: 7 as Integer, 12345678901 (beyond the int
        // range) as Long, 1.5 as Double, true as Boolean and gem as String.
        facebook.logAppEvent("purchase", 4.99, new JSONObject("{\"i\":7,\"l\":12345678901,\"d\":1.5,\"b\":true,\"s\":\"gem\"}"));

        List<AppEventsLogger.LoggedEvent> events = AppEventsLogger.events.subList(logged, AppEventsLogger.events.size());
        assertEquals("level_start", events.get(0).name());
        // An event logged with parameters but no value sums 0.
        assertEquals(0d, events.get(1).valueToSum(), 0);
        assertEquals(3, events.get(1).parameters().getInt("level"));
        assertEquals(4.99, events.get(2).valueToSum(), 0);
        Bundle parameters = events.get(2).parameters();
        assertEquals(Integer.valueOf(7), parameters.get("i"));
        assertEquals(Long.valueOf(12345678901L), parameters.get("l"));
        assertEquals(Double.valueOf(1.5), parameters.get("d"));
        assertEquals(Boolean.TRUE, parameters.get("b"));
        assertEquals("gem", parameters.get("s"));
        // The third event's bundle holds only its own keys, with none carried over from the second
        // event.
        assertFalse(parameters.containsKey("level"));
    }
}
