/*
 * Wraps the Facebook SDK for Unity in a lazily created singleton that logs app events, runs login
 * and reads the current user, answering Unity through UnitySendMessage. initialize() must run
 * first: it creates the event logger and the CallbackManager and registers with LifeCycle.
 * onActivityResult then hands login results to the callbacks that login() and autoLogin()
 * register. Most methods first check the token or the field they need and return without effect
 * when it is missing.
 */
package com.meldaro.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.meldaro.framework.ILifeCycle;
import com.meldaro.framework.LifeCycle;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSDK extends ILifeCycle {

    private static FacebookSDK _instance;

    public static FacebookSDK getInstance() {
        if(_instance == null) _instance = new FacebookSDK();
        return _instance;
    }

    /**
     * TAG is both the log tag and the Unity GameObject name that receives every UnitySendMessage.
     */
    private final String TAG = "FacebookSDK";

    private CallbackManager _callbackManager;


    private AppEventsLogger _logger;

    /**
     * Each step has its own try, so a failed logger does not stop the CallbackManager; a failed
     * step leaves its field unset, and the later null checks make it a no-op.
     */
    public void initialize(){
        try {
            _logger = AppEventsLogger.newLogger(UnityPlayer.currentActivity);
        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            _callbackManager = CallbackManager.Factory.create();
        } catch (Exception e){
            e.printStackTrace();
        }

        // 액티비티 결과를 받기 위해 라이프사이클에 등록한다.
        LifeCycle.getInstance().add(this);
    }

    public void logAppEvent(String eventName) {
        if(_logger == null) return;
        _logger.logEvent(eventName);
    }

    public void logAppEvent(String eventName, JSONObject parametersJson) throws JSONException {
        if(_logger == null) return;
        logAppEvent(eventName,0d,parametersJson);
    }

    public void logAppEvent(String eventName, double valueToSum, JSONObject parametersJson) throws JSONException {
        if(_logger == null) return;

        // Each JSON key becomes one Bundle entry typed by setBundleValue; a null parametersJson
        // throws NullPointerException at keys().
        Bundle bundle = new Bundle();

        Iterator<String> iterator = parametersJson.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = parametersJson.get(key);
            setBundleValue(bundle, key, value);
        }

        _logger.logEvent(eventName,valueToSum, bundle);
    }

    /**
     * JSON numbers arrive as Integer, Long or Double. Any value not matched here is stored as its
     * String form.
     */
    private void setBundleValue(Bundle bundle, String key, Object value) {
        if(bundle == null) return;

        // For {"level":3,"rate":0.5,"won":true,"items":[1]} the Bundle gets int 3, double 0.5,
        // boolean true and the string "[1]"; JSONObject.NULL becomes the string "null".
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

    public void getUserInfo() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // Without a valid token no Graph request is made, yet Unity still gets OnGetUserInfo with
        // Status fail.
        if(accessToken == null || accessToken.isExpired()){
            Map<String,Object> map = new HashMap<>();
            map.put("Status","fail");
            JSONObject json = new JSONObject(map);

            UnityPlayer.UnitySendMessage(TAG, "OnGetUserInfo", json.toString());
            return;
        }

        // Runs when the Graph response arrives, after getUserInfo has returned; a null object is
        // reported as fail, and optString gives an empty Name if the field is absent.
        GraphRequest request = GraphRequest.newMeRequest(accessToken,(object, response) -> {
            Map<String, Object> map = new HashMap<>();
            if(object != null){

                String name = object.optString("name");

                map.put("Name", name);
                map.put("Status","success");
            }
            else {
                map.put("Status","fail");
            }

            JSONObject json = new JSONObject(map);
            UnityPlayer.UnitySendMessage(TAG, "OnGetUserInfo", json.toString());
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void login(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // 로그인 토큰이 이미 있는지 확인해본다.
        if(accessToken != null && accessToken.isExpired() == false){
            return;
        }

        if(_callbackManager == null) {
            return;
        }

        // Registered on every call, before the login screen opens; the result reaches it through
        // onActivityResult passing data to _callbackManager.
        LoginManager.getInstance().registerCallback(_callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG,"onscucess");
                        UnityPlayer.UnitySendMessage(TAG, "OnComplateLogin", "success");
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG,"cancel");
                        UnityPlayer.UnitySendMessage(TAG, "OnComplateLogin","cancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d(TAG,String.valueOf(error.getMessage()));
                        UnityPlayer.UnitySendMessage(TAG, "OnComplateLogin","error");
                    }
                });

        LoginManager.getInstance().logInWithReadPermissions(UnityPlayer.currentActivity, Arrays.asList("public_profile"));
    }

    /**
     * Same flow as login() but with empty callbacks, so the outcome never reaches Unity; a token
     * it obtains is still seen by getUserID() and getUserInfo().
     */
    public void autoLogin(){

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // 로그인 토큰이 이미 있는지 확인해본다.
        if(accessToken != null && accessToken.isExpired() == false){
            return;
        }

        if(_callbackManager == null) {
            return;
        }

        LoginManager.getInstance().registerCallback(_callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });

        LoginManager.getInstance().logInWithReadPermissions(UnityPlayer.currentActivity, Arrays.asList("public_profile"));
    }

    public void followFaceBook() {

    }


    public void logout(){
        LoginManager.getInstance().logOut();
    }

    /**
     * Returns the literal string "null", not a null reference, when there is no valid token, so
     * Unity always receives a string.
     */
    public String getUserID(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if(accessToken == null || accessToken.isExpired()) {
            return "null";
        }

        return accessToken.getUserId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Skipped when the manager was never created, which also means login() never registered a
        // callback.
        if(_callbackManager == null) return;
        _callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
