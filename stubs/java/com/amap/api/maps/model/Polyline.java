// Stand-in for the AMap 3D map SDK (com.amap.api.maps) written for this app, with only the
// members the app calls.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A line on the map, as returned by AMap.addPolyline. */
public final class Polyline {

    private final List<LatLng> points;
    private final Runnable onRemove;

    /** Made by AMap.addPolyline; onRemove takes the line off that map. */
    public Polyline(PolylineOptions options, Runnable onRemove) {
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        this.onRemove = onRemove;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** Takes the line off the map; doing it twice does nothing more. */
    public void remove() {
        onRemove.run();
    }
}
