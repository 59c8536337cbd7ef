// Stand-in for the AMap search SDK (com.amap.api.services) written for this app, with only the
// members the app calls.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public class RidePath {

    private final float distance;
    private final long duration;
    private final List<RideStep> steps;

    RidePath(float distance, long duration, List<RideStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = Collections.unmodifiableList(steps);
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    public List<RideStep> getSteps() {
        return steps;
    }
}
