// Stand-in for the JPush Android SDK (cn.jpush.android.api) written for this app, with only the
// members the app calls. There is no push server: nothing ever posts a notification by itself.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    /** Action of the broadcast that carries operation results to a JPushMessageReceiver. */
    static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";

    /** Error code for a null or empty alias. */
    static final int ERROR_INVALID_ALIAS = 6003;

    private JPushInterface() {
    }

    /** Nothing to start here. */
    public static void init(Context context) {
    }

    /**
     * Answers as the real client does: by a broadcast with action
     * "cn.jpush.android.intent.RECEIVE_MESSAGE" sent to the app's own package, which the app's
     * JPushMessageReceiver turns into onAliasOperatorResult. The error code is 0 for any
     * non-empty alias and 6003 for a null or empty one.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ALIAS, alias);
        intent.putExtra(EXTRA_SEQUENCE, sequence);
        intent.putExtra(EXTRA_ERROR_CODE, TextUtils.isEmpty(alias) ? ERROR_INVALID_ALIAS : 0);
        context.sendBroadcast(intent);
    }

    /** Removes the notification with this id from the tray, if it is there. */
    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }
}
