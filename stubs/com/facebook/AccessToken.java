// Stand-in for Facebook's access token (the sign-in service is not reachable here): the current token
// is made by a successful sign-in, cleared by logOut, or set as the real SDK's setCurrentAccessToken allows.
package com.facebook;

import java.util.Date;

public class AccessToken {
    private static AccessToken current;

    private final String userId;
    private final Date expires;

    public AccessToken(String userId, Date expires) {
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return !new Date().before(expires);
    }
}
