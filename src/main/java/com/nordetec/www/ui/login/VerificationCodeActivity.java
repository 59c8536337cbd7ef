/*
 * Drives the SMS-code step for three flows chosen by the "style" extra: registration, forgotten
 * password and code login ("landingCode"). It reuses the login layout, hides the password field
 * and turns the subtitle's trailing "更改" into a link that closes the screen. A Handler counts down
 * on the main button until a new code may be requested. The code field's watcher stops that
 * countdown once six characters are typed and relabels the button as submit, and onClick picks its
 * action from that label. A submitted code either signs in directly through requestSignInPhoneCode
 * or is verified through requestValidationCode, which then moves on to SetPasswordActivity.
 */
package com.nordetec.www.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.jpush.AliasOperatorHelper;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.SimpleNetworkCallback;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.home.RootActivity;
import com.nordetec.www.ui.personal.WebActivity;
import com.nordetec.www.ui.personal.training.ToRiderActivity;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.view.WDEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeActivity extends BaseActivity
          implements View.OnClickListener {
     private Button mLoginButton;
     private WDEditText codeEdit;
     private WDEditText passwordEdit;
     /**
      * Views taken from the shared login layout and relabelled in onCreate for each style.
      */
     private TextView mTvLoginTitle, mTvSubtitle, mTvVerificationCode, mTvForgetPassword, mTvRegister;
     private TextView mTvRegister188;
     private TextView mTvAgreement;
     /**
      * Seconds left on the resend countdown; the handler decrements before displaying, so setting
      * 31 shows 30 first.
      */
     private int mTime;
     /**
      * The only message code the handler acts on; removing or checking it controls whether the
      * countdown is running.
      */
     private static final int MSG_WHAT = 1;
     @Override
     protected int getLayoutId() {
          // Same layout as the login screen; its views are repurposed below.
          return R.layout.activity_login;
     }
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          Intent intent = getIntent();
          String phone = intent.getStringExtra("phone");
          // Expected to be "register", "forgotPassword" or "landingCode"; equals is called on it
          // directly throughout, so it must be present.
          String style = intent.getStringExtra("style");
          mTvLoginTitle = findViewById(R.id.tv_login);
          mTvSubtitle= findViewById(R.id.subtitle_title);

          //文字点击（字体颜色变化，设置下划线）
          //1.先设置这个属性
          mTvSubtitle.setEnabled(true);
          //2.设置显示内容及想要变色的范围
          String subtitleText = "验证码已发送至 +86 "+phone+" 更改";
          // indexOf finds the first "更改", and the span below covers index to index + 2, exactly
          // those two characters.
          String changeText = "更改";
          int index = subtitleText.indexOf(changeText);
          SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(subtitleText);
          //3.添加点击事件
          spannableStringBuilder.setSpan(new ClickableSpan() {
               @Override
               public void onClick(View widget) {
                    //点击"更改"返回上一页
                    finish();
               }

               @Override
               public void updateDrawState(TextPaint ds) {
                    //textview下方以横线
                    ds.setUnderlineText(true);
                    ds.setColor(Color.rgb(255,131,31));
               }
          }, index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          //4.显示修改后的文字效果
          mTvSubtitle.setText(spannableStringBuilder);
          //5.使点击事件生效
          mTvSubtitle.setMovementMethod(LinkMovementMethod.getInstance());
          // The layout's phone input is reused as the code input, with its subtitle cleared.
          codeEdit = findViewById(R.id.phoneEditText);
          codeEdit.setPromptContent("请输入验证码");
          codeEdit.setSubtitle("");
          codeEdit.inputBox.addTextChangedListener(new TextWatcher() {
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               }

               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = s.toString();
                    if (str.length() >=6) { // 验证码输入满 6 位后停止倒计时并收起键盘
                         mHandler.removeMessages(MSG_WHAT);
                         codeEdit.resignFirstResponder();
                         passwordEdit.resignFirstResponder();
                         InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                         imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
                         // Moving the button label from the countdown text to "登录" or "下一步" is
                         // what lets onClick treat the next tap as a submit.
                         String style = getIntent().getStringExtra("style");
                         if (style.equals("landingCode")) {
                              mLoginButton.setText("登录");
                         } else {
                              mLoginButton.setText("下一步");
                         }
                         mLoginButton.setOnClickListener(VerificationCodeActivity.this);
                    } else if (!mHandler.hasMessages(MSG_WHAT)) { // 删到不足 6 位时恢复倒计时，可重新获取
                         // The countdown resumes from the stored mTime: stopped at 20, it shows 19
                         // next; if it had already reached 0, mTime becomes -1 and the button
                         // shows the get-again text at once.
                         mHandler.sendEmptyMessage(MSG_WHAT);
                    }
               }

               @Override
               public void afterTextChanged(Editable s) {

               }
          });
          passwordEdit = findViewById(R.id.passwordEditText);
          // INVISIBLE keeps the field's space in the layout, but only the code is entered on this
          // screen.
          passwordEdit.setVisibility(View.INVISIBLE);

          mLoginButton = findViewById(R.id.btn_login);
          mLoginButton.setOnClickListener(this);
          mTvForgetPassword = findViewById(R.id.tv_forget_password);
          mTvVerificationCode = findViewById(R.id.tv_verification_code);
          mTvRegister = findViewById(R.id.tv_register);
          // Each style relabels the bottom links; the listeners set here route taps to onClick,
          // which reads the style again to decide where to go.
          if (style.equals("register")) {
               mTvLoginTitle.setText("欢迎注册");
               mTvForgetPassword.setVisibility(View.INVISIBLE);
               mTvVerificationCode.setVisibility(View.INVISIBLE);
               mTvRegister.setText("登录");
               mTvRegister.setOnClickListener(this);
          } else if (style.equals("forgotPassword")) {
               mTvLoginTitle.setText("忘记密码");
               mTvForgetPassword.setVisibility(View.VISIBLE);
               mTvForgetPassword.setText("账号密码登录");
               mTvForgetPassword.setOnClickListener(this);
               mTvVerificationCode.setVisibility(View.VISIBLE);
               mTvVerificationCode.setText("验证码登录");
               mTvVerificationCode.setOnClickListener(this);
               mTvRegister.setText("注册");
               mTvRegister.setOnClickListener(this);
          } else if (style.equals("landingCode")) {
               mTvLoginTitle.setText("验证码登录");
               mTvForgetPassword.setVisibility(View.INVISIBLE);
               mTvVerificationCode.setVisibility(View.VISIBLE);
               mTvVerificationCode.setText("账号密码登录");
               mTvVerificationCode.setOnClickListener(this);
               mTvRegister.setText("注册");
               mTvRegister.setOnClickListener(this);
          }
          mTvRegister188 = findViewById(R.id.tv_register_188);
          mTvAgreement = findViewById(R.id.tv_agreement);
          mTvAgreement.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    WebActivity.startWebActivity(VerificationCodeActivity.this, "platformagreement.html");
               }
          });
          // The agreement link and its companion text are shown only for registration and removed
          // from the layout otherwise.
          if (style.equals("register")) {
               mTvRegister188.setVisibility(View.VISIBLE);
               mTvAgreement.setVisibility(View.VISIBLE);
          } else {
               mTvRegister188.setVisibility(View.GONE);
               mTvAgreement.setVisibility(View.GONE);
          }
          //启动倒计时
          mTime = 31;
          // The first message is handled without delay, decrementing mTime to 30 and scheduling
          // the next tick one second later.
          mHandler.sendEmptyMessage(MSG_WHAT);
     }
     @Override
     public void onClick(View v) {
          Intent intent;
          switch (v.getId()) {
               case R.id.btn_login:
                    // The action depends on the button's current text: only this literal triggers
                    // a resend, and only the two submit labels trigger validation.
                    if (mLoginButton.getText().equals("重新获取")) {
                         String phone = getIntent().getStringExtra("phone");
                         phoneCodeRequest(phone);
                    } else if (mLoginButton.getText().equals("下一步") || mLoginButton.getText().equals("登录")) {
                         String code = codeEdit.getText();
                         if ("".equals(code)) {
                              ToastUtils.showShortToast("请输入验证码");
                         } else if (code.length() > 6 || code.length() < 6) {
                              ToastUtils.showShortToast("请输入正确的验证码");
                         } else {
                              intent = getIntent();
                              String style = intent.getStringExtra("style");
                              // Code login signs in with phone and code in one request; the other
                              // flows only verify the code and then move on to setting a password.
                              if (style.equals("landingCode")) {
                                   String phone = intent.getStringExtra("phone");
                                   requestSignInPhoneCode(phone, code);
                              } else {
                                   requestValidationCode(code);
                              }
                         }
                    }
                    break;
               case R.id.tv_forget_password:
                    Log.d("BaseActivity", "账号密码登录");
                    intent = new Intent(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                    break;
               case R.id.tv_register:
                    String style = getIntent().getStringExtra("style");
                    if (style.equals("register")) {
                         Log.d("BaseActivity", "登录");
                         intent = new Intent(this, LoginActivity.class);
                         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                         intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                         startActivity(intent);
                    } else if (style.equals("forgotPassword")) {
                         Log.d("BaseActivity", "注册");
                         intent = new Intent(this, LoginActivity.class);
                         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                         intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                         startActivity(intent);
                         Intent registerIntent = new Intent();
                         registerIntent.setClass(this, RegisterActivity.class);
                         registerIntent.putExtra("style", "register");
                         registerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                         startActivity(registerIntent);
                         overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else if (style.equals("landingCode")) {
                         // From code login, registration replaces this screen instead of stacking
                         // above it.
                         intent = new Intent();
                         intent.setClass(this, RegisterActivity.class);
                         intent.putExtra("style", "register");
                         intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                         startActivity(intent);
                         overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                         finish();
                    }
                    break;
               case R.id.tv_verification_code:
                    style = getIntent().getStringExtra("style");
                    // From the forgotten-password flow, code login rebuilds the stack as
                    // LoginActivity with RegisterActivity in "landingCode" style on top, and
                    // closes this screen.
                    if (style.equals("forgotPassword")) {
                         Log.d("BaseActivity", "验证码登录");
                         intent = new Intent(this, LoginActivity.class);
                         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                         intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                         startActivity(intent);
                         Intent registerIntent = new Intent();
                         registerIntent.setClass(this, RegisterActivity.class);
                         registerIntent.putExtra("style", "landingCode");
                         registerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                         startActivity(registerIntent);
                         overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                         finish();
                    } else if (style.equals("landingCode")) {
                         Log.d("BaseActivity", "账号密码登陆");
                         intent = new Intent(this, LoginActivity.class);
                         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                         intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                         startActivity(intent);
                    }
                    break;
          }
     }
     @Override
     protected void onDestroy() {
          super.onDestroy();
          // Dropping the pending tick stops the handler from updating the button after the
          // activity is gone.
          mHandler.removeMessages(MSG_WHAT);
     }
     /**
      * The handler is created during construction and is bound to that thread's looper. Each tick
      * decrements mTime and, while it is above 0, shows the remaining seconds and reschedules
      * itself one second later; for example, 2 shows 1 and schedules again, then 1 becomes 0 and
      * the get-again label stops the loop.
      */
     private Handler mHandler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
               switch(msg.what) {
                    case MSG_WHAT:
                         mTime--;
                         if (mTime > 0) {
                              mLoginButton.setText(getString(R.string.binding_phone_get_again_with_time, mTime));
                              mHandler.sendEmptyMessageDelayed(MSG_WHAT, 1000);
                         } else {
                              mLoginButton.setText(R.string.binding_phone_get_again);
                         }
                         break;
               }
          }
     };
     /**
      * Requests a new SMS code for the phone; the countdown restarts only on success, so a failed
      * request leaves the resend label in place.
      */
     private void phoneCodeRequest(String phone) {
          showLoading();
          Log.d("BaseActivity", phone);
          NetTool.sendPhoneCodeRequest(phone, new SimpleNetworkCallback() {
               @Override
               public void success(JSONObject data) throws JSONException {
                    hideLoading();
                    // The code returned in the response is stored through UserInfo.
                    UserInfo.saveCode(data.getString("code"));
                    showNetToastUtil("已发送请注意查收");
                    // Setting 31 and sending immediately restarts the display at 30 seconds.
                    mTime = 31;
                    mHandler.sendEmptyMessage(MSG_WHAT);
               }
               @Override
               public void error(String mag) {
                    hideLoading();
                    showNetToastUtil(mag);
               }
               @Override
               public void networkUnavailable() {
                    hideLoading();
               }
          });
     }
     /**
      * Verifies the typed code without the phone; on success it continues to SetPasswordActivity.
      */
     private void requestValidationCode(String validation) {
          showLoading();
          NetTool.sendValidationCodeRequest(validation, new SimpleNetworkCallback() {
               @Override
               public void success(JSONObject data) throws JSONException {
                    hideLoading();
                    // The activity's own intent is reused, so its style extra carries over to
                    // SetPasswordActivity, which reads it to choose between registering and
                    // resetting.
                    Intent intent = getIntent();
                    String phone = intent.getStringExtra("phone");
                    intent.setClass(VerificationCodeActivity.this, SetPasswordActivity.class);
                    intent.putExtra("phone", phone);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
               }
               @Override
               public void error(String mag) {
                    hideLoading();
                    showNetToastUtil(mag);
               }
               @Override
               public void networkUnavailable() {
                    hideLoading();
               }
          });
     }
     /**
      * Signs in with phone and code, stores the returned user data, and routes the user onward.
      */
     private void requestSignInPhoneCode(String phone, String validation) {
          showLoading();
          NetTool.sendSignInPhoneCodeRequest(phone, validation, new SimpleNetworkCallback() {
               @Override
               public void success(JSONObject data) throws JSONException {
                    hideLoading();
                    JSONObject result = data.getJSONObject("data");
                    // User info is saved before the alias is set, so UserInfo.currentId() reads
                    // the newly signed-in user.
                    UserInfo.saveUserInfo(result.toString());
                    runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                              AliasOperatorHelper.getInstance().setAlias(VerificationCodeActivity.this, UserInfo.currentId());
                         }
                    });
                    // An account that has not passed examination is sent to ToRiderActivity, and
                    // the return skips the main screen.
                    if (!UserInfo.isExamine()) {
                         ToRiderActivity.startToRiderActivity(VerificationCodeActivity.this);
                         return;
                    }
                    Intent intent = new Intent(VerificationCodeActivity.this, RootActivity.class);
                    // CLEAR_TOP removes any screens above an existing RootActivity in the task
                    // when it is brought forward.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
               }
               @Override
               public void error(String mag) {
                    hideLoading();
                    showNetToastUtil(mag);
               }
               @Override
               public void networkUnavailable() {
                    hideLoading();
               }
          });
     }
}
