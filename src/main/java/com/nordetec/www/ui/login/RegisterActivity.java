/*
 * Reuses the login layout as a phone-entry screen for three flows, chosen by the "style" extra:
 * "register", "forgotPassword" or "landingCode". onCreate hides the password field, turns the main
 * button into a request-code button, and relabels, hides or wires the links for the given style. A
 * button tap checks the phone, calls NetTool.sendPhoneCodeRequest, stores the returned "code" in
 * UserInfo, and opens VerificationCodeActivity with the phone and the same style. The links switch
 * flows by starting a fresh RegisterActivity with another style and finishing this one, or by
 * finishing to go back.
 */
package com.nordetec.www.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.MyTool;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.SimpleNetworkCallback;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.personal.WebActivity;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.view.WDEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These views are set once in onCreate. The links get click listeners only in the branches of
     * the style that shows them.
     */
    Button mLoginButton;
    TextView mForgetPassword;
    TextView mVerificationCode;
    TextView mTvRegister;
    WDEditText mPhoneEdit;
    WDEditText mPasswordEdit;
    TextView mLoginTitle;
    TextView mTvSubtitle;
    private TextView mTvRegister188;
    private TextView mTvAgreement;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLoginTitle = findViewById(R.id.tv_login);
        mTvSubtitle = findViewById(R.id.subtitle_title);
        mTvSubtitle.setVisibility(View.INVISIBLE);

        mPhoneEdit = findViewById(R.id.phoneEditText);
        mPhoneEdit.setStyle(WDEditText.style.phone);

        mPasswordEdit = findViewById(R.id.passwordEditText);
        // INVISIBLE rather than GONE keeps the password row's space, so the layout keeps the same
        // shape as the login screen.
        mPasswordEdit.setVisibility(View.INVISIBLE);

        mLoginButton = findViewById(R.id.btn_login);
        // Only the label changes: the button keeps the id btn_login, and onClick sends that id to
        // the code request.
        mLoginButton.setText("获取验证码");
        mLoginButton.setOnClickListener(this);

        mForgetPassword = findViewById(R.id.tv_forget_password);

        mVerificationCode = findViewById(R.id.tv_verification_code);

        mTvRegister = findViewById(R.id.tv_register);

        // LoginActivity and this class's own links pass one of three values. Any other value sets
        // no link text or listener here.
        String style = getIntent().getStringExtra("style");
        if (style.equals("register")) {
            mLoginTitle.setText("欢迎注册");
            // In register mode only one link stays, relabelled so it returns to login.
            mForgetPassword.setVisibility(View.INVISIBLE);
            mVerificationCode.setVisibility(View.INVISIBLE);
            mTvRegister.setText("登录");
            mTvRegister.setOnClickListener(this);
        } else if (style.equals("forgotPassword")) {
            mLoginTitle.setText("忘记密码");
            // Forgot-password mode shows both links: this one goes back to password login, and the
            // code link switches to code login.
            mForgetPassword.setVisibility(View.VISIBLE);
            mForgetPassword.setText("账号密码登录");
            mForgetPassword.setOnClickListener(this);
            mVerificationCode.setVisibility(View.VISIBLE);
            mVerificationCode.setText("验证码登录");
            mVerificationCode.setOnClickListener(this);
            mTvRegister.setText("注册");
            mTvRegister.setOnClickListener(this);
        } else if (style.equals("landingCode")) {
            mLoginTitle.setText("验证码登录");
            mForgetPassword.setVisibility(View.INVISIBLE);
            // Code-login mode reuses the code link as the way back to password login.
            mVerificationCode.setVisibility(View.VISIBLE);
            mVerificationCode.setText("账号密码登录");
            mVerificationCode.setOnClickListener(this);
            mTvRegister.setText("注册");
            mTvRegister.setOnClickListener(this);
        }
        mTvRegister188 = findViewById(R.id.tv_register_188);
        mTvAgreement = findViewById(R.id.tv_agreement);
        // The listener is set for every style, but the agreement view is visible only in register
        // mode.
        mTvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.startWebActivity(RegisterActivity.this,"platformagreement.html");
            }
        });
        // Only registration shows the 188 notice and the agreement; every other style removes them
        // with GONE.
        if (style.equals("register")){
            mTvRegister188.setVisibility(View.VISIBLE);
            mTvAgreement.setVisibility(View.VISIBLE);
        }else {
            mTvRegister188.setVisibility(View.GONE);
            mTvAgreement.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login: { // 获取验证码
                String phone = mPhoneEdit.getText();
                // Same order as the login screen, empty phone then format, but using long toasts,
                // and no password is checked.
                if ("".equals(phone)) {
                    ToastUtils.showLongToast("请输入手机号码");
                    return;
                }
                if (!MyTool.isMobileNO(phone)) {
                    ToastUtils.showLongToast("请输入正确的手机号码");
                    return;
                }
                phoneCodeRequest(phone);
                break;
            }
            case R.id.tv_forget_password: //账号密码登录
                Log.d("BaseActivity", "账号密码登陆");
                // Reached only in forgotPassword mode, where finishing returns to the screen that
                // opened this one.
                finish();
                break;
            case R.id.tv_register:  //注册
                String style = getIntent().getStringExtra("style");
                if (style.equals("register")) {
                    Log.d("BaseActivity", "登录");
                    // The register flow's "登录" link only closes this screen.
                    finish();
                } else if (style.equals("forgotPassword")) {
                    Log.d("BaseActivity", "注册");
                    // The forgot screen is replaced by a register screen and then finished, so
                    // Back from registration skips it.
                    Intent intent = new Intent(RegisterActivity.this, RegisterActivity.class);
                    intent.putExtra("style", "register");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                    //切换动画： 去的时候：从右往左推  返回的时候： 从左往右推出现
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                    finish();
                } else if (style.equals("landingCode")) {
                    Intent intent = new Intent(RegisterActivity.this, RegisterActivity.class);
                    intent.putExtra("style", "register");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                    //切换动画： 去的时候：从右往左推  返回的时候： 从左往右推出现
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                    finish();
                }
                break;
            case R.id.tv_verification_code: //验证码登录
                // Register mode never reaches this case, because its code link is invisible and
                // has no listener.
                style = getIntent().getStringExtra("style");
                if (style.equals("forgotPassword")) {
                    Log.d("BaseActivity", "验证码登录");
                    Intent intent = new Intent();
                    intent.setClass(RegisterActivity.this, RegisterActivity.class);
                    intent.putExtra("style", "landingCode");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                    //切换动画： 去的时候：从右往左推  返回的时候： 从左往右推出现
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                    // Finishing after the start swaps forgotPassword for landingCode instead of
                    // stacking both.
                    finish();
                } else if (style.equals("landingCode")) {
                    Log.d("BaseActivity", "账号密码登陆");
                    finish();
                }
                break;
        }
    }

    private void phoneCodeRequest(String phone) {
        showLoading();
        NetTool.sendPhoneCodeRequest(phone, new SimpleNetworkCallback() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();

                // getString throws JSONException if "code" is absent. In that case nothing is
                // saved and the next screen is not opened.
                UserInfo.saveCode(data.getString("code"));
                String style = getIntent().getStringExtra("style");
                Intent intent = new Intent(RegisterActivity.this, VerificationCodeActivity.class);
                intent.putExtra("phone", phone);
                // The style is passed on so VerificationCodeActivity knows which of the three
                // flows it completes.
                intent.putExtra("style", style);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // Unlike the flow-switching links, this screen is not finished, so Back from the
                // code screen returns here.
                startActivity(intent);
                //切换动画： 去的时候：从右往左推  返回的时候： 从左往右推出现
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            }
            @Override
            public void error(String mag) {
                hideLoading();
                showNetToastUtil(mag);
            }
            @Override
            public void networkUnavailable() {
                // With no network only the indicator is hidden, and no message is shown here.
                hideLoading();
            }
        });
    }
}
