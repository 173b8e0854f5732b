package com.meldaro.framework;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton hub that GameActivity hands its events to. Each event goes on to every ILifeCycle
 * added, in the order they were added. Adding the same part again keeps it once.
 */
public class LifeCycle {
    private static LifeCycle _instance = null;

    private final List<ILifeCycle> _lifeCycles = new ArrayList<ILifeCycle>();

    public static LifeCycle getInstance() {
        if( _instance == null ) {
            _instance = new LifeCycle();
        }

        return _instance;
    }

    public void add(ILifeCycle lifeCycle) {
        if(!_lifeCycles.contains(lifeCycle)) {
            _lifeCycles.add(lifeCycle);
        }
    }

    public void onPause(Activity activity) {
        for (ILifeCycle lifeCycle : _lifeCycles) {
            lifeCycle.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        for (ILifeCycle lifeCycle : _lifeCycles) {
            lifeCycle.onResume(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (ILifeCycle lifeCycle : _lifeCycles) {
            lifeCycle.onDestroy(activity);
        }
    }

    public void onBackPressed() {
        for (ILifeCycle lifeCycle : _lifeCycles) {
            lifeCycle.onBackPressed();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ILifeCycle lifeCycle : _lifeCycles) {
            lifeCycle.onActivityResult(requestCode, resultCode, data);
        }
    }
}
