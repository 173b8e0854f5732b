// Stand-in for Chartboost's consent call (a mediated ad network, not reachable here): keeps the consent.
package com.chartboost.sdk;

import android.content.Context;

import com.chartboost.sdk.privacy.model.GDPR;

public class Chartboost {
    public static GDPR dataUseConsent;

    public static void addDataUseConsent(Context context, GDPR consent) {
        dataUseConsent = consent;
    }
}
