// Stand-in for the AMap 3D map SDK (com.amap.api.maps) written for this app, with only the
// members the app calls. It keeps the markers, lines, camera and own position that MapView draws.
// With my-location enabled, the rider's position comes from the location stand-in
// (AMapLocationClient, system property "stub.location"), at the MyLocationStyle interval.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AMap {

    public interface OnMyLocationChangeListener {
        /** Called on the main thread; location is null when no position could be had. */
        void onMyLocationChange(Location location);
    }

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();

    final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    final Map<Polyline, PolylineOptions> polylines = new LinkedHashMap<>();
    /** The last camera update, or null to show everything on the map. */
    CameraUpdate camera;
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    /** The last good fix, while my-location is enabled. */
    Location myLocation;

    private boolean mMyLocationEnabled;
    private OnMyLocationChangeListener mMyLocationListener;
    private AMapLocationClient mLocationClient;

    AMap(MapView view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        if (mMyLocationEnabled) {
            startLocation();
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        if (enabled) {
            startLocation();
        } else {
            stopLocation();
            myLocation = null;
            mView.postInvalidate();
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mMyLocationListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] marker = new Marker[1];
        marker[0] = new Marker(options, () -> {
            markers.remove(marker[0]);
            mView.postInvalidate();
        });
        markers.put(marker[0], options);
        mView.postInvalidate();
        return marker[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        final Polyline[] polyline = new Polyline[1];
        polyline[0] = new Polyline(options, () -> {
            polylines.remove(polyline[0]);
            mView.postInvalidate();
        });
        polylines.put(polyline[0], options);
        mView.postInvalidate();
        return polyline[0];
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        mView.postInvalidate();
    }

    /** The same as moveCamera: the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    void onResume() {
        if (mMyLocationEnabled) {
            startLocation();
        }
    }

    void onPause() {
        stopLocation();
    }

    void onDestroy() {
        stopLocation();
        mMyLocationListener = null;
    }

    private void startLocation() {
        stopLocation();
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(myLocationStyle.getInterval());
        mLocationClient = new AMapLocationClient(mView.getContext());
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(this::onLocation);
        mLocationClient.startLocation();
    }

    private void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    private void onLocation(AMapLocation location) {
        Location fix = location.getErrorCode() == AMapLocation.LOCATION_SUCCESS ? location : null;
        if (fix != null) {
            myLocation = fix;
            mView.postInvalidate();
        }
        if (mMyLocationListener != null) {
            mMyLocationListener.onMyLocationChange(fix);
        }
    }
}
