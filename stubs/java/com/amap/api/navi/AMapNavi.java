// Stand-in for the AMap navigation SDK (com.amap.api.navi) written for this app, with only the
// members the app calls. Navigation is a device, so this is a plain stand-in that lets the app's
// flow run: each listener gets onInitNaviSuccess (posted on the main looper) after it is added;
// calculateRideRoute plans the route with the search stand-in (RouteSearch) and answers
// onCalculateRouteSuccess(int[]{id}) or onCalculateRouteFailure(code) on the main looper;
// startNavi answers onStartNavi. No guidance follows: nothing moves and nothing is spoken.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

    /** Guidance follows the device's real position. */
    public static final int GPSNaviMode = 1;

    private static AMapNavi sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> mListeners = new ArrayList<>();
    private int mLastRouteId;
    /** The id of the last route calculated, or 0 when there is none. */
    private int mRouteId;

    private AMapNavi(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AMapNavi(context);
        }
        return sInstance;
    }

    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        mMainHandler.post(() -> {
            if (mListeners.contains(listener)) {
                listener.onInitNaviSuccess();
            }
        });
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Always returns true (the request was taken). The route is the RouteSearch stand-in's ride
     * route; its error codes are passed on as they are: 3001 for a missing or invalid point,
     * 3003 when the points are more than 500 km apart.
     */
    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        RouteSearch search = new RouteSearch(mContext);
        search.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult result, int errorCode) {
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int errorCode) {
                onRoute(errorCode);
            }
        });
        search.calculateRideRouteAsyn(new RouteSearch.RideRouteQuery(
                new RouteSearch.FromAndTo(toPoint(from), toPoint(to))));
        return true;
    }

    private static LatLonPoint toPoint(NaviLatLng point) {
        return point == null ? null : new LatLonPoint(point.getLatitude(), point.getLongitude());
    }

    private void onRoute(int errorCode) {
        if (errorCode == 1000) {
            mRouteId = ++mLastRouteId;
        }
        for (AMapNaviListener listener : new ArrayList<>(mListeners)) {
            if (errorCode == 1000) {
                listener.onCalculateRouteSuccess(new int[]{mRouteId});
            } else {
                listener.onCalculateRouteFailure(errorCode);
            }
        }
    }

    /** False when no route has been calculated; otherwise onStartNavi follows on the main looper. */
    public boolean startNavi(final int naviType) {
        if (mRouteId == 0) {
            return false;
        }
        mMainHandler.post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(mListeners)) {
                listener.onStartNavi(naviType);
            }
        });
        return true;
    }

    public void stopNavi() {
    }

    /** Drops the listeners and the route; the next getInstance makes a new engine. */
    public void destroy() {
        mMainHandler.removeCallbacksAndMessages(null);
        mListeners.clear();
        mRouteId = 0;
        synchronized (AMapNavi.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
