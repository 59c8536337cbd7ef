/*
 * Lets the user switch three reminders on or off, stored under "key_rush", "key_background" and
 * "key_vibrate". Saved values are read into fields first, then used to set each switch and its
 * on/off label. Every toggle writes its key back and updates the label. Switching a voice reminder
 * on speaks a sample through IFlyTTS, switching vibration on vibrates once, and the speech
 * instance is destroyed with the screen.
 */
package com.nordetec.www.ui.personal.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.tts.IFlyTTS;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.util.SharedPreferencesUtil;
import com.nordetec.www.util.Util;

/**
 * 消息提醒
 */

public class RemindActivity extends BaseTitleActivity implements
		CompoundButton.OnCheckedChangeListener {
	private SwitchCompat mSwitchRush;
	private SwitchCompat mSwitchVibrate;
	private SwitchCompat mSwitchBackground;
	private boolean mIsRush;
	private boolean mIsBackground;
	private boolean mIsVibrate;
	private TextView mTvRushText;
	private TextView mTvBackgroundText;
	private TextView mTvVibrateText;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_remind;
	}

	@Override
	protected boolean canBack() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before initViews, because the switches and labels are set from the
		// fields it fills.
		initData();
		initViews();
		// Obtains the speech instance on open, before any toggle asks it to speak.
		IFlyTTS.getInstance(this);
	}

	private void initData() {
		mIsRush = SharedPreferencesUtil.getBooleanValue("key_rush");
		mIsBackground = SharedPreferencesUtil.getBooleanValue("key_background");
		mIsVibrate = SharedPreferencesUtil.getBooleanValue("key_vibrate");
	}

	private void initViews() {
		mTitle.setText("提醒设置");

		mSwitchRush = findViewById(R.id.switch_rush);
		mSwitchRush.setTrackResource(R.drawable.remind_switch_track);
		mSwitchRush.setThumbResource(R.drawable.remind_switch_thumb);
		// The saved state is applied before the listener is attached, so restoring it neither
		// writes the value back nor plays the sample speech or vibration; the other two switches
		// follow the same order.
		mSwitchRush.setChecked(mIsRush);
		mSwitchRush.setOnCheckedChangeListener(this);
		mTvRushText = findViewById(R.id.tv_remind_rush_text);
		mTvRushText.setText(mIsRush ? "开" : "关");

		mSwitchBackground = findViewById(R.id.switch_background);
		mSwitchBackground.setTrackResource(R.drawable.remind_switch_track);
		mSwitchBackground.setThumbResource(R.drawable.remind_switch_thumb);
		mSwitchBackground.setChecked(mIsBackground);
		mSwitchBackground.setOnCheckedChangeListener(this);
		mTvBackgroundText = findViewById(R.id.tv_remind_background_text);
		mTvBackgroundText.setText(mIsBackground ? "开" : "关");

		mSwitchVibrate = findViewById(R.id.switch_vibrate);
		mSwitchVibrate.setTrackResource(R.drawable.remind_switch_track);
		mSwitchVibrate.setThumbResource(R.drawable.remind_switch_thumb);
		mSwitchVibrate.setChecked(mIsVibrate);
		mSwitchVibrate.setOnCheckedChangeListener(this);
		mTvVibrateText = findViewById(R.id.tv_remind_vibrate_text);
		mTvVibrateText.setText(mIsVibrate ? "开" : "关");
	}

	public static void startRemindActivity(BaseActivity baseActivity) {
		Intent intent = new Intent(baseActivity, RemindActivity.class);
		baseActivity.startActivity(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each case saves the new state before updating its label, and only switching on gives
		// feedback; switching off is silent.
		switch (buttonView.getId()) {
			case R.id.switch_background:
				SharedPreferencesUtil.addBooleanValue("key_background",isChecked);
				mTvBackgroundText.setText(isChecked ? "开" : "关");
				if (isChecked) {
					IFlyTTS.getInstance(this).startSpeak("开启后台运行提醒");
				}
				break;
			case R.id.switch_rush:
				SharedPreferencesUtil.addBooleanValue("key_rush",isChecked);
				mTvRushText.setText(isChecked ? "开" : "关");
				if (isChecked) {
					IFlyTTS.getInstance(this).startSpeak("开启抢单语音提醒");
				}
				break;
			case R.id.switch_vibrate:
				SharedPreferencesUtil.addBooleanValue("key_vibrate",isChecked);
				mTvVibrateText.setText(isChecked ? "开" : "关");
				if (isChecked) {
					Util.vibrator(this, 300);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the speech instance obtained in onCreate and used by the toggles.
		IFlyTTS.getInstance(this).destroy();
	}
}
