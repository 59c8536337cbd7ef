// Stand-in for the AMap location SDK (com.amap.api.location) written for this app, with only the
// members the app calls.
package com.amap.api.location;

public interface AMapLocationListener {

    /** Called on the main thread with each fix; check getErrorCode() == 0 before using it. */
    void onLocationChanged(AMapLocation location);
}
