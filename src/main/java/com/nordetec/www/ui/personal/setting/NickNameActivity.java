/*
 * Edits the user's nickname. The field is prefilled with the stored nickname, the edited text is
 * sent to the server, the returned user info is saved, and RESULT_OK is returned to the caller
 * that opened it with startNickNameActivityForResult.
 */
package com.nordetec.www.ui.personal.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */

public class NickNameActivity extends BaseTitleActivity implements View.OnClickListener {

    private EditText mEtNickName;
    private TextView mTvChange;

    /**
     * Holds the stored nickname after initData, then is overwritten with the field text when the
     * user submits.
     */
    private String mNickName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nick_name;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because initViews writes mNickName into the field and uses its
        // length.
        initData();
        initViews();
    }

    private void initData() {
        mNickName = UserInfo.currentNickName();
    }

    private void initViews() {
        mTitle.setText("昵称");

        mEtNickName = findViewById(R.id.et_nick_name);
        mEtNickName.setText(mNickName);
        // Puts the cursor at the end of the prefilled name. This needs currentNickName() to return
        // a non-null value.
        mEtNickName.setSelection(mNickName.length());

        mTvChange = findViewById(R.id.tv_change);
        mTvChange.setOnClickListener(this);
    }

    /**
     * The caller supplies the request code and receives RESULT_OK in onActivityResult on success.
     */
    public static void startNickNameActivityForResult(BaseActivity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, NickNameActivity.class);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change:
                changeNickName();
                break;
        }
    }

    private void changeNickName() {
        mNickName = mEtNickName.getText().toString();
        // Only empty text is rejected here. For example, a name of spaces only is sent as is.
        if (TextUtils.isEmpty(mNickName)) {
            ToastUtils.showShortToast("请输入昵称");
        } else {
            showLoading();
            NetTool.sendChangeNickNameRequest(mNickName, new NetworkCallBack() {
                @Override
                public void success(JSONObject data) throws JSONException {
                    hideLoading();
                    // The response's "data" object is saved as the new user info before the screen
                    // closes.
                    JSONObject result = data.getJSONObject("data");
                    UserInfo.saveUserInfo(result.toString());
                    setNickNameResult();
                }

                @Override
                public void tokenInvalid(String mag) {
                    hideLoading();
                    showNetToastUtil(mag);
                    HandleActivity.toLoginActivity(NickNameActivity.this);
                }

                @Override
                public void error(String mag) {
                    hideLoading();
                    showNetToastUtil(mag);
                }

                @Override
                public void networkUnavailable() {
                    // A network outage only hides the loader; the screen stays open with the typed
                    // name.
                    hideLoading();
                }
            });
        }
    }

    private void setNickNameResult() {
        // The result intent carries no extras. The new nickname is only in the user info saved
        // just before.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }
}
