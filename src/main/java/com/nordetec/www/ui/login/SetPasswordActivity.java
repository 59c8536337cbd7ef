/*
 * Lets a user set a password after their phone has been verified, for either a new account or a
 * forgotten password, chosen by the "style" extra. It reuses the login layout: the two input
 * widgets are switched to password mode, and the titles and links are relabelled in onCreate
 * according to that style. When the next button is tapped, onClick checks the phone extra and both
 * fields, then calls sendCodePhoneRequest or sendForgetPassRequest. Either call shows a loading
 * indicator. On success it opens LoginActivity in a fresh task and passes the phone along.
 */
package com.nordetec.www.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.SimpleNetworkCallback;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.personal.WebActivity;
import com.nordetec.www.view.WDEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity
          implements View.OnClickListener {

     /**
      * Holds the new password; it is bound to the layout's phone input view and switched to
      * password style in onCreate.
      */
     private WDEditText passwordEdit;
     /**
      * Holds the repeated password; it is bound to the layout's password input view, and onClick
      * compares it with passwordEdit.
      */
     private WDEditText confirmEdit;
     private TextView loginTitle;
     private TextView subtitle;
     private TextView forgetPassword;
     private TextView verificationCode;
     private TextView register;
     private TextView mTvRegister188;
     private TextView mTvAgreement;
     private Button nextButton;
     /**
      * Copied from the "style" extra; "register" or "forgotPassword" picks both the labels set in
      * onCreate and the request sent on submit.
      */
     private String mStyle;
     @Override
     protected int getLayoutId() {
          // The login screen's layout is shared, so every label below is overwritten to fit this
          // step.
          return R.layout.activity_login;
     }
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          Intent intent = getIntent();
          // The phone number arrives from the previous screen; it is shown in the subtitle and
          // sent again with the password request.
          String phone = intent.getStringExtra("phone");
          mStyle = intent.getStringExtra("style");
          loginTitle = findViewById(R.id.tv_login);
          loginTitle.setText("欢迎注册");
          subtitle = findViewById(R.id.subtitle_title);
          subtitle.setText("尊敬的 " + phone + " 用户");
          passwordEdit = findViewById(R.id.phoneEditText);
          passwordEdit.setStyle(WDEditText.style.password);
          confirmEdit = findViewById(R.id.passwordEditText);
          confirmEdit.setStyle(WDEditText.style.password);
          confirmEdit.setPromptContent("确认登录密码");
          nextButton = findViewById(R.id.btn_login);
          nextButton.setText("下一步");
          nextButton.setOnClickListener(this);
          forgetPassword = findViewById(R.id.tv_forget_password);
          verificationCode = findViewById(R.id.tv_verification_code);
          register = findViewById(R.id.tv_register);
          register.setOnClickListener(this);
          register.setText("登录");
          // equals is called on the extra directly, so the style extra must be present; any other
          // value keeps the defaults set just above.
          if (mStyle.equals("register")) {
               loginTitle.setText("欢迎注册");
               forgetPassword.setVisibility(View.INVISIBLE);
               verificationCode.setVisibility(View.INVISIBLE);
               register.setText("登录");
               register.setOnClickListener(this);
          } else if (mStyle.equals("forgotPassword")) {
               loginTitle.setText("忘记密码");
               forgetPassword.setVisibility(View.VISIBLE);
               forgetPassword.setText("账号密码登录");
               forgetPassword.setOnClickListener(this);
               verificationCode.setVisibility(View.VISIBLE);
               verificationCode.setText("验证码登录");
               verificationCode.setOnClickListener(this);
               register.setText("注册");
               register.setOnClickListener(this);
          }
          // The agreement link and its companion text appear only while registering and are
          // removed from the layout otherwise.
          mTvRegister188 = findViewById(R.id.tv_register_188);
          mTvAgreement = findViewById(R.id.tv_agreement);
          mTvAgreement.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    WebActivity.startWebActivity(SetPasswordActivity.this, "platformagreement.html");
               }
          });
          if (mStyle.equals("register")) {
               mTvRegister188.setVisibility(View.VISIBLE);
               mTvAgreement.setVisibility(View.VISIBLE);
          } else {
               mTvRegister188.setVisibility(View.GONE);
               mTvAgreement.setVisibility(View.GONE);
          }
     }
     @Override
     public void onClick(View v) {
          Intent intent;
          // Only the next button breaks out of the switch to reach the validation below; every
          // other case returns first.
          switch (v.getId()) {
               case R.id.btn_login:
                    break;
               case R.id.tv_forget_password:
                    Log.d("BaseActivity", "账号密码登陆");
                    intent = new Intent(this, LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK discards this whole sign-up stack, so
                    // LoginActivity becomes the only screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                    return;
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
                         // LoginActivity is started first and RegisterActivity above it, so
                         // backing out of registration lands on a fresh login screen.
                         Intent registerIntent = new Intent(this, RegisterActivity.class);
                         registerIntent.putExtra("style", "register");
                         registerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                         startActivity(registerIntent);
                         overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                    return;
               case R.id.tv_verification_code:
                    Log.d("BaseActivity", "验证码登录");
                    return;
               default:
                    return;
          }
          String phone = getIntent().getStringExtra("phone");
          String pass= passwordEdit.getText();
          String confirm = confirmEdit.getText();
          // The checks run in order and stop at the first failure; for example, an empty confirm
          // field with a filled password shows only the confirm prompt.
          if ("".equals(phone)) {
               showNetToastUtil("请返回查看电话号码");
          } else if ("".equals(pass)) {
               showNetToastUtil("请输入登录密码");
          } else if ("".equals(confirm)) {
               showNetToastUtil("请确认输入登录密码");
          } else if (!pass.equals(confirm)) {
               showNetToastUtil("两次密码输入不一致");
          } else {
               // A style matching neither value passes validation but sends no request.
               if (mStyle.equals("register")) {
                    sendCodePhoneRequest(phone, pass);
               } else if (mStyle.equals("forgotPassword")) {
                    sendForgetPassRequest(phone, pass);
               }
          }
     }
     /**
      * Registers the phone with the chosen password. The loading indicator stays up until one of
      * the three callbacks hides it, and only success leaves this screen.
      */
     private void sendCodePhoneRequest(final String phone, String pass) {
          showLoading();
          NetTool.sendCodePhoneRequest(phone, pass, new SimpleNetworkCallback() {
               @Override
               public void success(JSONObject data) throws JSONException {
                    hideLoading();
                    Intent intent = new Intent(SetPasswordActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    // The phone is handed to the login screen so that it can be reused there.
                    intent.putExtra("phone", phone);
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
     /**
      * Resets the password for the phone and follows the same callback shape as
      * sendCodePhoneRequest, also ending on LoginActivity in a new task.
      */
     private void sendForgetPassRequest(final String phone, String pass) {
          showLoading();
          NetTool.sendForgetPassRequest(phone, pass, new SimpleNetworkCallback() {
               @Override
               public void success(JSONObject data) throws JSONException {
                    hideLoading();
                    Intent intent = new Intent(SetPasswordActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("phone", phone);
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
