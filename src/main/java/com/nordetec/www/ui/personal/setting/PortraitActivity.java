/*
 * Shows the current avatar and lets the user replace it from the gallery or the camera, with
 * BaseCameraActivity delivering the cropped image to cropResult. The file is uploaded first, and
 * the server path from that reply is sent in a second request that changes the portrait. The
 * returned user data is saved to UserInfo, and the avatar is reloaded from UserInfo's head-image
 * URL. The loader shown before the upload stays visible across both requests and is hidden by
 * whichever callback ends the chain.
 */
package com.nordetec.www.ui.personal.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordetec.www.R;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseCameraActivity;
import com.nordetec.www.util.GlideCircleTransform;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PortraitActivity extends BaseCameraActivity implements View.OnClickListener {
	private ImageView mIvPortrait;
	private TextView mTvFromGallery;
	private TextView mTvFromTake;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_portrait;
	}

	@Override
	protected boolean canBack() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		Log.d("dbg", UserInfo.currentHeadImgUrl());
		// Glide loads the stored avatar URL, crops it into a circle and shows the default portrait
		// drawable if loading fails.
		Glide.with(this)
				.load(UserInfo.currentHeadImgUrl())
				.transform(new GlideCircleTransform(this))
				.error(R.drawable.portrait)
				.into(mIvPortrait);
	}

	private void initViews() {
		mTitle.setText("头像");
		mTvFromGallery = findViewById(R.id.tv_from_gallery);
		mTvFromGallery.setOnClickListener(this);
		mTvFromTake = findViewById(R.id.tv_from_take);
		mTvFromTake.setOnClickListener(this);
		mIvPortrait = findViewById(R.id.iv_portrait);
	}

	public static void startPortraitActivity(BaseActivity baseActivity) {
		Intent intent = new Intent(baseActivity, PortraitActivity.class);
		baseActivity.startActivity(intent);
	}

	@Override
	protected void cropResult(File cropFile) {
		uploadPortrait(cropFile);
	}

	private void uploadPortrait(File cropFile) {
		showLoading();
		NetTool.sendUploadFile(cropFile, new NetworkCallBack() {
			@Override
			public void success(JSONObject data) throws JSONException {
				// Takes the first element of the reply's "data" array as the uploaded file's path;
				// a missing key or an empty array throws JSONException.
				String path = data.getJSONArray("data").getString(0);
				Log.d("dbg", path);
				// No hideLoading here, because the loader stays up until the follow-up request
				// finishes.
				sendChangePortrait(path);
			}

			@Override
			public void tokenInvalid(String mag) {
				hideLoading();
				showNetToastUtil(mag);
				HandleActivity.toLoginActivity(PortraitActivity.this);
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

	private void sendChangePortrait(String path) {
		NetTool.sendChangePortrait(path, new NetworkCallBack() {
			@Override
			public void success(JSONObject data) throws JSONException {
				hideLoading();
				JSONObject result = data.getJSONObject("data");
				// changeCurrentPortrait reads the new URL from this saved data, so the save must
				// come first.
				UserInfo.saveUserInfo(result.toString());
				showNetToastUtil("修改成功");
				changeCurrentPortrait();
			}

			@Override
			public void tokenInvalid(String mag) {
				hideLoading();
				showNetToastUtil(mag);
				HandleActivity.toLoginActivity(PortraitActivity.this);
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

	private void changeCurrentPortrait() {
		// Posting to the UI thread lets the Glide load update the ImageView whichever thread this
		// callback runs on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("dbg", UserInfo.currentHeadImgUrl());
				Glide.with(PortraitActivity.this)
						.load(UserInfo.currentHeadImgUrl())
						.transform(new GlideCircleTransform(PortraitActivity.this))
						.error(R.drawable.portrait)
						.into(mIvPortrait);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_from_gallery:
				startGalleryWithPermission();
				break;
			case R.id.tv_from_take:
				startCameraWithPermission();
				break;
			default:
				break;
		}
	}
}
