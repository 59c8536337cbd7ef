/*
 * Receives AMap route search results and, for cycling routes only, writes the first path's
 * distance into a TextView. The id given at construction is compared with the view's tag when the
 * result arrives, so the text is set only if the view is still tagged with the same id. The bus,
 * drive and walk callbacks do nothing.
 */
package com.nordetec.www.util;

import android.util.Log;
import android.widget.TextView;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

public class MyRouteSearchListener implements RouteSearch.OnRouteSearchListener {

    /**
     * The distance is shown only when this equals the TextView's tag at the time the result
     * arrives.
     */
    private int id;
    private TextView textView;

    public MyRouteSearchListener(int id,TextView textView) {
        this.id = id;
        this.textView = textView;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

        // Only code 1000 with a path shows a distance. Anything else is logged and shows a toast.
        if (i == 1000 && !rideRouteResult.getPaths().isEmpty()) {

            // Only the first returned path is used.
            RidePath ridePath = rideRouteResult.getPaths().get(0);
            if(textView!=null && textView.getTag()!=null){
                // The tag must be an Integer; a tag of any other type throws ClassCastException in
                // this cast.
                int TAG = (int)textView.getTag();
                // A view re-tagged with another id while the search ran keeps its current text.
                if(TAG == id){
                    String text = Util.formatDistance(ridePath.getDistance())+"km";
                    textView.setText(text);
                }
            }


        }else{
            Log.d("chqi","onRideRouteSearched  i = "+i);
            // The failure path ignores the tag, so the toast appears even if the view now carries
            // a different id.
            ToastUtils.showShortToast("距离计算失败");
        }

    }
}
