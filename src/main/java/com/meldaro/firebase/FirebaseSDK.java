/*
 * Wraps Firebase Analytics and Crashlytics in a lazily created singleton: initialize() obtains
 * both clients and turns collection on, after which events, user properties and crash keys are
 * forwarded. A client that failed to start is set to null, and each method using it then returns
 * without effect.
 */
package com.meldaro.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.unity3d.player.UnityPlayer;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseSDK {

    private static FirebaseSDK _instance;

    public static FirebaseSDK getInstance() {
        if(_instance == null) _instance = new FirebaseSDK();
        return _instance;
    }

    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseCrashlytics mFirebaseCrashlytics;

    public void initialize(){
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(UnityPlayer.currentActivity);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        } catch (Exception e){
            mFirebaseAnalytics = null;
            e.printStackTrace();
        }

        try {
            mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();
            mFirebaseCrashlytics.setCrashlyticsCollectionEnabled(true);
        } catch (Exception e){
            mFirebaseCrashlytics = null;
            e.printStackTrace();
        }

    }

    /* 유저 속성을 설정한다. */
    public void setUserProperty(String key, String value){

        if(mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.setUserProperty(key,value);
    }

    public void logEvent(String eventName, JSONObject parametersJson) throws JSONException {

        if(mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();

        // Each JSON key becomes one Bundle entry; nested objects and arrays are stored as their
        // string form, and a null parametersJson throws at keys().
        Iterator<String> iterator = parametersJson.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = parametersJson.get(key);
            setBundleValue(bundle, key, value);
        }

        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Sets a Crashlytics custom key, which goes with crash reports sent afterwards; it records no
     * crash or log line itself.
     */
    public void logCrash(String key, String value){
        if(mFirebaseCrashlytics == null) return;

        mFirebaseCrashlytics.setCustomKey(key,value);
    }

    /**
     * Double, Float, Integer, Long and Boolean keep their type; anything else, including
     * JSONObject.NULL, is stored via String.valueOf.
     */
    private void setBundleValue(Bundle bundle, String key, Object value) {
        if(bundle == null) return;

        if (value instanceof Double) {
            bundle.putDouble(key, (double) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (float) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (int) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (boolean) value);
        } else {
            bundle.putString(key, String.valueOf(value));
        }
    }
}
