// Stand-in for the AMap navigation SDK (com.amap.api.navi) written for this app, with only the
// members the app calls.
// The stand-in never shows a junction view, so it never makes one of these.
package com.amap.api.navi.model;

/** A junction (crossing) picture shown during guidance. */
public class AMapModelCross {
}
