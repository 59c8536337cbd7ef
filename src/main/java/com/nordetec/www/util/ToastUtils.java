/*
 * Shows short or long toasts through one shared Toast, built from the application context on first
 * use and reused afterwards. Each call resets the duration and text on that instance before
 * show(), so a new message replaces the one on screen instead of queueing behind it.
 */
package com.nordetec.www.util;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.nordetec.www.config.Config;

/**
 * 吐司工具类
 */
public class ToastUtils {
    /**
     * Created lazily by whichever show method runs first; later calls only change its text and
     * duration.
     */
    private static Toast mToast;
    private ToastUtils() {
    }

    /**
     * 显示短时吐司
     */
    public static void showShortToast(@StringRes int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(Config.getInstance().getApplicationContext(), resId, Toast.LENGTH_SHORT);
        } else {
            // The duration has to be reset because the shared toast may last have been shown as a
            // long one.
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setText(resId);
        }
        mToast.show();
    }

    public static void showShortToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(Config.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setText(text);
        }
        mToast.show();
    }

    /**
     * 显示长时吐司
     */

    public static void showLongToast(@StringRes int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(Config.getInstance().getApplicationContext(), resId, Toast.LENGTH_LONG);
        } else {
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.setText(resId);
        }
        mToast.show();
    }

    public static void showLongToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(Config.getInstance().getApplicationContext(), text, Toast.LENGTH_LONG);
        } else {
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.setText(text);
        }
        mToast.show();
    }

}
