/*
 * Handles JPush broadcasts. For a received notification, it may show a dialog and speaks a line
 * for the two order push types. For an opened notification, it routes to a screen by the push's
 * type. The extra is a JSON string whose type, txt and content fields are read, and each falls
 * back to a default when it cannot be read. handleOpen is the shared routing step, used both for a
 * tapped notification and for the dialog's view button.
 */
package com.nordetec.www.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.nordetec.www.WDApplication;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tts.IFlyTTS;
import com.nordetec.www.ui.home.RootActivity;
import com.nordetec.www.ui.login.LoginActivity;
import com.nordetec.www.ui.message.MessageAllActivity;
import com.nordetec.www.ui.startpage.StartPageActivity;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Any exception, including one from a missing extras bundle, is caught by the outer catch
        // and only printed.
        try {
            Bundle bundle = intent.getExtras();
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Log.d("chqi", "推送 extra = " + extra);
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

            if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.d("chqi", "收到推送");
                String type;
                // The dialog is shown before the speech step and reads the same extra on its own.
                if(Util.isBackground(context)){
                    showDialog(context,extra,notificationId);
                }
                // An extra that cannot be parsed, or that has no type field, defaults to "1", the
                // system message type, which triggers no speech.
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    type = jsonObject.getString("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                    type = "1";
                }
                //语音播报
                if(type.equals("3")){
                    IFlyTTS.getInstance(context).startSpeak("幺八八为您派送新的订单");
                }else if(type.equals("5")){
                    IFlyTTS.getInstance(context).startSpeak("幺八八为您查找一波新的订单");
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.d("chqi", "点击推送");
                // The "1" default sends a tap whose extra cannot be read to the system message
                // branch of handleOpen.
                String type = "1";
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    type = jsonObject.getString("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handleOpen(context, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads type, txt and content in three separate tries, so a missing field falls back only to
     * its own default. It reuses the first JSONObject when that parse worked; if it failed, each
     * retry fails the same way and every default applies. For example, {"type":"4","content":"x"}
     * gives type 4, the default title and message x.
     */
    private void showDialog(final Context context, String extra, final int notificationId) {
        JSONObject jsonObjectHandle = null;
        String type;
        try {
            jsonObjectHandle = new JSONObject(extra);
            type = jsonObjectHandle.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
            type = "1";
        }

        String txt;
        try {
            if(jsonObjectHandle==null){
                jsonObjectHandle = new JSONObject(extra);
            }
            txt = jsonObjectHandle.getString("txt");
        } catch (JSONException e) {
            e.printStackTrace();
            txt = "通知";
        }

        String content;
        try {
            if(jsonObjectHandle==null){
                jsonObjectHandle = new JSONObject(extra);
            }
            content = jsonObjectHandle.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
            content = "收到了一条通知";
        }

        final String finalType = type;
        // TYPE_NORMAL ("4") gets a dialog that only acknowledges. Every other type gets a view
        // button that also routes through handleOpen. Both dialogs are built on
        // WDApplication.getCurrentActivity() rather than on the receiver's context.
        if(finalType.equals(Constant.TYPE_NORMAL)){
            new AlertDialog.Builder(WDApplication.getCurrentActivity())
                    .setTitle(txt)
                    .setMessage(content)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing the positive button removes the matching system
                            // notification, using the id read from the broadcast.
                            JPushInterface.clearNotificationById(context,notificationId);
                        }
                    })
                    .setNegativeButton("取消",null)
                    .show();
        }else{
            new AlertDialog.Builder(WDApplication.getCurrentActivity())
                    .setTitle(txt)
                    .setMessage(content)
                    .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JPushInterface.clearNotificationById(context,notificationId);
                            handleOpen(context,finalType);
                        }
                    })
                    .setNegativeButton("取消",null)
                    .show();
        }
    }

    /**
     * A type string that matches no case does nothing.
     */
    private void handleOpen(Context context, String type) {
        Log.d("chqi", "handle");
        switch (type) {
            case Constant.TYPE_SYSTEM_MSG:
                Log.d("chqi", "系统消息");
                // Util.getCurrentTask chooses between routing inside the app and a cold start
                // through StartPageActivity, which is given the type.
                if (Util.getCurrentTask(context)) {
                    Log.d("chqi", "应用已启动");
                    //跳转登录
                    if(UserInfo.hasUserLogined()){
                        Log.d("chqi", "用户已登录");
                        MessageAllActivity.startMessageAllActivity(context,false);
                    }else{
                        Log.d("chqi", "用户未登录");
                        ToastUtils.showShortToast("登录完成后即可查看");
                        LoginActivity.startLoginActivityFromPush(context, type);
                    }
                } else {
                    Log.d("chqi", "应用未启动");
                    StartPageActivity.startPageActivityFromPush(context, type);
                }
                break;
            case Constant.TYPE_PERSONAL_MSG:
                Log.d("chqi", "个人消息");
                if (Util.getCurrentTask(context)) {
                    Log.d("chqi", "应用已启动");
                    //跳转登录
                    if(UserInfo.hasUserLogined()){
                        Log.d("chqi", "用户已登录");
                        // Passing true marks personal messages; the system branch above passes
                        // false.
                        MessageAllActivity.startMessageAllActivity(context,true);
                    }else{
                        Log.d("chqi", "用户未登录");
                        ToastUtils.showShortToast("登录完成后即可查看");
                        LoginActivity.startLoginActivityFromPush(context, type);
                    }
                } else {
                    Log.d("chqi", "应用未启动");
                    StartPageActivity.startPageActivityFromPush(context, type);
                }
                break;
            case Constant.TYPE_PICK:
                Log.d("chqi", "派单");
                if (Util.getCurrentTask(context)) {
                    Log.d("chqi", "应用已启动");
                    //跳转登录
                    if(UserInfo.hasUserLogined()){
                        Log.d("chqi", "用户已登录");
                        // A dispatch push opens the pick-up page, while the new-order branch below
                        // opens the rush-order page.
                        RootActivity.startRootActivityNewIntent(context,Constant.PAGE_PICK_UP);
                    }else{
                        Log.d("chqi", "用户未登录");
                        ToastUtils.showShortToast("登录完成后即可查看");
                        LoginActivity.startLoginActivityFromPush(context, type);
                    }
                } else {
                    Log.d("chqi", "应用未启动");
                    StartPageActivity.startPageActivityFromPush(context, type);
                }
                break;
            case Constant.TYPE_NEW_ORDER:
                Log.d("chqi", "新订单");
                if (Util.getCurrentTask(context)) {
                    Log.d("chqi", "应用已启动");
                    //跳转登录
                    if(UserInfo.hasUserLogined()){
                        Log.d("chqi", "用户已登录");
                        RootActivity.startRootActivityNewIntent(context,Constant.PAGE_RUSH_ORDER);
                    }else{
                        Log.d("chqi", "用户未登录");
                        ToastUtils.showShortToast("登录完成后即可查看");
                        LoginActivity.startLoginActivityFromPush(context, type);
                    }
                } else {
                    Log.d("chqi", "应用未启动");
                    StartPageActivity.startPageActivityFromPush(context, type);
                }
                break;
            case Constant.TYPE_NORMAL:
                Log.d("chqi", "普通消息");
                // Unlike the other branches, TYPE_NORMAL routes only when Util.isBackground
                // returns false. It also shows no toast when login is needed.
                if (!Util.isBackground(context)) {
                    Log.d("chqi", "不在前台");
                    if (Util.getCurrentTask(context)) {
                        Log.d("chqi", "在后台");
                        //跳转登录
                        if(UserInfo.hasUserLogined()){
                            Log.d("chqi", "用户已登录");
                            // Opens the root screen without choosing a page.
                            RootActivity.startRootActivity(context);
                        }else{
                            Log.d("chqi", "用户未登录");
                            LoginActivity.startLoginActivityFromPush(context, type);
                        }
                    } else {
                        StartPageActivity.startPageActivityFromPush(context, type);
                    }
                }
                break;
        }
    }
}
