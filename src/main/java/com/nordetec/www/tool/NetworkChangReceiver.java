/*
 * Static helpers that check whether an active network is connected, and offer a dialog that opens
 * the system wireless settings when it is not. Nothing here holds state, and callers run the check
 * and show the prompt themselves.
 */
package com.nordetec.www.tool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Network state: whether the device is connected, and the prompt that leads to the network
 * settings when it isn't.
 */
public class NetworkChangReceiver {

    public static boolean isConnectivity(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both count as not
        // connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 提示打开网络设置
     */
    public static void setNetworkMethod(final Activity activity) {
        // A null or finishing activity is skipped because the dialog needs a live window to attach
        // to.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Posted to the UI thread so callers on background network threads can use it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("网络不可用")
                        .setMessage("当前网络不可用，是否进行设置？")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Started from the activity itself, so no new-task flag is needed.
                                activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }
}
