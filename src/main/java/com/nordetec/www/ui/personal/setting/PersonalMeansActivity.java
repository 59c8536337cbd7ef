/*
 * Shows the user's profile entries: the current nickname plus rows that open the nickname and
 * portrait editors. The nickname editor is started for a result under NICK_NAME_REQUEST_CODE, and
 * onActivityResult re-reads the nickname from UserInfo only when that request returns RESULT_OK;
 * the portrait editor is started without a result.
 */
package com.nordetec.www.ui.personal.setting;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;

public class PersonalMeansActivity extends BaseTitleActivity implements View.OnClickListener {

	/**
	 * Matched in onActivityResult to recognise the return from the nickname editor.
	 */
	private static final int NICK_NAME_REQUEST_CODE= 1000;

	private LinearLayout mLlNickName;
	private TextView mTvNickName;
	private TextView mTvNickNameIconEnter;
	private LinearLayout mLlPortrait;
	private TextView mTvPortraitIconEnter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_personal_means;
	}

	@Override
	protected boolean canBack() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setNickName();
	}

	private void initViews() {
		mTitle.setText("个人资料");
		// The icon-font typeface is fetched once and applied to both arrow labels.
		Typeface icon = IconFontTypeFace.getTypeface();
		mLlNickName = findViewById(R.id.ll_nick_name);
		mLlNickName.setOnClickListener(this);
		mTvNickName = findViewById(R.id.tv_nick_name);
		mTvNickNameIconEnter = findViewById(R.id.tv_nick_name_icon_enter);
		mTvNickNameIconEnter.setTypeface(icon);

		mLlPortrait = findViewById(R.id.ll_portrait);
		mLlPortrait.setOnClickListener(this);
		mTvPortraitIconEnter = findViewById(R.id.tv_portrait_icon_enter);
		mTvPortraitIconEnter.setTypeface(icon);

	}
	private void setNickName() {
		// The value is read from UserInfo; the Intent returned by the nickname editor is not used.
		mTvNickName.setText(UserInfo.currentNickName());
	}

	public static void startPersonalMeansActivity(BaseActivity baseActivity) {
		Intent intent = new Intent(baseActivity,PersonalMeansActivity.class);
		baseActivity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_nick_name:
				NickNameActivity.startNickNameActivityForResult(this,NICK_NAME_REQUEST_CODE);
				break;
			case R.id.ll_portrait:
				PortraitActivity.startPortraitActivity(this);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case NICK_NAME_REQUEST_CODE:
				// A cancelled edit leaves the displayed nickname unchanged.
				if (resultCode == RESULT_OK) {
					setNickName();
				}
				break;
			default:
				break;
		}
	}
}
