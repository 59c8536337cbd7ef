/*
 * Collects a new password twice, checks it on the device, asks for confirmation in a dialog, then
 * sends it to the server together with the logged-in user's phone number. onClick only reaches
 * showChangeDialog when every check passes, and the dialog's positive button is the only caller of
 * sendChangePass.
 */
package com.nordetec.www.ui.personal.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.view.EditTextWithClear;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordSetActivity extends BaseTitleActivity implements View.OnClickListener {
	private EditTextWithClear mEtPass;
	private EditTextWithClear mEtPassAgain;
	private TextView mTvSure;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_password_set;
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
		mTitle.setText("密码设置");
		mEtPass = findViewById(R.id.et_pass);
		mEtPassAgain = findViewById(R.id.et_pass_again);
		mTvSure = findViewById(R.id.tv_sure);
		mTvSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_sure:
				String pass = mEtPass.getText().toString();
				String passAgain = mEtPassAgain.getText().toString();
				// Checks run in this order and each failure breaks out of the switch after a
				// toast, so an empty first field is reported before an empty second one, and
				// length is checked before the two entries are compared.
				if (TextUtils.isEmpty(pass)) {
					ToastUtils.showShortToast("请输入密码");
					break;
				}
				if (TextUtils.isEmpty(passAgain)) {
					ToastUtils.showShortToast("请再次输入密码");
					break;
				}
				// Only the first entry's length is checked, because the second must equal it;
				// "12345" fails here, while "123456" typed twice passes on to the dialog.
				if (pass.length() < 6) {
					ToastUtils.showShortToast("密码长度必须为6位以上");
					break;
				}

				if (!pass.equals(passAgain)) {
					ToastUtils.showShortToast("两次密码不一致");
					break;
				}
				showChangeDialog(pass);
				break;
			default:
				break;
		}
	}

	/**
	 * pass is final so the anonymous button listener can capture it; the negative button has no
	 * listener, so cancelling only closes the dialog.
	 */
	private void showChangeDialog(final String pass) {
		new AlertDialog.Builder(this)
				.setTitle("修改密码")
				.setMessage("修改成功后，将由新的密码登录")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendChangePass(pass);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private void sendChangePass(String pass) {
		// Each of the four callbacks hides this loader, so every reported outcome clears it.
		showLoading();
		// The phone number comes from UserInfo, not from anything typed on this screen.
		NetTool.sendForgetPassRequest(UserInfo.currentPhone(), pass, new NetworkCallBack() {
			@Override
			public void success(JSONObject data) throws JSONException {
				hideLoading();
				showNetToastUtil("修改成功");
				// Success and an invalid token both go to the login screen, while other errors
				// leave the user here with the message.
				HandleActivity.toLoginActivity(PasswordSetActivity.this);
			}

			@Override
			public void tokenInvalid(String mag) {
				hideLoading();
				showNetToastUtil(mag);
				HandleActivity.toLoginActivity(PasswordSetActivity.this);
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

	public static void startPasswordSetActivity(BaseActivity baseActivity) {
		Intent intent = new Intent(baseActivity, PasswordSetActivity.class);
		baseActivity.startActivity(intent);
	}
}
