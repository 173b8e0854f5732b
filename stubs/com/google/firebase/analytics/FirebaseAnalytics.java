// Stand-in for Firebase Analytics (the service is not reachable here): one instance that keeps the user
// properties and events it receives while collection is on.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    public record LoggedEvent(String name, Bundle parameters) {
    }

    private static FirebaseAnalytics instance;

    public boolean collectionEnabled;
    public final Map<String, String> userProperties = new HashMap<>();
    public final List<LoggedEvent> events = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setUserProperty(String name, String value) {
        if (collectionEnabled) userProperties.put(name, value);
    }

    public void logEvent(String name, Bundle parameters) {
        if (collectionEnabled) events.add(new LoggedEvent(name, parameters));
    }
}
