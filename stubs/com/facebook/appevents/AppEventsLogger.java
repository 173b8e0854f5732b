// Stand-in for Facebook's app events logger (the service is not reachable here): it keeps what it logs.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    public record LoggedEvent(String name, Double valueToSum, Bundle parameters) {
    }

    public static final List<LoggedEvent> events = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        events.add(new LoggedEvent(eventName, null, null));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        events.add(new LoggedEvent(eventName, valueToSum, parameters));
    }
}
