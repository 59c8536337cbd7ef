/*
 * Runs turn-by-turn riding navigation between two points passed in the Intent. onCreate reads the
 * style and endpoints, binds the navigation view, hides its default layout and picks start and end
 * icons by style, matching the markers MapActivity shows. Engine callbacks drive the rest: once
 * the engine initialises, a ride route is calculated from the from point to the to point. A
 * successful calculation starts GPS navigation, and a failure at either step only shows a toast.
 */
package com.nordetec.www.ui.map;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.NaviLatLng;
import com.nordetec.www.R;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseNavigationActivity;

public class NavigationActivity extends BaseNavigationActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_navigation;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    /**
     * Only selects the endpoint icons; routing always uses fromLatLng and toLatLng.
     */
    private int mStyle;
    /**
     * For pick up and deliver, this is the rider's first location fix taken in MapActivity; for a
     * rush order it is the order's pickup point.
     */
    private LatLng fromLatLng;
    private LatLng toLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        AMapNaviViewOptions options = mAMapNaviView.getViewOptions();
        // Turns off the navigation view's built-in layout.
        options.setLayoutVisible(false);
        if (mStyle == Constant.STYLE_RUSH_ORDER) {
            options.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_from));
            options.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_to));
        } else if (mStyle == Constant.STYLE_PICK_UP) {
            options.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_me));
            options.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_from));
        } else if (mStyle == Constant.STYLE_DELIVER) {
            options.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_me));
            options.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_to));
        }

        // Changes made to the returned options take effect only when the object is passed back.
        mAMapNaviView.setViewOptions(options);
    }

    private void initData() {
        // If the style extra is missing, the style falls back to rush order, which shows the from
        // and to icons.
        mStyle = getIntent().getIntExtra("key_map_style", Constant.STYLE_RUSH_ORDER);
        fromLatLng = getIntent().getParcelableExtra("key_from");
        toLatLng = getIntent().getParcelableExtra("key_to");
    }

    private void initViews() {
        mTitle.setText("地图导航");
        mAMapNaviView = findViewById(R.id.navi_view);
    }


    @Override
    public void onInitNaviFailure() {
        super.onInitNaviFailure();
        Toast.makeText(this, "导航初始化失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        Log.d("tag", "onInitNaviSuccess");
        mAMapNavi.calculateRideRoute(new NaviLatLng(fromLatLng.latitude, fromLatLng.longitude),
                new NaviLatLng(toLatLng.latitude, toLatLng.longitude));
    }

    @Override
    public void onCalculateRouteFailure(int i) {
        super.onCalculateRouteFailure(i);
        Toast.makeText(this, "路线计算失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        super.onCalculateRouteSuccess(ints);
        Log.d("tag", "onCalculateRouteSuccess");
        // Starts GPS navigation on the route that was just calculated.
        mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
    }

    /**
     * The cross-view callbacks do nothing here.
     */
    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    /**
     * The launch helpers differ only in the style extra; callers pass from and to in travel order.
     */
    public static void startNaviWithRushOrder(BaseActivity baseActivity, LatLng from, LatLng to) {
        Intent intent = new Intent(baseActivity, NavigationActivity.class);
        intent.putExtra("key_from", from);
        intent.putExtra("key_to", to);
        intent.putExtra("key_map_style", Constant.STYLE_RUSH_ORDER);
        baseActivity.startActivity(intent);
    }

    public static void startNaviWithPickUp(BaseActivity baseActivity, LatLng from, LatLng to) {
        Intent intent = new Intent(baseActivity, NavigationActivity.class);
        intent.putExtra("key_from", from);
        intent.putExtra("key_to", to);
        intent.putExtra("key_map_style", Constant.STYLE_PICK_UP);
        baseActivity.startActivity(intent);
    }

    public static void startNaviWithDeliver(BaseActivity baseActivity, LatLng from, LatLng to) {
        Intent intent = new Intent(baseActivity, NavigationActivity.class);
        intent.putExtra("key_from", from);
        intent.putExtra("key_to", to);
        intent.putExtra("key_map_style", Constant.STYLE_DELIVER);
        baseActivity.startActivity(intent);
    }
}
