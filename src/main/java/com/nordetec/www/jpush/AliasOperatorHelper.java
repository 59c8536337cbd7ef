/*
 * Registers a JPush alias for this device and retries failed registrations. setAlias returns early
 * for an empty alias or one equal to the alias saved in shared preferences. Otherwise it tags the
 * request with a new sequence number, caches that sequence with the alias, and calls JPush.
 * onAliasOperatorResult finds the alias by the sequence JPush echoes back. On success it saves the
 * alias to preferences; on error 6002 or 6014 it posts a delayed message, and the handler then
 * calls setAlias again.
 */
package com.nordetec.www.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.nordetec.www.util.SharedPreferencesUtil;

public class AliasOperatorHelper {
    private Context context;
    private static AliasOperatorHelper mInstance;
    private static final int DELAY_SEND_ACTION = 1;
    /**
     * This static counter is shared by every request and retry, and each one increments it before
     * use. The first request therefore gets sequence 2.
     */
    private static int sequence = 1;
    /**
     * Maps a request sequence to its alias. A success result removes the entry.
     */
    private SparseArray<String> aliasActionCache = new SparseArray<>();

    private AliasOperatorHelper() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static AliasOperatorHelper getInstance() {
        if (mInstance == null) {
            synchronized (AliasOperatorHelper.class) {
                if (mInstance == null) {
                    mInstance = new AliasOperatorHelper();
                }
            }
        }
        return mInstance;
    }

    //初始化上下文
    public void init(Context context){
        if(null != context){
            this.context = context.getApplicationContext();
        }
    }

    //根据序列找到对应别名
    public String get(int sequence){
        return aliasActionCache.get(sequence);
    }

    //删除
    public void remove(int sequence){
        aliasActionCache.remove(sequence);
    }

    //添加
    public void put(int sequence, String alias){
        aliasActionCache.put(sequence, alias);
    }

    // 设置别名
    public void setAlias(Context context, String alias){
        String aliasSp = SharedPreferencesUtil.getAlias();
        // The saved alias is the last one JPush confirmed, so asking for the same alias again
        // sends nothing.
        if (!TextUtils.isEmpty(aliasSp) && aliasSp.equals(alias)) {
            return;
        }
        if(TextUtils.isEmpty(alias)){//输入对象为空，为非法
            return;
        }
        init(context);

        sequence++;
        put(sequence, alias);
        JPushInterface.setAlias(context, sequence, alias);
    }

    //判断是否重新发送
    private boolean retryActionIfNeeded(int errorCode, String alias) {
        boolean send = false;
        if ((errorCode == 6002 || errorCode == 6014) && !TextUtils.isEmpty(alias)) {
            // 返回的错误码为6002 超时,6014 服务器繁忙,建议delay一定时间再重试
            Message message = new Message();
            message.what = DELAY_SEND_ACTION;
            message.obj = alias;
            delaySendHandler.sendMessageDelayed(message, 1000 * 5);//设置5秒后重新设置别名
            send = true;
        }
        return send;
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();//获取序列
        this.init(context);
        String alias = this.get(sequence);//得到对应别名
        // A sequence with no cached alias gives an empty alias, and the result is ignored.
        if(!TextUtils.isEmpty(alias)){
            if (jPushMessage.getErrorCode() == 0) {//成功
                this.remove(sequence);//删除元素
                SharedPreferencesUtil.setAlias(alias);
            } else {//失败根据错误重新发送
                retryActionIfNeeded(jPushMessage.getErrorCode(), alias);
            }
        }
    }

    //处理延时信号
    private Handler delaySendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //设置别名
                case DELAY_SEND_ACTION:
                    // Only String payloads are retried. The retry goes through setAlias, so if the
                    // alias was confirmed and saved in the meantime, the retry stops there.
                    if (msg.obj != null && msg.obj instanceof String) {
                        int tempSequence = ++sequence;
                        String aliasTemp = (String) msg.obj;
                        //保存
                        aliasActionCache.put(tempSequence, aliasTemp);
                        //发送
                        if (null != context) {
                            setAlias(context, aliasTemp);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
