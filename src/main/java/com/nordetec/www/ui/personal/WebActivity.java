/*
 * Displays one server-hosted HTML page in a WebView that is built in code. A launcher puts the
 * page file name, and optionally a title, into the Intent. onCreate reads them in initData before
 * calling initViews, which picks the title, attaches the WebView to the root layout and loads the
 * page. onDestroy detaches and destroys that WebView, and skips this when none was created.
 */
package com.nordetec.www.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.nordetec.www.R;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;

public class WebActivity extends BaseTitleActivity {

    private String mUrl;//链接
    private String mName;//名称
    private LinearLayout mLlRoot;
    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initViews();
    }

    private void initData() {
        Intent intent = getIntent();
        // Either extra may be absent. A missing key gives null, which the TextUtils.isEmpty checks
        // in initViews treat the same as an empty string.
        mUrl = intent.getStringExtra("key_url");
        mName = intent.getStringExtra("key_name");
    }

    private void initViews() {
        // With no file name, nothing is built: mWebView stays null and ll_root gets no WebView.
        if (!TextUtils.isEmpty(mUrl)) {
            if (!TextUtils.isEmpty(mName)) {
                mTitle.setText(mName);
            } else {
                // This is reached only for a non-empty mUrl, so the String switch never sees null.
                // A file name not listed here leaves the title text unset.
                switch (mUrl) {
                    case "distributionrule.html":
                        mTitle.setText(R.string.question_deliver);
                        break;
                    case "orderthecomplaint.html":
                        mTitle.setText(R.string.question_appeal);
                        break;
                    case "accountbalancewithdrawalandshieldingproblem.html":
                        mTitle.setText(R.string.question_account);
                        break;
                    case "abnormalproblem.html":
                        mTitle.setText(R.string.question_exception);
                        break;
                    case "appuseof.html":
                        mTitle.setText(R.string.question_use);
                        break;
                    case "theaccidentandinsuranceproblems.html":
                        mTitle.setText(R.string.question_accident);
                        break;
                    case "theriderclassification.html":
                        mTitle.setText(R.string.question_rider);
                        break;
                    case "runerrandsforhelptobuy.html":
                        mTitle.setText(R.string.question_paotui);
                        break;
                    case "managementdetails.html":
                        mTitle.setText(R.string.setting_rules);
                        break;
                    case "privacyagreement.html":
                        mTitle.setText(R.string.setting_privacy);
                        break;
                    case "platformagreement.html":
                        mTitle.setText(R.string.setting_agreement);
                        break;
                    case "disclaimer.html":
                        mTitle.setText(R.string.setting_disclaimer);
                        break;
                }
            }

            mLlRoot = findViewById(R.id.ll_root);
            // The WebView is added to ll_root with MATCH_PARENT on both axes, so it fills the root
            // layout.
            mWebView = new WebView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLlRoot.addView(mWebView,layoutParams);
            String baseUrl=NetTool.http+"/demo/file/html/" ;
            // The address is the NetTool.http prefix plus a fixed path plus the file name. For
            // example, "appuseof.html" loads NetTool.http + "/demo/file/html/appuseof.html".
            String url = baseUrl+mUrl;
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mWebView != null) {
                // Teardown runs in this order: clear the WebView's own children, detach it by
                // clearing its parent (which also removes every other child of ll_root), then
                // destroy it and drop the reference. Any exception is printed, not rethrown.
                mWebView.removeAllViews();
                if (mWebView.getParent() != null) {
                    ((ViewGroup) mWebView.getParent()).removeAllViews();
                }
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches without a name, so the title comes from the file-name switch in initViews.
     */
    public static void startWebActivity(BaseActivity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("key_url", url);
        activity.startActivity(intent);
    }

    /**
     * A non-empty name takes precedence over the file-name switch when the title is set.
     */
    public static void startWebActivity(BaseActivity activity, String url, String name) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_name", name);
        activity.startActivity(intent);
    }
}
