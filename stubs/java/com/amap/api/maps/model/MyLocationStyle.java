// Stand-in for the AMap 3D map SDK (com.amap.api.maps) written for this app, with only the
// members the app calls.
package com.amap.api.maps.model;

/**
 * How the map shows the rider's own position. Only the interval and the icon change what the
 * stand-in does; the type, stroke width and fill colour are accepted and ignored.
 */
public class MyLocationStyle {

    /** Show the position and follow it without moving the camera (the stand-in never moves it). */
    public static final int LOCATION_TYPE_FOLLOW_NO_CENTER = 6;

    private long interval = 2000;
    private BitmapDescriptor myLocationIcon;

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    /** Milliseconds between position updates. */
    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }
}
