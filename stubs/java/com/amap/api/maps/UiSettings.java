// Stand-in for the AMap 3D map SDK (com.amap.api.maps) written for this app, with only the
// members the app calls.
package com.amap.api.maps;

/** The stand-in map has no zoom buttons or logo, so these settings are accepted and ignored. */
public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setLogoBottomMargin(int pixels) {
    }
}
