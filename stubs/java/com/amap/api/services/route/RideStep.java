// Stand-in for the AMap search SDK (com.amap.api.services) written for this app, with only the
// members the app calls.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

/** One straight leg of a ride path. */
public class RideStep {

    private final List<LatLonPoint> polyline;
    private final float distance;

    RideStep(List<LatLonPoint> polyline, float distance) {
        this.polyline = Collections.unmodifiableList(polyline);
        this.distance = distance;
    }

    /** The points of this leg, in riding order. */
    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }
}
