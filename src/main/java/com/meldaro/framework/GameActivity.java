package com.meldaro.framework;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The activity Android starts for the game. It keeps itself in instance for the plug-in's
 * facades, sends their answers to Unity and hands its lifecycle events on to LifeCycle.
 */
public class GameActivity extends UnityPlayerActivity {
    public static GameActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    public void sendToUnity(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifeCycle.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifeCycle.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        LifeCycle.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        LifeCycle.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LifeCycle.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
