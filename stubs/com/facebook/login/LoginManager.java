// Stand-in for Facebook's LoginManager (the sign-in service is not reachable here). Sign-in starts the
// sign-in screen for a result; its answer comes back through CallbackManager.onActivityResult:
// RESULT_OK carrying the user's id and name signs that user in, RESULT_CANCELED cancels, and a result
// with an error, or without a user, fails.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    public static final String SIGN_IN_ACTION = "com.facebook.login.SIGN_IN";
    public static final int SIGN_IN_REQUEST_CODE = 7001;
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_ERROR = "error";

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(SIGN_IN_REQUEST_CODE, (resultCode, data) -> finishSignIn(resultCode, data, callback));
    }

    /**
     * The permissions are ignored in this stub, while the real SDK asks the user to grant them
     * during sign-in.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(SIGN_IN_ACTION), SIGN_IN_REQUEST_CODE);
    }

    /**
     * Only the current token is cleared here; the real SDK also clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void finishSignIn(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        if (error == null && resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (error != null || resultCode != Activity.RESULT_OK || userId == null) {
            callback.onError(new FacebookException(error != null ? error : "sign-in gave no user"));
        } else {
            GraphRequest.profiles.put(userId, new JSONObject(Collections.singletonMap("name", data.getStringExtra(EXTRA_USER_NAME))));
            AccessToken token = new AccessToken(userId, new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
    }
}
