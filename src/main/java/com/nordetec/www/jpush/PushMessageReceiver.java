/*
 * Forwards JPush alias-operation results to the AliasOperatorHelper singleton first, then lets the
 * base receiver run its own handling.
 */
package com.nordetec.www.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.JPushMessageReceiver;

/**
 * 接收JPush的别名设置结果, 交给AliasOperatorHelper处理
 */
public class PushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        AliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }
}
