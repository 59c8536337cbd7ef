// Stand-in for the AMap navigation SDK (com.amap.api.navi) written for this app, with only the
// members the app calls.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapModelCross;

/** Events of the navigation engine, all called on the main thread. */
public interface AMapNaviListener {

    /** The engine is ready; sent to each listener after it is added. */
    void onInitNaviSuccess();

    /** Never sent by the stand-in, whose engine always starts. */
    void onInitNaviFailure();

    /** A route from calculateRideRoute is ready; routeIds holds its id. */
    void onCalculateRouteSuccess(int[] routeIds);

    /** calculateRideRoute failed; errorCode says why (see AMapNavi.calculateRideRoute). */
    void onCalculateRouteFailure(int errorCode);

    /** Guidance has started (after startNavi); naviType is the mode passed to it. */
    void onStartNavi(int naviType);

    /** Show a junction picture. Never sent by the stand-in. */
    void showModeCross(AMapModelCross modelCross);

    /** Hide the junction picture. Never sent by the stand-in. */
    void hideModeCross();
}
