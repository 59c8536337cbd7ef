/*
 * Sets up app-wide services when the process starts and watches activity lifecycle callbacks to
 * know which screen is in front and how many screens are visible. Config is set up before JPush
 * and before any activity of this process exists. The current activity is held statically so code
 * without a context can reach it. The started count belongs to the Application instance.
 */
package com.nordetec.www;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nordetec.www.config.Config;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: initialises Config before anything reads preferences, starts push, and keeps
 * the current activity and the number of started activities.
 */
public class WDApplication extends Application {

    /**
     * Set on create and again on resume, so it follows the screen most recently shown. It is
     * cleared only when that same activity is destroyed.
     */
    private static Activity sCurrentActivity;

    /**
     * Raised in onActivityStarted and lowered in onActivityStopped. For example, two started
     * screens with one of them stopped gives 1, and 0 means nothing is visible.
     */
    private int mActivityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        Config.getInstance().init(this);
        JPushInterface.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sCurrentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sCurrentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The identity check stops an older activity's destruction from clearing a newer
                // activity that has already become current.
                if (sCurrentActivity == activity) {
                    sCurrentActivity = null;
                }
            }
        });
    }

    /**
     * Returns null before the first activity is created, or after the current activity is
     * destroyed without another being resumed.
     */
    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    /**
     * 前台(已启动未停止)的Activity数量
     */
    public int getActivityCount() {
        return mActivityCount;
    }
}
