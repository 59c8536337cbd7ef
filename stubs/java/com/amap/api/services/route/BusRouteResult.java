// Stand-in for the AMap search SDK (com.amap.api.services) written for this app, with only the
// members the app calls. The app only names this type; the stand-in never produces one.
package com.amap.api.services.route;

public class BusRouteResult {
}
