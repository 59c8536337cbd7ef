/*
 * Shows the About screen: a title bar with a back arrow, the app's name and its version, all
 * filled in once when the screen is created.
 */
package com.nordetec.www.ui.personal.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.util.Util;

/**
 * 关于我们: the app's name and version
 */
public class AboutActivity extends BaseTitleActivity {

    private TextView mTvAppName;
    private TextView mTvVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        mTitle.setText("关于我们");

        mTvAppName = findViewById(R.id.tv_app_name);
        mTvAppName.setText(R.string.app_name);

        mTvVersion = findViewById(R.id.tv_version);
        // The version name from Util.getVersionName goes into the placeholder of the about_version
        // string, so the label follows whatever build is installed.
        mTvVersion.setText(getString(R.string.about_version, Util.getVersionName(this)));
    }

    /**
     * Opens the screen on top of the caller, which gets nothing back from it.
     */
    public static void startAboutActivity(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, AboutActivity.class);
        baseActivity.startActivity(intent);
    }
}
