// Stand-in for Vungle's consent call (a mediated ad network, not reachable here): keeps the consent.
package com.vungle.warren;

public class Vungle {
    public enum Consent { OPTED_IN, OPTED_OUT }

    public static Consent consent;
    public static String consentMessageVersion;

    public static void updateConsentStatus(Consent status, String messageVersion) {
        consent = status;
        consentMessageVersion = messageVersion;
    }
}
