/*
 * Drives the plug-in the way a Unity game's scripts would. A launcher intent starts GameActivity.
 * The ad proxy, the Facebook facade and the Firebase facade are then called in turn, and every
 * message queued for Unity is printed at the end. Nothing is asserted. Answers that are posted to
 * the main looper arrive only when waitForAnswers runs it.
 */
package com.meldaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.meldaro.ads.common.AdvertisingProxy;
import com.meldaro.facebook.FacebookSDK;
import com.meldaro.firebase.FirebaseSDK;
import com.meldaro.framework.GameActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Android launches the game's activity, then the calls the game's C# scripts make, and
 * every message that reaches Unity is printed. Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Runs every task waiting on the main looper, which is where load, show and user-info answers
     * are delivered. Until this runs, those answers never reach UnityPlayer.messages.
     */
    private static void waitForAnswers() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hostTheGame() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, launch).setup().get();

        AdvertisingProxy ads = AdvertisingProxy.getInstance();
        // The JSON names one unit id per ad format, and the second argument picks the adapter.
        // Loads answer later, so the idle below lets them finish before any ad is shown.
        ads.initialize("{\"BannerID\":\"banner-unit\",\"RewardUnitID\":\"reward-unit\",\"InterstitialID\":\"interstitial-unit\"}", "AppLovinMax");
        waitForAnswers();
        ads.showBanner();
        // The reward ad reports ready only after the load started by initialize has been
        // delivered, which the idle above did.
        if (ads.isReadyRewardAd()) {
            ads.showRewardAds("daily_bonus");
        }
        waitForAnswers();
        ads.showInterstitialAds("level_end");
        waitForAnswers();

        FacebookSDK facebook = FacebookSDK.getInstance();
        facebook.initialize();
        facebook.login();
        // The sign-in screen answers as a user who signs in.
        Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
        // The user id and name extras form a successful sign-in answer. receiveResult hands it to
        // the activity's onActivityResult, which LifeCycle passes on to the registered parts.
        shadowOf(game).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_USER_ID, "10001").putExtra(LoginManager.EXTRA_USER_NAME, "Player One"));
        // getUserInfo answers on the main looper, so the idle must run before the printout.
        facebook.getUserInfo();
        waitForAnswers();
        facebook.logAppEvent("level_end", new JSONObject("{\"level\":3}"));

        FirebaseSDK firebase = FirebaseSDK.getInstance();
        firebase.initialize();
        firebase.setUserProperty("player_tier", "gold");
        firebase.logEvent("level_end", new JSONObject("{\"level\":3,\"stars\":2}"));

        System.out.println("Messages that reached Unity:");
        for (String message : UnityPlayer.messages) {
            System.out.println("  " + message);
        }
    }
}
