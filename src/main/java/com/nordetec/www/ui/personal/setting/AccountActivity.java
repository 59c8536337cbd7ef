/*
 * Account settings screen with four rows, for personal details, identity check, phone binding and
 * password, and each row opens its own activity. Each row's arrow is a TextView drawn with the
 * shared icon font. A single click listener, this activity, dispatches on the clicked row's view
 * id.
 */
package com.nordetec.www.ui.personal.setting;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;

public class AccountActivity extends BaseTitleActivity implements View.OnClickListener {
    private LinearLayout mLlMeans;
    private TextView mTvMeansIcon;

    private LinearLayout mLlIdentityCheck;
    private TextView mTvIdentityCheckIcon;

    private LinearLayout mLlPhone;
    private TextView mTvPhoneIcon;

    private LinearLayout mLlPass;
    private TextView mTvPassIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs after super.onCreate because it looks up views and the inherited title
        // view, which must exist by then.
        initViews();
    }

    private void initViews() {
        mTitle.setText("账号管理");

        // One Typeface instance from IconFontTypeFace is shared by all four arrow TextViews, so
        // they all use the same icon font.
        Typeface icon = IconFontTypeFace.getTypeface();

        mLlMeans = findViewById(R.id.ll_means);
        mLlMeans.setOnClickListener(this);
        mTvMeansIcon = findViewById(R.id.tv_means_icon_enter);
        mTvMeansIcon.setTypeface(icon);

        mLlIdentityCheck = findViewById(R.id.ll_identity_check);
        mLlIdentityCheck.setOnClickListener(this);
        mTvIdentityCheckIcon = findViewById(R.id.tv_identity_check_icon_enter);
        mTvIdentityCheckIcon.setTypeface(icon);

        mLlPhone = findViewById(R.id.ll_phone);
        mLlPhone.setOnClickListener(this);
        mTvPhoneIcon = findViewById(R.id.tv_phone_icon_enter);
        mTvPhoneIcon.setTypeface(icon);

        mLlPass = findViewById(R.id.ll_pass);
        mLlPass.setOnClickListener(this);
        mTvPassIcon = findViewById(R.id.tv_pass_icon_enter);
        mTvPassIcon.setTypeface(icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_identity_check:
                IdentityCheckActivity.startIdentityCheckActivity(this);
                break;
            case R.id.ll_means:
                PersonalMeansActivity.startPersonalMeansActivity(this);
                break;
            case R.id.ll_pass:
                PasswordActivity.startPasswordActivity(this);
                break;
            case R.id.ll_phone:
                BindingPhoneActivity.startBindingPhoneActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Static entry point for other screens. It needs only a BaseActivity to build and start the
     * Intent and adds no extras.
     */
    public static void startAccountActivity(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, AccountActivity.class);
        baseActivity.startActivity(intent);
    }
}
