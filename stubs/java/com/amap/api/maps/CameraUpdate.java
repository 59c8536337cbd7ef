// Stand-in for the AMap 3D map SDK (com.amap.api.maps) written for this app, with only the
// members the app calls.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

/** A camera move: show these bounds with this padding, in pixels, on every side. */
public final class CameraUpdate {

    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
