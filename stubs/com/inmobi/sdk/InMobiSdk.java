// Stand-in for InMobi's consent call (a mediated ad network, not reachable here): keeps the consent.
package com.inmobi.sdk;

import org.json.JSONObject;

public class InMobiSdk {
    public static JSONObject gdprConsent;

    public static void updateGDPRConsent(JSONObject consent) {
        gdprConsent = consent;
    }
}
