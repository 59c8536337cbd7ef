/*
 * Converts coordinates between string pairs, the AMap map type LatLng and the search type
 * LatLonPoint, including the location stored through SharedPreferencesUtil. Each string-parsing
 * method falls back to 0 for a coordinate that fails to parse, so bad text still yields a point
 * instead of an error.
 */
package com.nordetec.www.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class AMapUtil {

    /**
     * Each coordinate falls back on its own. Example: ("39.9", "x") gives (39.9, 0).
     */
    public static LatLng convertToLatLng(String sLat,String sLng){
        double lat = 0;
        try {
            lat = Double.parseDouble(sLat);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        double lng = 0;
        try {
            lng = Double.parseDouble(sLng);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return new LatLng(lat, lng);
    }


    /**
     * Copies the two doubles directly, with no parsing or fallback.
     */
    public static LatLonPoint convertToLatLonPoint(LatLng latlon){

        return new LatLonPoint(latlon.latitude,latlon.longitude);
    }


    public static LatLonPoint convertToLatLonPoint(String sLat,String sLon){
        double lat = 0;
        try {
            lat = Double.parseDouble(sLat);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        double lng = 0;
        try {
            lng = Double.parseDouble(sLon);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return new LatLonPoint(lat,lng);
    }

    //获取本地保存的经纬度
    public static LatLonPoint getCurrentLatLonPoint(){
        // A stored value that fails to parse gives 0 for that coordinate, so the result can lie on
        // the equator or prime meridian.
        double lat = 0;
        try {
            lat = Double.parseDouble(SharedPreferencesUtil.getLatitude());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        double lng = 0;
        try {
            lng = Double.parseDouble(SharedPreferencesUtil.getLongitude());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return new LatLonPoint(lat,lng);
    }

    public static LatLng convertToLatLng(LatLonPoint latLonPoint){
        return new LatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude());
    }

    /**
     * Builds a new list in the input order; an empty input gives an empty list.
     */
    public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes){
        ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
        for(LatLonPoint point : shapes){
            LatLng latLngTemp = convertToLatLng(point);
            lineShapes.add(latLngTemp);
        }
        return  lineShapes;
    }
}
