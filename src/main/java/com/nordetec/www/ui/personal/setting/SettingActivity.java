/*
 * Settings screen that binds each settings row to a click handler, gives the row icons and arrows
 * an icon font, and routes taps to other screens, web pages, dialogs or actions. The cache row
 * shows a size that is computed only after the storage permission is granted; that size is kept in
 * mCacheSize, which also decides whether tapping the row offers a clear. Clearing runs
 * ClearCacheTask and then computes the size again, as does every onRestart. The update row fetches
 * the latest version code over the network and compares it with the installed one.
 */
package com.nordetec.www.ui.personal.setting;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.task.ClearCacheTask;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.SimpleNetworkCallback;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.ui.personal.WebActivity;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.util.Util;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页
 */
public class SettingActivity extends BaseTitleActivity implements View.OnClickListener {

    private LinearLayout mLlAccount;
    private TextView mTvIconAccount;
    private TextView mTvAccountEnter;
    private LinearLayout mLlRemind;
    private TextView mTvIconRemind;
    private TextView mTvRemindEnter;
    private LinearLayout mLlCache;
    private TextView mTvIconCache;
    private TextView mTvCacheContent;
    private TextView mTvCacheEnter;
    /**
     * Cache size in megabytes, written only by initCacheSize. It starts at 0 and stays unchanged
     * when the permission is denied, and onClick treats 0 as nothing to clear.
     */
    private float mCacheSize;
    private LinearLayout mLlUpdate;
    private TextView mTvIconUpdate;
    private TextView mTvUpdateContent;
    private TextView mTvUpdateEnter;
    private LinearLayout mLlAbout;
    private TextView mTvIconAbout;
    private TextView mTvAboutEnter;
    private LinearLayout mLlRules;
    private TextView mTvIconRules;
    private TextView mTvRulesEnter;
    private LinearLayout mLlPrivacy;
    private TextView mTvIconPrivacy;
    private TextView mTvPrivacyEnter;
    private LinearLayout mLlAgreement;
    private TextView mTvIconAgreement;
    private TextView mTvAgreementEnter;
    private LinearLayout mLlDisclaimer;
    private TextView mTvIconDisclaimer;
    private TextView mTvDisclaimerEnter;
    private TextView mTvLoginOut;

    /**
     * The base title activity inflates this layout, and canBack returning true asks it to offer
     * back navigation.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after super.onCreate, once the base class has set the content
        // view from getLayoutId and made mTitle available.
        initViews();
    }

    private void initViews() {
        // One typeface instance is shared by every icon and arrow TextView so that their text
        // renders as icon-font glyphs.
        Typeface iconTypeface = IconFontTypeFace.getTypeface();

        mTitle.setText("设置");

        mLlAccount = findViewById(R.id.ll_account);
        mLlAccount.setOnClickListener(this);
        mTvIconAccount = findViewById(R.id.tv_icon_account);
        mTvIconAccount.setTypeface(iconTypeface);
        mTvAccountEnter = findViewById(R.id.tv_account_enter);
        mTvAccountEnter.setTypeface(iconTypeface);

        mLlRemind = findViewById(R.id.ll_remind);
        mLlRemind.setOnClickListener(this);
        mTvIconRemind = findViewById(R.id.tv_icon_remind);
        mTvIconRemind.setTypeface(iconTypeface);
        mTvRemindEnter = findViewById(R.id.tv_remind_enter);
        mTvRemindEnter.setTypeface(iconTypeface);

        mLlCache = findViewById(R.id.ll_cache);
        mLlCache.setOnClickListener(this);
        mTvIconCache = findViewById(R.id.tv_icon_cache);
        mTvIconCache.setTypeface(iconTypeface);
        mTvCacheContent = findViewById(R.id.tv_cache_content);
        mTvCacheEnter = findViewById(R.id.tv_cache_enter);
        mTvCacheEnter.setTypeface(iconTypeface);
        // The cache size is filled in as soon as its TextView is found, because the permission
        // callback writes into mTvCacheContent.
        initCacheSize();

        mLlUpdate = findViewById(R.id.ll_update);
        mLlUpdate.setOnClickListener(this);
        mTvIconUpdate = findViewById(R.id.tv_icon_update);
        mTvIconUpdate.setTypeface(iconTypeface);
        mTvUpdateContent = findViewById(R.id.tv_update_content);
        mTvUpdateEnter = findViewById(R.id.tv_update_enter);
        mTvUpdateEnter.setTypeface(iconTypeface);
        // The installed version name is shown once here. Only the update row's click checks the
        // server.
        initVersion();

        mLlAbout = findViewById(R.id.ll_about);
        mLlAbout.setOnClickListener(this);
        mTvIconAbout = findViewById(R.id.tv_icon_about);
        mTvIconAbout.setTypeface(iconTypeface);
        mTvAboutEnter = findViewById(R.id.tv_about_enter);
        mTvAboutEnter.setTypeface(iconTypeface);

        mLlRules = findViewById(R.id.ll_rules);
        mLlRules.setOnClickListener(this);
        mTvIconRules = findViewById(R.id.tv_icon_rules);
        mTvIconRules.setTypeface(iconTypeface);
        mTvRulesEnter = findViewById(R.id.tv_rules_enter);
        mTvRulesEnter.setTypeface(iconTypeface);

        mLlPrivacy = findViewById(R.id.ll_privacy);
        mLlPrivacy.setOnClickListener(this);
        mTvIconPrivacy = findViewById(R.id.tv_icon_privacy);
        mTvIconPrivacy.setTypeface(iconTypeface);
        mTvPrivacyEnter = findViewById(R.id.tv_privacy_enter);
        mTvPrivacyEnter.setTypeface(iconTypeface);

        mLlAgreement = findViewById(R.id.ll_agreement);
        mLlAgreement.setOnClickListener(this);
        mTvIconAgreement = findViewById(R.id.tv_icon_agreement);
        mTvIconAgreement.setTypeface(iconTypeface);
        mTvAgreementEnter = findViewById(R.id.tv_agreement_enter);
        mTvAgreementEnter.setTypeface(iconTypeface);

        mLlDisclaimer = findViewById(R.id.ll_disclaimer);
        mLlDisclaimer.setOnClickListener(this);
        mTvIconDisclaimer = findViewById(R.id.tv_icon_disclaimer);
        mTvIconDisclaimer.setTypeface(iconTypeface);
        mTvDisclaimerEnter = findViewById(R.id.tv_disclaimer_enter);
        mTvDisclaimerEnter.setTypeface(iconTypeface);

        mTvLoginOut = findViewById(R.id.tv_login_out);
        // The logout text is clickable itself and is handled in onClick under its own id, not as a
        // row.
        mTvLoginOut.setOnClickListener(this);
    }

    /**
     * 初始化缓存大小
     */
    private void initCacheSize() {
        // Storage permission is requested before any files are read. The size shown is refreshed
        // only in onGranted, so a denial leaves the previous text and mCacheSize in place.
        requestRuntimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                final String cacheContent;
                // The field is reset before counting so that an unmounted storage state leads to
                // the no-cache text and not a stale size.
                mCacheSize = 0;
                float cacheSize = 0;
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    File cacheFile = Util.getCacheFile();
                    // Only the direct entries of the cache folder are summed, by their length in
                    // bytes.
                    File[] files = cacheFile.listFiles();
                    for (File file : files) {
                        cacheSize += file.length();
                    }
                }
                // Bytes are converted to megabytes. For example, 3145728 bytes gives 3145728 /
                // 1024 / 1024 = 3.0, which is formatted into setting_cache_content.
                mCacheSize = cacheSize / 1024f / 1024f;
                // An exact zero chooses the no-cache string, and any positive size chooses the
                // formatted one.
                if (mCacheSize != 0) {
                    cacheContent = getString(R.string.setting_cache_content, mCacheSize);
                } else {
                    cacheContent = getString(R.string.setting_no_cache_content);
                }
                mTvCacheContent.setText(cacheContent);

            }

            @Override
            public void onDenied(List<String> deniedPermissionList) {
                ToastUtils.showShortToast("权限被拒绝，无法查看缓存大小");
            }
        });
    }

    /**
     * 初始化版本
     */
    private void initVersion() {
        String versionName = Util.getVersionName(this);
        mTvUpdateContent.setText(getString(R.string.setting_current_version, versionName));
    }

    @Override
    public void onClick(View v) {
        // Web rows all open WebActivity with a page name, and the other rows open their own
        // screens through those screens' static starters.
        switch (v.getId()) {
            case R.id.ll_about:
                AboutActivity.startAboutActivity(this);
                break;
            case R.id.ll_account:
                AccountActivity.startAccountActivity(this);
                break;
            case R.id.ll_agreement:
                WebActivity.startWebActivity(this,"platformagreement.html");
                break;
            case R.id.ll_cache:
                // A tap on the cache row opens the confirmation dialog only when the last computed
                // size is non-zero. Otherwise it just shows a toast.
                if (mCacheSize == 0) {
                    ToastUtils.showShortToast("不需要清理缓存");
                } else {
                    showClearCacheDialog();
                }
                break;
            case R.id.ll_disclaimer:
                WebActivity.startWebActivity(this,"disclaimer.html");
                break;
            case R.id.ll_privacy:
                WebActivity.startWebActivity(this,"privacyagreement.html");
                break;
            case R.id.ll_remind:
                RemindActivity.startRemindActivity(this);
                break;
            case R.id.ll_rules:
                WebActivity.startWebActivity(this,"managementdetails.html");
                break;
            case R.id.ll_update:
                checkVersion();
                break;
            case R.id.tv_login_out:
                // Logout goes through a confirmation. Only the positive button hands control to
                // HandleActivity.toLoginActivity, and the null negative listener just dismisses
                // the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("确认")
                        .setMessage("确认退出登录")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HandleActivity.toLoginActivity(SettingActivity.this);
                            }
                        })
                        .setNegativeButton("取消",null)
                        .show();
                break;
        }
    }

    /**
     * 显示清理缓存的弹窗
     */
    private void showClearCacheDialog() {
        new AlertDialog.Builder(this)
                .setTitle("清除缓存")
                .setMessage("确认清除缓存吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The loading indicator stays up until ClearCacheTask reports back, where
                        // hideLoading is called whatever the result.
                        showLoading();
                        new ClearCacheTask(new ClearCacheTask.OnClearFinishListener() {
                            @Override
                            public void onClearFinish(boolean isSuccess) {
                                if (isSuccess) {
                                    ToastUtils.showShortToast("清理成功");
                                } else {
                                    ToastUtils.showShortToast("清理失败");
                                }
                                // The size is recomputed after success and after failure, so the
                                // row and mCacheSize show what is actually left on disk.
                                initCacheSize();
                                hideLoading();
                            }
                        }).execute();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }


    /**
     * 检查版本
     */
    private void checkVersion() {
        // The installed versionCode is read before the request so that the callback can compare
        // against it.
        showLoading();
        final int versionCode = Util.getVersionCode(this);
        NetTool.sendVersion(new SimpleNetworkCallback() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();
                // The latest version is read from data.randroid as a string. A missing key throws
                // JSONException out of success, which the callback signature allows.
                String sRecentVersion = data.getJSONObject("data").getString("randroid");
                // If parsing fails, recentVersion stays -1. No installed code is below -1, so the
                // user is told the app is up to date.
                int recentVersion = -1;
                try {
                    recentVersion = Integer.parseInt(sRecentVersion);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // An update is offered only when the server's code is strictly greater. For
                // example, installed 12 and server "13" shows the dialog, while 13 and "13" shows
                // the up-to-date toast.
                if (versionCode < recentVersion) {
                    showUpdateDialog();
                } else {
                    showNetToastUtil("已是最新版本");
                }
            }

            @Override
            public void error(String mag) {
                hideLoading();
                showNetToastUtil(mag);
            }

            @Override
            public void networkUnavailable() {
                // When the network is unavailable, only the loading indicator is hidden and no
                // message is shown from here.
                hideLoading();
            }
        });
    }

    private void showUpdateDialog() {
        // The dialog is built inside runOnUiThread, so it is created on the main thread whichever
        // thread runs the network callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(SettingActivity.this)
                        .setCancelable(false)
                        .setTitle("版本更新")
                        .setMessage("检测到新版本")
                        .setPositiveButton("立即更新",null)
                        .show().getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An ACTION_VIEW intent with the update page address lets the system pick
                        // an app, such as a browser, to open it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://update.example/runner/"));
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The size is recomputed on return from another screen, because the cache may have changed
        // while this screen was stopped.
        initCacheSize();
    }

    /**
     * Static entry point that other screens use to open settings. It takes a BaseActivity and
     * passes no extras.
     */
    public static void startSettingActivity(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, SettingActivity.class);
        baseActivity.startActivity(intent);
    }
}
