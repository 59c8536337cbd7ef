// Stand-in for the AMap 3D map SDK (com.amap.api.maps) written for this app, with only the
// members the app calls.
package com.amap.api.maps.model;

/** A marker on the map, as returned by AMap.addMarker. */
public final class Marker {

    private final LatLng position;
    private final Runnable onRemove;

    /** Made by AMap.addMarker; onRemove takes the marker off that map. */
    public Marker(MarkerOptions options, Runnable onRemove) {
        this.position = options.getPosition();
        this.onRemove = onRemove;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Takes the marker off the map; doing it twice does nothing more. */
    public void remove() {
        onRemove.run();
    }
}
