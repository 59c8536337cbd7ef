/*
 * Shows a splash screen that first asks the server for the latest app version and then, after at
 * least two seconds, moves on to HandleActivity. checkUpdate either blocks with a non-cancellable
 * update dialog or calls enterHomeActivity, which picks the next step from the launch intent and
 * the stored login. A launch from a push forwards its type. A logged-in user may first have the
 * token checked through sendLookInfo, which stores fresh user info or clears it, after which
 * handleDelay tops the wait up to the two-second minimum. Delayed steps go through mHandler, and
 * every path into HandleActivity finishes this activity.
 */
package com.nordetec.www.ui.startpage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.nordetec.www.R;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.SimpleNetworkCallback;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

//启动页
public class StartPageActivity extends BaseActivity {

    /**
     * Minimum splash time in milliseconds; handleDelay also uses it as the budget that the token
     * request's elapsed time counts against.
     */
    private final static long DELAY = 2000;
    /**
     * Built while the activity is constructed on the main thread, so every Runnable posted here
     * runs on the main thread, even when it is posted from a network callback.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Navigation starts only from this check's callbacks; nothing else moves the user off the
        // splash.
        checkUpdate();

    }

    //进入首页
    private void enterHomeActivity() {
        Intent intent = getIntent();
        // These extras are set by startPageActivityFromPush; a normal launch lacks them, and the
        // flag defaults to false.
        final boolean isFromPush = intent.getBooleanExtra("from_push", false);
        if (isFromPush) {
            final String type = intent.getStringExtra("key_type");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HandleActivity.startHandleActivityFromPush(StartPageActivity.this, type);
                    finish();
                }
            },DELAY);
        } else {
            if (UserInfo.hasUserLogined()) {//已登录
                // When UserInfo.isExamine() holds, the token check is skipped and only the fixed
                // delay applies.
                if (UserInfo.isExamine()) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toHandleActivity();
                        }
                    }, DELAY);
                } else {
                    // On this path the wait is measured from the start of the token request
                    // instead of being a fixed post.
                    sendLookInfo();
                }
            } else {//未登录
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toHandleActivity();
                    }
                },DELAY);
            }
        }
    }

    /**
     * Back is swallowed, so the user cannot leave the splash or its flow with the back key.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    //检查更新接口
    private void checkUpdate() {
        // Read once here and compared with the server value inside the callback.
        final int versionCode = Util.getVersionCode(this);
        NetTool.sendVersion(new SimpleNetworkCallback() {
            @Override
            public void success(JSONObject data) throws JSONException {
                JSONObject dataJson = data.getJSONObject("data");
                String sRecentVersion = dataJson.getString("randroid");
                // The -1 stays when the server value is not an integer, which makes the comparison
                // false. Example: local 12 with server "15" shows the dialog; server "12" or "abc"
                // goes on to enterHomeActivity.
                int recentVersion = -1;
                try {
                    recentVersion = Integer.parseInt(sRecentVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (versionCode < recentVersion) {
                    showUpdateDialog();
                } else {
                    enterHomeActivity();
                }
            }

            @Override
            public void error(String mag) {
                // A failed version check does not block start-up.
                enterHomeActivity();
            }
        });
    }

    private void showUpdateDialog() {
        // The network callback may arrive on a background thread, and a dialog must be built on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Not cancellable, and back is ignored by the activity, so only the exit button or
                // the update button can act on this dialog.
                new AlertDialog.Builder(StartPageActivity.this).setCancelable(false).setTitle("版本更新").setMessage("检测到新版本").setPositiveButton("立即更新", null).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show().getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This listener is set after show(), replacing the dialog's own click
                        // handling, so the dialog stays open after the download page opens and the
                        // user stays blocked until they choose exit.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri
                                .parse("http://download.example/runner/"));
                        startActivity(intent);
                    }
                });
            }
        });
    }


    //登录信息有效,发送查看信息接口验证token
    private void sendLookInfo() {
        // Taken before the request so that its duration counts toward the two-second minimum.
        final long beforeTime = System.currentTimeMillis();
        NetTool.sendLookInfoWith2Seconds(new SimpleNetworkCallback() {
            @Override
            public void success(final JSONObject data) throws JSONException {
                JSONObject infoJson = data.getJSONObject("data").getJSONObject("datas");
                // Replaces the stored user info with the server's copy before moving on.
                UserInfo.saveUserInfo(infoJson.toString());
                long afterTime = System.currentTimeMillis();
                long delay = afterTime - beforeTime;
                handleDelay(delay);
            }

            @Override
            public void tokenInvalid(String mag) {
                //token 失效
                long afterTime = System.currentTimeMillis();
                long delay = afterTime - beforeTime;
                // A rejected token logs the user out locally, but start-up still continues to
                // HandleActivity.
                UserInfo.clear();
                handleDelay(delay);
            }

            @Override
            public void error(String mag) {
                long afterTime = System.currentTimeMillis();
                long delay = afterTime - beforeTime;
                // Any other failure is handled like an invalid token: the login is dropped and
                // start-up continues.
                UserInfo.clear();
                handleDelay(delay);
            }
        });
    }

    /**
     * Tops the wait up to DELAY. Example: a request that took 600 ms leads to a post after 1400
     * ms; one that took 2500 ms goes on at once.
     */
    private void handleDelay(long delay) {
        if (delay >= DELAY) {
            //网络请求时间超过2秒 直接进入首页
            toHandleActivity();
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toHandleActivity();
                }
            }, DELAY - delay);
        }
    }

    /**
     * Every non-push path ends here; finish() removes the splash from the back stack.
     */
    private void toHandleActivity() {
        HandleActivity.startHandleActivity(StartPageActivity.this);
        finish();
    }

    // 启动用的方法
    public static void startPageActivityFromPush(Context context, String type) {

        Intent intent = new Intent(context, StartPageActivity.class);
        intent.putExtra("from_push", true);
        intent.putExtra("key_type", type);
        // Required when the context is not an Activity, for example when this is started from
        // outside any activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
