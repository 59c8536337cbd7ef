/*
 * Shows one message's title, creation date and content, with a title bar naming personal messages
 * or system notices. The message and the type flag arrive as intent extras put in by
 * startMessageDetailActivity, and both are read before the views are filled.
 */
package com.nordetec.www.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.model.Message;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseTitleActivity {

    /**
     * These keys must match between initData and startMessageDetailActivity.
     */
    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_TYPE = "key_type";

    private Message mMessage;
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvContent;

    private boolean mType; //true：个人消息，false：系统通告

    @Override protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override protected boolean canBack() {
        return true;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    private void initData() {
        Intent intent = getIntent();
        // Message is read back as a Parcelable. initViews dereferences it, so this screen must be
        // started with the extra present.
        mMessage = intent.getParcelableExtra(KEY_MESSAGE);
        // A missing flag defaults to false, titling the screen as a system notice.
        mType = intent.getBooleanExtra(KEY_TYPE, false);
    }

    private void initViews() {
        if (mType) {
            mTitle.setText("个人消息");
        } else {
            mTitle.setText("系统通告");
        }

        mTvTitle = findViewById(R.id.tv_message_title);
        mTvTime = findViewById(R.id.tv_message_time);
        mTvContent = findViewById(R.id.tv_message_content);
        mTvTitle.setText(mMessage.getTitle());
        mTvTime.setText(mMessage.getCreateDate());
        mTvContent.setText(mMessage.getContent());
    }

    public static void startMessageDetailActivity(BaseActivity baseActivity, Message message,
            boolean type) {
        Intent intent = new Intent(baseActivity, MessageDetailActivity.class);
        intent.putExtra(KEY_MESSAGE, message);
        intent.putExtra(KEY_TYPE, type);
        baseActivity.startActivity(intent);
    }
}
