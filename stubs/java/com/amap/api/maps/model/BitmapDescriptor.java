// Stand-in for the AMap 3D map SDK (com.amap.api.maps) written for this app, with only the
// members the app calls.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** An icon for a marker or the my-location dot. */
public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** May be null (when it was made from a null bitmap). */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
