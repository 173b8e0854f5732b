/*
 * Shows an AppLovin MAX banner docked to the bottom of the Unity activity's content FrameLayout
 * and reports load and revenue events to an AdsCallback. load() builds and attaches the MaxAdView
 * when needed and starts a request. show() and hide() change visibility on the UI thread, and
 * destroy() removes the view so the next load() starts over. _visible keeps the requested
 * visibility across loads, _loading blocks re-entry, and load() proceeds only while _destroyed is
 * true.
 */
package com.meldaro.ads.max;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.meldaro.ads.common.AdsCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class MaxSDKBanner implements MaxAdViewAdListener, MaxAdRevenueListener {
    private MaxAdView _adView;
    private String _adUnitId;
    private boolean _visible;
    private boolean _loading;
    private boolean _destroyed;
    private FrameLayout _rootLayout;

    private AdsCallback _adsCallback;

    MaxSDKBanner(String adUnitId, AdsCallback callback){
        _adUnitId = adUnitId;
        _adsCallback = callback;
        _visible = false;
        _loading= false;
        // Starts true so the first load() passes its guard; true means no banner is currently set
        // up.
        _destroyed = true;
        _adView = null;

        // Gravity.BOTTOM layout params need a FrameLayout parent; if content is any other view,
        // _rootLayout stays null and load() returns at once.
        View view = UnityPlayer.currentActivity.findViewById(android.R.id.content);
        if(view instanceof FrameLayout) {
            _rootLayout = (FrameLayout) view;
        }
    }

    public void load(){
        // 로드중이거나, 파괴되지 않았거나 상위 레이아웃이 없으면 실행 안한다.
        if(_loading || _rootLayout == null || !_destroyed) return;

        _loading = true;
        _destroyed = false;

        try{
            // The view is created and attached when there is none, at first and after destroy().
            if(_adView == null) {
                _adView = new MaxAdView(_adUnitId, UnityPlayer.currentActivity);
                _adView.setListener(this);
                _adView.setRevenueListener(this);

                boolean isTablet = AppLovinSdkUtils.isTablet(UnityPlayer.currentActivity);
                // Standard banner height, 90 dp on tablets and 50 dp otherwise, converted to
                // pixels for the screen density; the width fills the parent.
                int heightPx = AppLovinSdkUtils.dpToPx(UnityPlayer.currentActivity, isTablet ? 90 : 50);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx, Gravity.BOTTOM);
                _adView.setLayoutParams(params);
                _adView.setBackgroundColor(Color.BLACK);

                _rootLayout.addView(_adView);
            }

            // 레이아웃 다 만들어졌으면 표시 여부를 맞추고
            _adView.setVisibility(_visible ? View.VISIBLE : View.GONE);
            //로드한다.
            _adView.loadAd();
        } catch (Exception exception){
            // 예외가 터졌을 때는 실패했다.
            _destroyed = true;
        } finally {
            // 어쨋든 로딩 끝!
            _loading = false;
        }
    }

    public void show(){
        _visible = true;
        // _visible is set before the post, so a load() reached from here creates the view already
        // VISIBLE.
        UnityPlayer.currentActivity.runOnUiThread(()->{
            if(_adView != null && !_destroyed){
                _adView.setVisibility(View.VISIBLE);
            }
            else{
                load();
            }
        });
    }

    public void hide(){
        // Only the view is hidden; the loaded ad stays, so show() can reveal it again without a
        // new request.
        _visible = false;
        UnityPlayer.currentActivity.runOnUiThread(()->{
            if(_adView != null){
                _adView.setVisibility(View.GONE);
            }
        });
    }

    public void destroy(){
        // The check runs on the calling thread but _destroyed is set on the UI thread, so a repeat
        // call before that post runs queues a second teardown that finds _adView null and does
        // nothing.
        if(_destroyed) return;

        UnityPlayer.currentActivity.runOnUiThread(()->{
            if(_adView != null){
                try{
                    _adView.destroy();
                }
                catch (Exception e){

                }
                finally {
                    // Set even when destroy throws, so load() can run again, on a new view.
                    _destroyed = true;
                    _rootLayout.removeView(_adView);
                    _adView = null;
                }
            }
        });
    }

    public MaxAdView getAdView(){ return _adView; }

    /* 여기서부터는 AppLovin 커스텀 이벤트리스너들 */
    @Override
    public void onAdLoaded(MaxAd ad) {
        // Failed loads are not reported and nothing here resets _destroyed, so after one, show()
        // only changes visibility until destroy() runs.
        _adsCallback.onAdLoaded(ad.getCreativeId());
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // The AdUnit entry carries the creative id, and Placement and CurrencyCode are fixed; any
        // Exception while building or sending is dropped here.
        try{
            Map<String,Object> map = new HashMap<>();
            map.put("AdsType","Banner");
            map.put("Mediation",ad.getNetworkName());
            map.put("AdUnit",ad.getCreativeId());
            map.put("Value",ad.getRevenue());
            map.put("Precision",ad.getRevenuePrecision());
            map.put("Placement","bottom");
            map.put("CurrencyCode","USD");

            JSONObject json = new JSONObject(map);
            _adsCallback.onImpression(json.toString());
        } catch (Exception e){

        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }
}
