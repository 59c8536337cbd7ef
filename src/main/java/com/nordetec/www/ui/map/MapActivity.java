/*
 * Shows an order on a map and plans a riding route whose endpoints depend on the map style passed
 * in the Intent. onCreate reads the order and style, sets up the map and its my-location layer,
 * and places the markers that the style needs. For a rush order it starts a route search from
 * pickup to destination straight away. For the pick-up and deliver styles the search waits for the
 * first location fix and runs from the rider's position to the pickup or destination point. Both
 * searches report to onRideRouteSearched, which draws the first path and shows an info panel;
 * tapping the panel opens NavigationActivity with the same style and endpoints.
 */
package com.nordetec.www.ui.map;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.nordetec.www.R;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.Order;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.ui.map.overlay.RideRouteOverlay;
import com.nordetec.www.util.AMapUtil;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.util.Util;

import java.util.List;

/*
* Map style: 0 = rush order (from -> to), 1 = pick up (me -> from), 2 = deliver (me -> to)
* */
public class MapActivity extends BaseTitleActivity implements RouteSearch.OnRouteSearchListener, View.OnClickListener,
        AMap.OnMyLocationChangeListener {

    /**
     * The layout must contain the map view, the info panel and the result text that initViews and
     * initMap look up by id.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    protected boolean canBack() {
        return true;
    }


    /**
     * Only the two coordinate pairs of this order are read here.
     */
    private Order mOrder;
    /**
     * Holds one of the Constant.STYLE_* values, which picks the markers, which route search runs
     * and which navigation launcher is used.
     */
    private int mStyle;
    private MapView mMapView;
    private AMap mAMap;

    private LatLng mFromLatLng;
    private LatLng mToLatLng;
    /**
     * Rider position from the first location fix; it stays null in rush-order style and until a
     * fix arrives.
     */
    private LatLng mMeLatLng;

    private TextView mTvMapResult;
    private LinearLayout mLlMapInfo;

    /**
     * The order of these calls matters: initData fills mStyle and the coordinates, and initMap
     * sets mAMap before initMarker adds markers to it and initPath reads the coordinates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        initMap(savedInstanceState);
        initMarker();
        initPath();
    }

    private void initData() {
        Intent intent = getIntent();
        // The order extra is required, because its coordinates are read on the next lines.
        mOrder = intent.getParcelableExtra("key_order");
        // If the style extra is missing, the style falls back to rush order.
        mStyle = intent.getIntExtra("key_map_style", Constant.STYLE_RUSH_ORDER);
        mFromLatLng = AMapUtil.convertToLatLng(mOrder.getAddlat(), mOrder.getAddlng());
        mToLatLng = AMapUtil.convertToLatLng(mOrder.getRecivelat(), mOrder.getRecivelng());
    }

    private void initViews() {
        mTitle.setText("地图导航");
        mLlMapInfo = findViewById(R.id.ll_map_info);
        mLlMapInfo.setOnClickListener(this);
        // The panel stays hidden until a route has been drawn, and it is the only way to open
        // navigation.
        mLlMapInfo.setVisibility(View.INVISIBLE);
        mTvMapResult = findViewById(R.id.tv_map_result);
    }

    private void initMap(Bundle savedInstanceState) {
        mMapView = findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before getMap is used; the
        // lifecycle overrides below forward the remaining callbacks.
        mMapView.onCreate(savedInstanceState);
        // mAMap is null on the first call, so the map is configured only once.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            UiSettings uiSettings = mAMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setLogoBottomMargin(-100);
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            // FOLLOW_NO_CENTER keeps tracking the location without recentering the camera, so
            // location fixes every 2000 ms do not undo the route's zoomToSpan.
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER);
            myLocationStyle.interval(2000);
            // A zero stroke and a transparent fill hide the accuracy circle, which leaves only the
            // custom icon.
            myLocationStyle.strokeWidth(0);
            myLocationStyle.radiusFillColor(Util.getResColor(android.R.color.transparent));
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                    getResources(), R.drawable.location_me)));
            mAMap.setMyLocationStyle(myLocationStyle);
            mAMap.setMyLocationEnabled(true);
            // Location changes drive the route search for the pick-up and deliver styles in
            // onMyLocationChange.
            mAMap.setOnMyLocationChangeListener(this);
        }
    }

    /**
     * Rush order shows both markers, pick up shows only the from marker and deliver shows only the
     * to marker; the rider's own position is drawn by the location layer.
     */
    private void initMarker() {
        if (mStyle == Constant.STYLE_PICK_UP || mStyle == Constant.STYLE_RUSH_ORDER) {
            MarkerOptions fromOptions = new MarkerOptions();
            fromOptions
                    .position(mFromLatLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.location_from)));
            mAMap.addMarker(fromOptions);
        }
        if (mStyle == Constant.STYLE_DELIVER || mStyle == Constant.STYLE_RUSH_ORDER) {
            MarkerOptions toOptions = new MarkerOptions();
            toOptions
                    .position(mToLatLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.location_to)));
            mAMap.addMarker(toOptions);
        }
    }

    /**
     * Created either in initPath for rush order or on the first location fix for the other styles;
     * both places set this activity as the listener.
     */
    private RouteSearch mRouteSearch;

    /**
     * Only rush order can plan at once, because both of its endpoints come from the order; the
     * other styles need a location fix first.
     */
    private void initPath() {
        if (mStyle == Constant.STYLE_RUSH_ORDER) {
            mRouteSearch = new RouteSearch(this);
            mRouteSearch.setRouteSearchListener(this);
            LatLonPoint startPoint = AMapUtil.convertToLatLonPoint(mFromLatLng);
            LatLonPoint endPoint = AMapUtil.convertToLatLonPoint(mToLatLng);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
            // The search runs asynchronously, and its result arrives in onRideRouteSearched.
            mRouteSearch.calculateRideRouteAsyn(query);
        }
    }

    /**
     * The MapView needs each of these lifecycle calls forwarded to it to manage its rendering and
     * saved state.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * The three launch helpers differ only in the style extra, and each one passes the whole
     * order.
     */
    public static void startMapActivityWithRushOrder(BaseActivity baseActivity, Order order) {
        Intent intent = new Intent(baseActivity, MapActivity.class);
        intent.putExtra("key_order", order);
        intent.putExtra("key_map_style", Constant.STYLE_RUSH_ORDER);
        baseActivity.startActivity(intent);
    }

    public static void startMapActivityWithPickUp(BaseActivity baseActivity, Order order) {
        Intent intent = new Intent(baseActivity, MapActivity.class);
        intent.putExtra("key_order", order);
        intent.putExtra("key_map_style", Constant.STYLE_PICK_UP);
        baseActivity.startActivity(intent);
    }

    public static void startMapActivityWithDeliver(BaseActivity baseActivity, Order order) {
        Intent intent = new Intent(baseActivity, MapActivity.class);
        intent.putExtra("key_order", order);
        intent.putExtra("key_map_style", Constant.STYLE_DELIVER);
        baseActivity.startActivity(intent);
    }


    /**
     * Only ride queries are issued, so the bus, drive and walk callbacks are left empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
        Log.d("chqi", "onRideRouteSearched()");
        // 1000 is the route search success code; it may still come with no path
        if (errorCode == 1000 && !rideRouteResult.getPaths().isEmpty()) {
            // When several paths are returned, only the first is drawn and summarised.
            RidePath path = rideRouteResult.getPaths().get(0);
            RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(mAMap, path,
                    rideRouteResult.getStartPos(),
                    rideRouteResult.getTargetPos());
            rideRouteOverlay.removeFromMap();
            rideRouteOverlay.addToMap();
            // Moves the camera so that the whole route fits on screen.
            rideRouteOverlay.zoomToSpan();
            float distance = path.getDistance();
            long duration = path.getDuration();
            List<RideStep> steps = path.getSteps();
            // The summary joins the distance from Util.formatDistance, the estimated time from
            // Util.formatSeconds and the number of ride steps, with " | " between them.
            StringBuilder sb = new StringBuilder();
            sb.append("长度:").append(Util.formatDistance(distance)).append("公里 | ");
            sb.append("预估时间:").append(Util.formatSeconds(duration)).append(" | ");
            sb.append("分段数:").append(steps.size());
            mTvMapResult.setText(sb);
            // Once a route is drawn, the panel becomes visible and can be tapped.
            mLlMapInfo.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showShortToast("路程规划失败");
        }
    }

    /**
     * Lets the location-based route search run for the first fix only; later fixes just move the
     * location icon.
     */
    private boolean mIsOnce = true;

    @Override
    public void onMyLocationChange(Location location) {
        if (location != null) {

            // A rush order has already searched in initPath, so location fixes are ignored here in
            // that style.
            if (mIsOnce && mStyle != Constant.STYLE_RUSH_ORDER) {
                // Cleared before the async search starts, so fixes arriving every 2000 ms do not
                // start a second search.
                mIsOnce = false;
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                LatLonPoint mePoint = new LatLonPoint(lat, lng);
                mMeLatLng = AMapUtil.convertToLatLng(mePoint);
                mRouteSearch = new RouteSearch(this);
                mRouteSearch.setRouteSearchListener(this);
                // Pick up routes to the pickup point and deliver routes to the destination.
                LatLonPoint endPoint = null;
                if (mStyle == Constant.STYLE_PICK_UP) {
                    endPoint = AMapUtil.convertToLatLonPoint(mFromLatLng);
                } else if (mStyle == Constant.STYLE_DELIVER){
                    endPoint = AMapUtil.convertToLatLonPoint(mToLatLng);
                }
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mePoint, endPoint);
                RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
                mRouteSearch.calculateRideRouteAsyn(query);
            }
        } else {
            ToastUtils.showShortToast("定位失败");
        }
    }

    @Override
    public void onClick(View view) {
        // Navigation gets the same endpoints the route was searched with: the two order points for
        // a rush order, or the rider's position plus the target for the other styles.
        switch (view.getId()) {
            case R.id.ll_map_info:
                if (mStyle == Constant.STYLE_RUSH_ORDER) {
                    NavigationActivity.startNaviWithRushOrder(this, mFromLatLng, mToLatLng);
                } else if (mStyle == Constant.STYLE_PICK_UP) {
                    NavigationActivity.startNaviWithPickUp(this, mMeLatLng, mFromLatLng);
                } else if (mStyle == Constant.STYLE_DELIVER) {
                    NavigationActivity.startNaviWithDeliver(this, mMeLatLng, mToLatLng);
                }
                break;
        }
    }
}
