// Stand-in for the AMap search SDK (com.amap.api.services) written for this app, with only the
// members the app calls. There is no road network here: a ride route is an L-shaped path, first
// along the meridian to the target's latitude, then along that parallel to the target, each leg
// one RideStep of a few points. Its distance is the sum of the great-circle (haversine) lengths
// of its segments, and its duration assumes 15 km/h. The result is reported on the main looper
// with code 1000; or with 3001 and no result when a point is missing or not a valid coordinate;
// or with 3003 and no result when the two points are more than 500 km apart in a straight line.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {

    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_INVALID_POINT = 3001;
    private static final int CODE_TOO_FAR = 3003;
    private static final double MAX_DISTANCE_METRES = 500_000;
    private static final double RIDE_SPEED_METRES_PER_SECOND = 15_000 / 3600.0;
    private static final double EARTH_RADIUS_METRES = 6_371_000;
    /** Each leg of the L is drawn with this many segments. */
    private static final int SEGMENTS_PER_LEG = 4;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener mListener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        mListener = listener;
    }

    /** Computes the route now; the listener set at that time hears of it on the main looper. */
    public void calculateRideRouteAsyn(RideRouteQuery query) {
        FromAndTo fromAndTo = query == null ? null : query.getFromAndTo();
        LatLonPoint from = fromAndTo == null ? null : fromAndTo.getFrom();
        LatLonPoint to = fromAndTo == null ? null : fromAndTo.getTo();
        final int code;
        final RideRouteResult result;
        if (!isValid(from) || !isValid(to)) {
            code = CODE_INVALID_POINT;
            result = null;
        } else if (haversine(from, to) > MAX_DISTANCE_METRES) {
            code = CODE_TOO_FAR;
            result = null;
        } else {
            code = CODE_SUCCESS;
            result = ride(from, to);
        }
        final OnRouteSearchListener listener = mListener;
        if (listener != null) {
            mMainHandler.post(() -> listener.onRideRouteSearched(result, code));
        }
    }

    private static boolean isValid(LatLonPoint p) {
        return p != null && Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180;
    }

    private static RideRouteResult ride(LatLonPoint from, LatLonPoint to) {
        LatLonPoint corner = new LatLonPoint(to.getLatitude(), from.getLongitude());
        List<RideStep> steps = new ArrayList<>();
        float distance = 0;
        for (LatLonPoint[] leg : new LatLonPoint[][]{{from, corner}, {corner, to}}) {
            List<LatLonPoint> points = split(leg[0], leg[1]);
            float length = 0;
            for (int i = 1; i < points.size(); i++) {
                length += (float) haversine(points.get(i - 1), points.get(i));
            }
            if (length > 0) {
                steps.add(new RideStep(points, length));
                distance += length;
            }
        }
        if (steps.isEmpty()) {
            // Start and target are the same point.
            List<LatLonPoint> points = new ArrayList<>();
            Collections.addAll(points, from, to);
            steps.add(new RideStep(points, 0));
        }
        long duration = Math.round(distance / RIDE_SPEED_METRES_PER_SECOND);
        RidePath path = new RidePath(distance, duration, steps);
        return new RideRouteResult(from, to, Collections.singletonList(path));
    }

    /** The points from a to b, both included, evenly spaced. */
    private static List<LatLonPoint> split(LatLonPoint a, LatLonPoint b) {
        List<LatLonPoint> points = new ArrayList<>();
        for (int i = 0; i <= SEGMENTS_PER_LEG; i++) {
            double f = (double) i / SEGMENTS_PER_LEG;
            points.add(new LatLonPoint(
                    a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                    a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f));
        }
        return points;
    }

    /** Great-circle distance in metres. */
    private static double haversine(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    /** All four are called on the main thread; the stand-in only ever calls onRideRouteSearched. */
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }
}
