package com.nordetec.www.ui.base;

import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapModelCross;

/**
 * Base of the navigation screen. It holds the navigation engine, listens to it, and passes the
 * activity's lifecycle on to the navigation view.
 * <p>
 * The subclass assigns mAMapNaviView in its onCreate, after super.onCreate, so this class only
 * touches it from onResume on. The engine's callbacks here do nothing; the subclass overrides the
 * ones it needs.
 */
public abstract class BaseNavigationActivity extends BaseTitleActivity implements AMapNaviListener,
        AMapNaviViewListener {

    protected AMapNavi mAMapNavi;
    protected AMapNaviView mAMapNaviView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onInitNaviSuccess comes after the listener is added, so the subclass's onCreate has
        // finished (and its points are read) before a route is asked for.
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAMapNaviView != null) {
            mAMapNaviView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAMapNaviView != null) {
            mAMapNaviView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAMapNaviView != null) {
            mAMapNaviView.onSaveInstanceState(outState);
        }
    }

    /**
     * Leaving the screen ends the guidance: the engine is stopped and destroyed, so the next
     * navigation starts with a new one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAMapNaviView != null) {
            mAMapNaviView.onDestroy();
        }
        mAMapNavi.removeAMapNaviListener(this);
        mAMapNavi.stopNavi();
        mAMapNavi.destroy();
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onStartNavi(int naviType) {
    }

    @Override
    public void showModeCross(AMapModelCross modelCross) {
    }

    @Override
    public void hideModeCross() {
    }

    /**
     * The rider ended the navigation in the navigation view, so the screen closes.
     */
    @Override
    public void onNaviCancel() {
        finish();
    }

    /**
     * Not handled here: the back press goes on to the activity, which closes.
     */
    @Override
    public boolean onNaviBackClick() {
        return false;
    }
}
