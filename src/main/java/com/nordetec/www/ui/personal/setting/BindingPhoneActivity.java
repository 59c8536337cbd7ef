/*
 * Rebinds the account to a new phone number using one text field and one button whose meaning
 * changes with mState. In the phone state the button validates the number and requests a code.
 * Once that request succeeds, the same field is cleared for the code, a 30-second countdown runs
 * through mHandler, and the button offers a resend when it ends. Submitting a code asks for
 * confirmation, then sendCheckCode validates it and changePhone saves the returned user info and
 * sends the user to the login screen.
 */
package com.nordetec.www.ui.personal.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.MyTool;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.view.EditTextWithClear;

import org.json.JSONException;
import org.json.JSONObject;

/*
绑定手机号
 */
public class BindingPhoneActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * States of the single button. STATE_PHONE reads a number, STATE_CODE reads a code, and
     * STATE_GET_AGAIN resends to the stored mPhone.
     */
    private static final int STATE_PHONE = 100;
    private static final int STATE_CODE = 101;
    private static final int STATE_GET_AGAIN = 102;
    private static final int MSG_WHAT = 1;

    private EditTextWithClear mEtPhone;
    private TextView mTvSure;

    private int mState = STATE_PHONE;
    private String mPhone;
    /**
     * Seconds left in the resend countdown. It is set to 30 when a code is sent and lowered by one
     * on each handler tick.
     */
    private int mTime;

    /**
     * Each MSG_WHAT tick lowers mTime and reschedules itself after 1000 ms while time remains. For
     * example, starting at 30, the first tick shows 29, and the thirtieth tick, about 30 seconds
     * after sending, reaches 0. That tick stops rescheduling and switches to STATE_GET_AGAIN.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT:
                    mTime--;
                    if (mTime > 0) {
                        mTvSure.setText(getString(R.string.binding_phone_get_again_with_time, mTime));
                        mHandler.sendEmptyMessageDelayed(MSG_WHAT, 1000);
                    } else {
                        mState = STATE_GET_AGAIN;
                        mTvSure.setText(R.string.binding_phone_get_again);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_phone;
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
        mTitle.setText("绑定手机号");

        mEtPhone = findViewById(R.id.et_phone);
        mEtPhone.setText(UserInfo.currentPhone());
        // The cursor is placed at the end of the prefilled current number.
        mEtPhone.setSelection(UserInfo.currentPhone().length());

        mTvSure = findViewById(R.id.tv_sure);
        mTvSure.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick so that the countdown cannot touch views after the activity is
        // gone.
        mHandler.removeMessages(MSG_WHAT);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                handleClick();
                break;
            default:
                break;
        }
    }

    private void handleClick() {
        if (mState == STATE_PHONE) {
            // The number is kept in mPhone because the same field later holds the code, and both
            // the resend and changePhone read the number from mPhone.
            mPhone = mEtPhone.getText().toString();
            if (TextUtils.isEmpty(mPhone)) {
                ToastUtils.showShortToast("请输入手机号码");
            } else if (!MyTool.isMobileNO(mPhone)) {
                ToastUtils.showShortToast("请输入正确的手机号码");
            } else {
                sendGetCode(mPhone);
            }
        } else if (mState == STATE_CODE) {
            // In STATE_CODE the field's text is the code, not a phone number. Only emptiness is
            // checked before the confirmation dialog.
            String code = mEtPhone.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShortToast("请输入验证码");
            } else {
                showCodeDialog(code);
            }
        } else if (mState == STATE_GET_AGAIN) {
            // A resend does not reread the field, which by now holds code input. It reuses the
            // number stored when the first code was requested.
            sendGetCode(mPhone);
        }
    }

    private void sendGetCode(String phone) {
        showLoading();
        NetTool.sendPhoneCodeRequest(phone, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();
                // The code returned by the server is stored through UserInfo.saveCode before the
                // screen switches to code entry.
                final String code = data.getString("code");
                UserInfo.saveCode(code);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mEtPhone.setHint(R.string.binding_phone_hint_code);
                        // The field is cleared before the watcher is attached, so the clearing
                        // itself does not trigger the watcher. mTime is set before the first tick
                        // is posted, so that tick counts down from 30.
                        mEtPhone.setText("");
                        mEtPhone.addTextChangedListener(mTextWatcher);
                        mTvSure.setText(getString(R.string.binding_phone_get_again_with_time, 30));
                        mTime = 30;
                        mState = STATE_CODE;
                        mHandler.sendEmptyMessageDelayed(MSG_WHAT, 1000);
                    }
                });
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(BindingPhoneActivity.this);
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

    private void showCodeDialog(final String code) {
        // The cancel button has a null listener and only closes the dialog. Only the positive
        // button continues to sendCheckCode.
        new AlertDialog.Builder(this)
                .setTitle("确认绑定该手机号")
                .setMessage("修改成功后，将由新的手机号登录")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendCheckCode(code);
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    private void sendCheckCode(final String code) {
        showLoading();
        NetTool.sendValidationCodeRequest(code, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                // The loading indicator stays visible here, and changePhone's callbacks hide it
                // after the second request finishes.
                changePhone(mPhone);
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(BindingPhoneActivity.this);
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

    private void changePhone(String phone) {
        NetTool.sendChangePhoneRequest(phone, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();
                // The response's "data" object is saved whole as the stored user info before the
                // user is sent back to the login screen.
                JSONObject result = data.getJSONObject("data");
                UserInfo.saveUserInfo(result.toString());
                showNetToastUtil("修改成功");
                HandleActivity.toLoginActivity(BindingPhoneActivity.this);
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(BindingPhoneActivity.this);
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
     * Attached once a code has been sent. Typing any character cancels the countdown and switches
     * the button to the change label, so a resend is no longer offered. For example, typing a
     * digit with 12 seconds left removes the pending tick and leaves mState at STATE_CODE.
     * Deleting the text again does not restore the countdown.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                mHandler.removeMessages(MSG_WHAT);
                mState = STATE_CODE;
                mTvSure.setText(R.string.binding_phone_change);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public static void startBindingPhoneActivity(BaseActivity baseActivity) {
        // Needs no extras, because the current number is read from UserInfo when the screen builds
        // its views.
        Intent intent = new Intent(baseActivity, BindingPhoneActivity.class);
        baseActivity.startActivity(intent);
    }
}
