/*
 * Lets the user photograph two pages of one document (ID card, health certificate, driving licence
 * or vehicle licence), chosen by the int extra "key_identity_type", then uploads both and submits
 * them. onCreate reads the type first, because initViews branches on it to set texts and icon
 * placement and to preload any image URLs already held in UserInfo. Tapping the top or bottom area
 * records the side in mIsTop and opens the base class's select dialog. cropResult later puts the
 * cropped file into that side's preview and path field. Confirming runs a strict chain: upload the
 * top file, then the bottom file, then sendChangeCard with both returned server paths, under one
 * loading indicator.
 */
package com.nordetec.www.ui.personal.setting;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordetec.www.R;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseCameraActivity;
import com.nordetec.www.ui.base.BaseFragment;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.util.Util;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityPhotoActivity extends BaseCameraActivity implements View.OnClickListener {

    private TextView mTvExplain;
    private RelativeLayout mRlTop;
    private TextView mTvTopTakePhoto;
    private ImageView mIvTop;
    private ImageView mIvTopPhoto;
    private RelativeLayout mRlBottom;
    private TextView mTvBottomTakePhoto;
    private TextView mTvBottomExplain;
    private ImageView mIvBottom;
    private ImageView mIvBottomPhoto;
    private TextView mTvSure;

    /**
     * Absolute path of the top image cropped in this session. It stays null until cropResult sets
     * it, because preloaded server images only fill the preview.
     */
    private String mTopPhotoPath;
    private String mBottomPhotoPath;
    /**
     * Which side the next cropResult belongs to. It is set just before the select dialog opens.
     */
    private boolean mIsTop;
    /**
     * Document type from the intent. It selects the branch in initViews and is sent to the server
     * in sendChangeCard.
     */
    private int mType;
    /**
     * Server path of the uploaded top image, read from the upload response. sendChangeCard reads
     * it only after the top upload has succeeded.
     */
    private String mTopUploadPath;
    private String mBottomUploadPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identity_photo;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    private void initData() {
        // If the launcher passed no extra, the screen behaves as the ID card screen.
        mType = getIntent().getIntExtra("key_identity_type", Constant.TYPE_CARD);
    }

    private void initViews() {

        Typeface tf = IconFontTypeFace.getTypeface();

        mTvExplain = findViewById(R.id.tv_explain);
        mRlTop = findViewById(R.id.rl_top);
        mRlTop.setOnClickListener(this);
        mTvTopTakePhoto = findViewById(R.id.tv_top_take_photo);
        mTvTopTakePhoto.setTypeface(tf);
        mIvTop = findViewById(R.id.iv_top_icon);
        mIvTopPhoto = findViewById(R.id.iv_top_photo);
        mRlBottom = findViewById(R.id.rl_bottom);
        mRlBottom.setOnClickListener(this);
        mTvBottomTakePhoto = findViewById(R.id.tv_bottom_take_photo);
        mTvBottomTakePhoto.setTypeface(tf);
        mTvBottomExplain = findViewById(R.id.tv_bottom_explain);
        mIvBottom = findViewById(R.id.iv_bottom_icon);
        mIvBottomPhoto = findViewById(R.id.iv_bottom_photo);

        mTvSure = findViewById(R.id.tv_sure);
        mTvSure.setOnClickListener(this);

        // These params are changed inside whichever branch matches and applied once at the end. If
        // mType matches no branch they go back unchanged, and the title and explain texts keep
        // their layout defaults.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvTop.getLayoutParams();

        if (mType == Constant.TYPE_CARD) {
            mTitle.setText("身份证");
            mTvExplain.setText(getString(R.string.identity_explain_text, "二代身份证"));

            // The bottom icon shows only for the ID card. INVISIBLE in the other branches hides it
            // but keeps its space in the layout.
            mIvBottom.setVisibility(View.VISIBLE);
            mTvBottomExplain.setText("拍摄国徽页");
            // For the ID card the top icon sits right of ll_top with a 30dp left margin. Every
            // other type puts it left of ll_top with a 30dp right margin.
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.ll_top);
            lp.leftMargin = Util.dp2px(30);

            // Previously stored images are only displayed. They do not set mTopPhotoPath or
            // mBottomPhotoPath, so confirm still demands two new photos.
            if (!TextUtils.isEmpty(UserInfo.currentCard1())) {
                Glide.with(this).load(UserInfo.currentCard1()).into(mIvTopPhoto);
            }
            if (!TextUtils.isEmpty(UserInfo.currentCard2())) {
                Glide.with(this).load(UserInfo.currentCard2()).into(mIvBottomPhoto);
            }
        } else if (mType == Constant.TYPE_HEALTH) {
            mTitle.setText("健康证");
            mTvExplain.setText(getString(R.string.identity_explain_text, "健康证"));

            mIvBottom.setVisibility(View.INVISIBLE);
            mTvBottomExplain.setText("拍摄说明页");
            lp.addRule(RelativeLayout.LEFT_OF, R.id.ll_top);
            lp.rightMargin = Util.dp2px(30);

            if (!TextUtils.isEmpty(UserInfo.currentHealth1())) {
                Glide.with(this).load(UserInfo.currentHealth1()).into(mIvTopPhoto);
            }
            if (!TextUtils.isEmpty(UserInfo.currentHealth2())) {
                Glide.with(this).load(UserInfo.currentHealth2()).into(mIvBottomPhoto);
            }
        } else if (mType == Constant.TYPE_DRIVING) {
            mTitle.setText("驾驶证");
            mTvExplain.setText(getString(R.string.identity_explain_text, "驾驶证"));

            mIvBottom.setVisibility(View.INVISIBLE);
            mTvBottomExplain.setText("拍摄说明页");
            lp.addRule(RelativeLayout.LEFT_OF, R.id.ll_top);
            lp.rightMargin = Util.dp2px(30);

            if (!TextUtils.isEmpty(UserInfo.currentDriving1())) {
                Glide.with(this).load(UserInfo.currentDriving1()).into(mIvTopPhoto);
            }
            if (!TextUtils.isEmpty(UserInfo.currentDriving2())) {
                Glide.with(this).load(UserInfo.currentDriving2()).into(mIvBottomPhoto);
            }
        } else if (mType == Constant.TYPE_VEHICLE_TRAVEL) {
            mTitle.setText("行驶证");
            mTvExplain.setText(getString(R.string.identity_explain_text, "行驶证"));

            mIvBottom.setVisibility(View.INVISIBLE);
            mTvBottomExplain.setText("拍摄说明页");
            lp.addRule(RelativeLayout.LEFT_OF, R.id.ll_top);
            lp.rightMargin = Util.dp2px(30);

            if (!TextUtils.isEmpty(UserInfo.currentRuncard1())) {
                Glide.with(this).load(UserInfo.currentRuncard1()).into(mIvTopPhoto);
            }
            if (!TextUtils.isEmpty(UserInfo.currentRuncard2())) {
                Glide.with(this).load(UserInfo.currentRuncard2()).into(mIvBottomPhoto);
            }
        }

        mIvTop.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bottom:
                mIsTop = false;
                startSelectDialog();
                break;
            case R.id.rl_top:
                mIsTop = true;
                startSelectDialog();
                break;
            case R.id.tv_sure:
                // Both sides must have been cropped in this session. For example, if the top was
                // taken but the bottom only shows a preloaded image, the user gets a toast and
                // nothing is uploaded.
                if (!TextUtils.isEmpty(mTopPhotoPath) && !TextUtils.isEmpty(mBottomPhotoPath)) {
                    uploadTopFile();
                } else {
                    ToastUtils.showShortToast("您还未选择图片");
                }
                break;
        }
    }

    private void uploadTopFile() {
        // The loading indicator shown here is hidden only by a failure callback in any of the
        // three requests or by the final success in sendChangeCard, so it covers the whole chain.
        showLoading();
        File topFile = new File(mTopPhotoPath);
        NetTool.sendUploadFile(topFile, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                // 上传成功
                mTopUploadPath = data.getJSONArray("data").getString(0);
                // The bottom upload starts only after the top succeeds, so mTopUploadPath is set
                // before sendChangeCard reads it.
                uploadBottomFile();
            }

            @Override
            public void tokenInvalid(String mag) {
                // On an invalid token the chain stops, the message is shown and the user is sent
                // to the login screen.
                hideLoading();
                // 统一跳转到登录页
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(IdentityPhotoActivity.this);
            }

            @Override
            public void error(String mag) {
                hideLoading();
                showNetToastUtil(mag);
            }

            @Override
            public void networkUnavailable() {
                // A network outage only hides the loader, with no message, and the chain stops
                // here.
                hideLoading();
            }
        });
    }

    /**
     * Called only from the top upload's success. It does not show the loader itself, because the
     * loader started in uploadTopFile is still showing.
     */
    public void uploadBottomFile() {
        File bottomFile = new File(mBottomPhotoPath);
        NetTool.sendUploadFile(bottomFile, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                // 上传成功
                mBottomUploadPath = data.getJSONArray("data").getString(0);
                sendChangeCard();
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                // 统一跳转到登录页
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(IdentityPhotoActivity.this);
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

    private void sendChangeCard() {
        // Sends the document type with both server paths. Both uploads have succeeded by the time
        // this runs.
        NetTool.sendChangeCardRequest(mType, mTopUploadPath, mBottomUploadPath, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();
                // The returned "data" object replaces the saved user info.
                JSONObject result = data.getJSONObject("data");
                UserInfo.saveUserInfo(result.toString());
                showNetToastUtil("上传成功，请等待审核");
                // RESULT_OK reaches only callers that used startIdentityPhotoActivityForResult; a
                // plain start ignores it.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                // 统一跳转到登录页
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(IdentityPhotoActivity.this);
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
     * Routes the cropped file by mIsTop, which onClick set before opening the dialog. The preview
     * is updated and the absolute path stored for upload.
     */
    @Override
    protected void cropResult(File cropFile) {
        if (mIsTop) {
            Glide.with(this).load(cropFile).into(mIvTopPhoto);
            mTopPhotoPath = cropFile.getAbsolutePath();
        } else {
            Glide.with(this).load(cropFile).into(mIvBottomPhoto);
            mBottomPhotoPath = cropFile.getAbsolutePath();
        }
    }

    /**
     * Plain start that passes the document type as the intent extra read in initData.
     */
    public static void startIdentityPhotoActivity(BaseActivity baseActivity, int type) {
        Intent intent = new Intent(baseActivity, IdentityPhotoActivity.class);
        intent.putExtra("key_identity_type", type);
        baseActivity.startActivity(intent);
    }

    /**
     * The fragment starts the activity, so the result is delivered to the fragment. The document
     * type doubles as the request code, and baseActivity only supplies the Intent's context.
     */
    public static void startIdentityPhotoActivityForResult(BaseActivity baseActivity,
                                                           BaseFragment baseFragment, int type) {
        Intent intent = new Intent(baseActivity, IdentityPhotoActivity.class);
        intent.putExtra("key_identity_type", type);
        baseFragment.startActivityForResult(intent, type);
    }
}
