// Stand-in for IronSource's consent and lifecycle calls (a mediated ad network, not reachable here):
// keeps the consent and whether it was last told the game paused.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    public static Boolean consent;
    public static boolean paused;

    public static void setConsent(boolean given) {
        consent = given;
    }

    public static void onPause(Activity activity) {
        paused = true;
    }

    public static void onResume(Activity activity) {
        paused = false;
    }
}
