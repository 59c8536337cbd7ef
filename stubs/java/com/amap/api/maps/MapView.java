// Stand-in for the AMap 3D map SDK (com.amap.api.maps) written for this app, with only the
// members the app calls. A renderer stand-in: no tiles, just a plain background with the map's
// lines, markers and own-position dot drawn to fit the last camera bounds (or, without one,
// everything on the map).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

public class MapView extends FrameLayout {

    private static final int BACKGROUND = 0xFFEFEBE3;
    private static final int MARKER_COLOR = 0xFFE53935;
    private static final int MY_LOCATION_COLOR = 0xFF1E88E5;

    private final AMap mMap = new AMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return mMap;
    }

    /** Nothing is restored: the map starts empty each time. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        mMap.onResume();
    }

    public void onPause() {
        mMap.onPause();
    }

    public void onDestroy() {
        mMap.onDestroy();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        LatLngBounds bounds = mMap.camera != null ? mMap.camera.bounds : contentBounds();
        if (bounds == null) {
            return;
        }
        int padding = mMap.camera != null ? mMap.camera.padding : (int) (32 * mDensity);
        Projection projection = new Projection(bounds, getWidth(), getHeight(), padding);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        for (PolylineOptions line : mMap.polylines.values()) {
            Path path = new Path();
            for (LatLng point : line.getPoints()) {
                if (path.isEmpty()) {
                    path.moveTo(projection.x(point), projection.y(point));
                } else {
                    path.lineTo(projection.x(point), projection.y(point));
                }
            }
            mPaint.setColor(line.getColor());
            mPaint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (MarkerOptions marker : mMap.markers.values()) {
            drawPoint(canvas, projection, marker.getPosition(), marker.getIcon(), MARKER_COLOR);
        }
        Location me = mMap.myLocation;
        if (me != null) {
            drawPoint(canvas, projection, new LatLng(me.getLatitude(), me.getLongitude()),
                    mMap.myLocationStyle.getMyLocationIcon(), MY_LOCATION_COLOR);
        }
    }

    /** An icon standing on the point, or a dot of the given colour when there is no icon. */
    private void drawPoint(Canvas canvas, Projection projection, LatLng point,
                           BitmapDescriptor icon, int color) {
        if (point == null) {
            return;
        }
        float x = projection.x(point);
        float y = projection.y(point);
        Bitmap bitmap = icon != null ? icon.getBitmap() : null;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight(), null);
        } else {
            mPaint.setColor(color);
            canvas.drawCircle(x, y, 6 * mDensity, mPaint);
        }
    }

    /** The box around every point on the map, or null when there is none. */
    private LatLngBounds contentBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        boolean any = false;
        for (PolylineOptions line : mMap.polylines.values()) {
            for (LatLng point : line.getPoints()) {
                builder.include(point);
                any = true;
            }
        }
        for (MarkerOptions marker : mMap.markers.values()) {
            if (marker.getPosition() != null) {
                builder.include(marker.getPosition());
                any = true;
            }
        }
        if (mMap.myLocation != null) {
            builder.include(new LatLng(mMap.myLocation.getLatitude(), mMap.myLocation.getLongitude()));
            any = true;
        }
        return any ? builder.build() : null;
    }

    /**
     * Equirectangular projection that fits the bounds into the view, centred, with the same scale
     * on both axes (longitude shrunk by the cosine of the latitude).
     */
    private static final class Projection {
        /** Smallest span shown, in degrees, so a single point gets a sensible zoom. */
        private static final double MIN_SPAN = 0.002;

        private final double centerLat;
        private final double centerLng;
        private final double lngFactor;
        private final double scale;
        private final float centerX;
        private final float centerY;

        Projection(LatLngBounds bounds, int width, int height, int padding) {
            centerLat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
            centerLng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
            lngFactor = Math.cos(Math.toRadians(centerLat));
            double spanLat = Math.max(MIN_SPAN, bounds.northeast.latitude - bounds.southwest.latitude);
            double spanLng = Math.max(MIN_SPAN,
                    (bounds.northeast.longitude - bounds.southwest.longitude) * lngFactor);
            scale = Math.min(Math.max(1, width - 2 * padding) / spanLng,
                    Math.max(1, height - 2 * padding) / spanLat);
            centerX = width / 2f;
            centerY = height / 2f;
        }

        float x(LatLng point) {
            return (float) (centerX + (point.longitude - centerLng) * lngFactor * scale);
        }

        float y(LatLng point) {
            return (float) (centerY - (point.latitude - centerLat) * scale);
        }
    }
}
