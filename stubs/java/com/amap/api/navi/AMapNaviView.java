// Stand-in for the AMap navigation SDK (com.amap.api.navi) written for this app, with only the
// members the app calls.
// A plain FrameLayout: it shows no map and no guidance.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {

    private AMapNaviViewOptions mOptions = new AMapNaviViewOptions();
    private AMapNaviViewListener mListener;

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mListener = null;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Kept, but never called: the stand-in has no built-in buttons. */
    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        mListener = listener;
    }

    /** The options in use; change them and hand them back with setViewOptions. */
    public AMapNaviViewOptions getViewOptions() {
        return mOptions;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        mOptions = options;
    }
}
