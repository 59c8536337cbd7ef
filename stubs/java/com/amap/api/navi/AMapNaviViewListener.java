// Stand-in for the AMap navigation SDK (com.amap.api.navi) written for this app, with only the
// members the app calls.
package com.amap.api.navi;

/**
 * Buttons of the navigation view's built-in layout. The stand-in view has no built-in layout, so
 * it never calls these.
 */
public interface AMapNaviViewListener {

    /** The user asked to end navigation. */
    void onNaviCancel();

    /** The user pressed back in the navigation view; true if handled. */
    boolean onNaviBackClick();
}
