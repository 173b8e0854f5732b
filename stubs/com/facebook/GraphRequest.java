// Stand-in for Facebook's Graph API "me" request (the service is not reachable here): it answers on the
// main thread with the requested fields of the token's user, from the users that signed in, or with a
// null object for a user it does not know.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    /** The profiles the stand-in knows, by user id. */
    public static final Map<String, JSONObject> profiles = new HashMap<>();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me(), new GraphResponse()));
    }

    private JSONObject me() {
        JSONObject profile = profiles.get(accessToken.getUserId());
        if (profile == null) return null;
        Map<String, Object> fields = new HashMap<>();
        fields.put("id", accessToken.getUserId());
        for (String field : parameters.getString("fields", "").split(",")) {
            if (profile.has(field)) fields.put(field, profile.opt(field));
        }
        return new JSONObject(fields);
    }
}
