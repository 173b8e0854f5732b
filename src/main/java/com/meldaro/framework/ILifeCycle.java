package com.meldaro.framework;

import android.app.Activity;
import android.content.Intent;

/**
 * Base for the plug-in parts that want the game activity's events. Each method does nothing
 * until overridden. Parts register themselves with LifeCycle.getInstance().add(this).
 */
public abstract class ILifeCycle {
    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onBackPressed() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
