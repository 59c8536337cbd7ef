package com.nordetec.www.ui.map.overlay;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.nordetec.www.util.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a ride route on the map: the path's steps joined into one line, with a dot at the start
 * (white, orange rim) and one at the end (orange, white rim). removeFromMap takes off only what
 * this overlay added.
 */
public class RideRouteOverlay {

    /** The app's orange, apart from the green/red/blue place markers of the map screen. */
    private static final int ROUTE_COLOR = 0xFFFF8C00;
    private static final int WHITE = 0xFFFFFFFF;
    private static final float ROUTE_WIDTH_DP = 6;
    private static final float DOT_RADIUS_DP = 6;
    private static final int SPAN_PADDING_DP = 50;

    private final AMap mAMap;
    private final LatLng mStartPoint;
    private final LatLng mEndPoint;
    /** Every point of the path, in riding order. */
    private final List<LatLng> mRoutePoints = new ArrayList<>();

    private Polyline mPolyline;
    private final List<Marker> mMarkers = new ArrayList<>();

    public RideRouteOverlay(AMap aMap, RidePath path, LatLonPoint start, LatLonPoint end) {
        mAMap = aMap;
        mStartPoint = AMapUtil.convertToLatLng(start);
        mEndPoint = AMapUtil.convertToLatLng(end);
        for (RideStep step : path.getSteps()) {
            mRoutePoints.addAll(AMapUtil.convertArrList(step.getPolyline()));
        }
    }

    /**
     * The line runs from the start point through every step to the end point, so it meets both
     * dots even when the steps begin or end a little apart from them.
     */
    public void addToMap() {
        List<LatLng> line = new ArrayList<>();
        line.add(mStartPoint);
        line.addAll(mRoutePoints);
        line.add(mEndPoint);
        mPolyline = mAMap.addPolyline(new PolylineOptions()
                .addAll(line)
                .color(ROUTE_COLOR)
                .width(dp(ROUTE_WIDTH_DP)));
        mMarkers.add(mAMap.addMarker(new MarkerOptions()
                .position(mStartPoint)
                .icon(dotIcon(WHITE, ROUTE_COLOR))));
        mMarkers.add(mAMap.addMarker(new MarkerOptions()
                .position(mEndPoint)
                .icon(dotIcon(ROUTE_COLOR, WHITE))));
    }

    public void removeFromMap() {
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    /**
     * Moves the camera so that the whole route, both ends included, fits on the map.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(mStartPoint);
        builder.include(mEndPoint);
        for (LatLng point : mRoutePoints) {
            builder.include(point);
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                (int) dp(SPAN_PADDING_DP)));
    }

    /**
     * A filled circle with a rim. A marker icon stands on its point, so the dot sits just
     * above it.
     */
    private static BitmapDescriptor dotIcon(int fillColor, int rimColor) {
        int radius = Math.max(2, Math.round(dp(DOT_RADIUS_DP)));
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(rimColor);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setColor(fillColor);
        canvas.drawCircle(radius, radius, radius * 0.7f, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private static float dp(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }
}
