// Stand-in for the AMap location SDK (com.amap.api.location) written for this app, with only the
// members the app calls. It stands in for the device's position: startLocation reports, on the
// main looper, the position given by the system property "stub.location" as "lat,lng" (default
// "30.274100,120.155100"). With an option set that is not onceLocation, the fix repeats every
// option interval until stopLocation. A value that is not "lat,lng" gives a fix with error code 1.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final String LOCATION_PROPERTY = "stub.location";
    private static final String DEFAULT_LOCATION = "30.274100,120.155100";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Runnable mReport = this::report;
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    /** Restarts the reports if they are already running. */
    public void startLocation() {
        mMainHandler.removeCallbacks(mReport);
        mMainHandler.post(mReport);
    }

    public void stopLocation() {
        mMainHandler.removeCallbacks(mReport);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private void report() {
        if (mOption != null && !mOption.isOnceLocation() && mOption.getInterval() > 0) {
            mMainHandler.postDelayed(mReport, mOption.getInterval());
        }
        if (mListener != null) {
            mListener.onLocationChanged(readLocation());
        }
    }

    private static AMapLocation readLocation() {
        String value = readProperty(LOCATION_PROPERTY);
        if (value == null) {
            value = DEFAULT_LOCATION;
        }
        AMapLocation location = new AMapLocation("stub");
        location.setTime(System.currentTimeMillis());
        String[] parts = value.split(",");
        try {
            if (parts.length != 2) {
                throw new NumberFormatException(value);
            }
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            location.setError(AMapLocation.ERROR_CODE_INVALID_PARAMETER,
                    LOCATION_PROPERTY + " is not \"lat,lng\": " + value);
        }
        return location;
    }

    /** A Java system property, or else an Android one (set with "adb shell setprop"). */
    private static String readProperty(String key) {
        String value = System.getProperty(key);
        if (value == null) {
            try {
                value = (String) Class.forName("android.os.SystemProperties")
                        .getMethod("get", String.class).invoke(null, key);
            } catch (ReflectiveOperationException | RuntimeException e) {
                value = null;
            }
        }
        return value == null || value.isEmpty() ? null : value;
    }
}
