/*
 * Runs the password login screen. A tap on the login button checks the phone and password fields
 * and sends them with NetTool.sendUserLoginRequest. On success the returned "data" object is
 * stored in UserInfo, the inputs are cleared, the user id is set as an alias, and the user is
 * routed onward. Routing reads the "from_push" and "key_type" extras that
 * startLoginActivityFromPush puts on the intent. The forgot-password, register and code-login
 * links each open RegisterActivity with a different "style" extra, which picks that screen's texts
 * and actions.
 */
package com.nordetec.www.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.jpush.AliasOperatorHelper;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.MyTool;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.SimpleNetworkCallback;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.home.RootActivity;
import com.nordetec.www.ui.message.MessageAllActivity;
import com.nordetec.www.ui.personal.training.ToRiderActivity;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.view.WDEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Button mLoginButton;
    private TextView mForgetPassword;
    private TextView mVerificationCode;
    private TextView mTvRegister;
    private WDEditText mPhoneEdit;
    private WDEditText mPasswordEdit;
    private TextView mLoginTitle;
    private TextView mTvSubtitle;
    private TextView mTvRegister188;
    private TextView mTvAgreement;

    @Override
    protected int getLayoutId() {
        // RegisterActivity returns this same layout and relabels its views by id, so changing ids
        // here affects both screens.
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        mLoginTitle = findViewById(R.id.tv_login);
        mLoginTitle.setText("欢迎登录");

        mPhoneEdit = findViewById(R.id.phoneEditText);
        mPhoneEdit.setStyle(WDEditText.style.phone);

        mPasswordEdit = findViewById(R.id.passwordEditText);
        mPasswordEdit.setStyle(WDEditText.style.password);

        mLoginButton = findViewById(R.id.btn_login);
        mLoginButton.setOnClickListener(this);
        mForgetPassword = findViewById(R.id.tv_forget_password);
        mForgetPassword.setOnClickListener(this);
        mVerificationCode = findViewById(R.id.tv_verification_code);
        mVerificationCode.setOnClickListener(this);
        mTvRegister =  findViewById(R.id.tv_register);
        mTvRegister.setOnClickListener(this);
        mTvSubtitle =   findViewById(R.id.subtitle_title);
        // INVISIBLE hides the subtitle but keeps its space in the layout.
        mTvSubtitle.setVisibility(View.INVISIBLE);
        String phone =  getIntent().getStringExtra("phone");
        // TextUtils.isEmpty treats both a missing extra and "" as empty, so in either case the
        // phone field stays blank.
        if (!TextUtils.isEmpty(phone)){
            mPhoneEdit.setText(phone);
        }
        //默认去掉188充值表提示，注册协议
        mTvRegister188 = findViewById(R.id.tv_register_188);
        // GONE removes both views from the layout entirely, whereas RegisterActivity shows them
        // only for its "register" style.
        mTvRegister188.setVisibility(View.GONE);
        mTvAgreement = findViewById(R.id.tv_agreement);
        mTvAgreement.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        //先移除焦点
        mPhoneEdit.resignFirstResponder();
        // Focus is dropped and the keyboard hidden on every tap, before the switch, so the
        // navigation links also close the keyboard.
        mPasswordEdit.resignFirstResponder();
        //收起键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the phone field identifies the window whose keyboard is hidden, and
        // flag 0 asks for no special hide behaviour.
        imm.hideSoftInputFromWindow(mPhoneEdit.getWindowToken(), 0);
        switch (v.getId()) {
            case R.id.btn_login: { // 登陆
                String phone = mPhoneEdit.getText();
                String password = mPasswordEdit.getText();
                // Checks run in order: empty phone, empty password, then phone format. The first
                // failure shows its toast and returns, so an empty phone plus an empty password
                // shows only the phone message.
                if ("".equals(phone)) {
                    ToastUtils.showShortToast("请输入手机号码");
                    return;
                }
                if ("".equals(password)) {
                    ToastUtils.showShortToast("请输入密码");
                    return;
                }
                if (!MyTool.isMobileNO(phone)) {
                    ToastUtils.showShortToast("请输入正确的手机号码");
                    return;
                }

                loginRequest(phone, password);
                break;
            }
            case R.id.tv_forget_password: //忘记密码
                Log.d("BaseActivity", "忘记密码");
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("style", "forgotPassword");
                // FLAG_ACTIVITY_NO_USER_ACTION keeps Android from calling onUserLeaveHint on this
                // activity when the new screen comes to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                //切换动画： 去的时候：从右往左推  返回的时候： 从左往右推出现
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                break;
            case R.id.tv_register:  //注册
                Log.d("BaseActivity", "注册");
                intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("style", "register");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                //切换动画： 去的时候：从右往左推  返回的时候： 从左往右推出现
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                break;
            case R.id.tv_verification_code: //验证码登录
                Log.d("BaseActivity", "验证码登录");
                intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("style", "landingCode");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                //切换动画： 去的时候：从右往左推  返回的时候： 从左往右推出现
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                break;
        }
    }

    /**
     * showLoading is paired with hideLoading in all three callback paths, so the indicator is
     * dismissed on success, server error or no network.
     */
    private void loginRequest(String phone, String password) {
        showLoading();
        NetTool.sendUserLoginRequest(phone,password, new SimpleNetworkCallback() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();
                // getJSONObject throws JSONException if "data" is missing or is not an object, and
                // success declares that exception so it escapes to the caller of the callback.
                JSONObject result = data.getJSONObject("data");
                // The save happens before UserInfo.currentId() and UserInfo.isExamine() are called
                // further down.
                UserInfo.saveUserInfo(result.toString());

                // If success already runs on the UI thread, runOnUiThread runs this block at once.
                // Otherwise the block is queued, and the routing and finish below do not wait for
                // it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPhoneEdit.ClearInputBox();
                        mPasswordEdit.ClearInputBox();
                        AliasOperatorHelper.getInstance().setAlias(LoginActivity.this, UserInfo.currentId());
                    }
                });

                // Defaults to false, so launches through startLoginActivity take the review-status
                // branch.
                boolean isFromPush = getIntent().getBooleanExtra("from_push", false);
                if (isFromPush){
                    String type = getIntent().getStringExtra("key_type");
                    // Any key_type other than "1" to "4" ends in the same RootActivity start as
                    // "4".
                    if (type.equals("3")){
                        //个人中心
                        RootActivity.startRootActivityFromPush(LoginActivity.this);
                    }else if (type.equals("2")){
                        //系统信息
                        Intent parentIntent = new Intent(LoginActivity.this,RootActivity.class);
                        Intent intent = new Intent(LoginActivity.this, MessageAllActivity.class);
                        intent.putExtra("key_msg_type", true);
                        // startActivities puts RootActivity beneath MessageAllActivity, so Back
                        // from the message list lands on RootActivity.
                        startActivities(new Intent[]{parentIntent,intent});
                    }else if (type.equals("1")){
                        //订单信息
                        Intent parentIntent = new Intent(LoginActivity.this,RootActivity.class);
                        Intent intent = new Intent(LoginActivity.this, MessageAllActivity.class);
                        intent.putExtra("key_msg_type", false);
                        startActivities(new Intent[]{parentIntent,intent});
                    }else if (type.equals("4")){
                        //首页
                        RootActivity.startRootActivity(LoginActivity.this);
                    }else {
                        //其他类型进入首页
                        RootActivity.startRootActivity(LoginActivity.this);
                    }
                }else {
                    // For a normal launch, UserInfo.isExamine() chooses between RootActivity and
                    // ToRiderActivity.
                    if (UserInfo.isExamine()) { // 通过审核
                        RootActivity.startRootActivity(LoginActivity.this);
                    } else { // 未通过审核
                        ToRiderActivity.startToRiderActivity(LoginActivity.this);
                    }
                }
                // Finishing after every route removes the login screen from the back stack.
                finish();
            }
            @Override
            public void error(String mag) {
                hideLoading();
                // A server error shows its message, while networkUnavailable below only hides the
                // loading indicator and shows nothing.
                showNetToastUtil(mag);
            }
            @Override
            public void networkUnavailable() {
                hideLoading();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back is handed to HandleActivity.exit instead of the default behaviour.
        HandleActivity.exit(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent() in the login callback see the newest
        // extras. For example, a later push with key_type "2" overrides an earlier "3".
        setIntent(intent);
    }

    /**
     * Adds no extras, so "from_push" reads false and routing goes by review status.
     */
    public static void startLoginActivity(Context context){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    public static void startLoginActivityFromPush(Context context,String typeKey){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("from_push", true);
        intent.putExtra("key_type", typeKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity, which
        // Android otherwise refuses.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
