// Stand-in for the AMap navigation SDK (com.amap.api.navi) written for this app, with only the
// members the app calls.
package com.amap.api.navi;

import android.graphics.Bitmap;

/** Display options of AMapNaviView; stored, as the stand-in view draws nothing of its own. */
public class AMapNaviViewOptions {

    private boolean layoutVisible = true;
    private Bitmap startPointBitmap;
    private Bitmap endPointBitmap;

    /** Whether the view's built-in buttons and panels show. */
    public void setLayoutVisible(boolean visible) {
        this.layoutVisible = visible;
    }

    public void setStartPointBitmap(Bitmap bitmap) {
        this.startPointBitmap = bitmap;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        this.endPointBitmap = bitmap;
    }
}
