/*
 * Shows the message center: two entries with the counts of personal messages and system notices,
 * loaded by one request when the screen is created. The reply's "data" and "data1" integers fill
 * the two count views, and the title shows their sum, all set on the UI thread. Tapping an entry
 * opens MessageAllActivity with true for personal messages or false for system notices.
 */
package com.nordetec.www.ui.message;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseTitleActivity implements View.OnClickListener {

    private LinearLayout mLlPersonalMsg;
    private TextView mTvIconPersonal;
    private TextView mTvNumPersonal;
    private TextView mTvPersonalEnter;
    private LinearLayout mLlSystemMsg;
    private TextView mTvIconSystem;
    private TextView mTvNumSystem;
    private TextView mTvSystemEnter;

    @Override protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override protected boolean canBack() {
        return true;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Counts are requested only here, so they reflect the moment this screen was created.
        sendMessageNumber();
    }

    private void initViews() {
        // One icon-font typeface is shared by the four icon text views so they draw glyphs from
        // that font.
        Typeface icon = IconFontTypeFace.getTypeface();
        mTitle.setText("消息中心");
        mLlPersonalMsg = findViewById(R.id.ll_personal_msg);
        mLlPersonalMsg.setOnClickListener(this);
        mTvIconPersonal = findViewById(R.id.tv_icon_personal);
        mTvIconPersonal.setTypeface(icon);
        mTvNumPersonal = findViewById(R.id.tv_num_personal);

        mTvPersonalEnter = findViewById(R.id.tv_personal_enter);
        mTvPersonalEnter.setTypeface(icon);

        mLlSystemMsg = findViewById(R.id.ll_system_msg);
        mLlSystemMsg.setOnClickListener(this);
        mTvIconSystem = findViewById(R.id.tv_icon_system);
        mTvIconSystem.setTypeface(icon);
        mTvNumSystem = findViewById(R.id.tv_num_system);

        mTvSystemEnter = findViewById(R.id.tv_system_enter);
        mTvSystemEnter.setTypeface(icon);
    }

    private void sendMessageNumber() {
        // showLoading is matched by hideLoading in each callback branch so the loading indicator
        // ends with the request.
        showLoading();
        NetTool.sendMessageNumberRequest(new NetworkCallBack() {
            @Override public void success(JSONObject data) throws JSONException {
                hideLoading();
                // getInt throws JSONException if a key is missing or not numeric, and setData is
                // then skipped.
                int personalMsgCount = data.getInt("data");
                int systemMsgCount = data.getInt("data1");
                setData(personalMsgCount, systemMsgCount);
            }

            @Override public void tokenInvalid(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(MessageCenterActivity.this);
            }

            @Override public void error(String mag) {
                hideLoading();
                showNetToastUtil(mag);
            }

            @Override public void networkUnavailable() {
                hideLoading();
            }
        });
    }

    private void setData(final int personalMsgCount, final int systemMsgCount) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                mTvNumPersonal.setText(String.valueOf(personalMsgCount));
                mTvNumSystem.setText(String.valueOf(systemMsgCount));
                // Example: 3 personal and 5 system messages give the title 消息中心（8）, using
                // full-width parentheses.
                mTitle.setText(
                        "消息中心（" + (personalMsgCount + systemMsgCount) + "）");
            }
        });
    }

    @Override public void onClick(View v) {
        // The booleans match mType in MessageAllActivity: true opens personal messages, false
        // opens system notices.
        switch (v.getId()) {
            case R.id.ll_personal_msg: //个人消息详情
                MessageAllActivity.startMessageAllActivity(this, true);
                break;
            case R.id.ll_system_msg: //系统通告详情
                MessageAllActivity.startMessageAllActivity(this, false);
                break;
        }
    }

    /**
     * Takes a BaseActivity, so unlike startMessageAllActivity no NEW_TASK flag is needed.
     */
    public static void startMessageCenterActivity(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, MessageCenterActivity.class);
        baseActivity.startActivity(intent);
    }
}
