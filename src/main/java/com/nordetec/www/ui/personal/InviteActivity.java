/*
 * Shows the user's invite card and a share panel that offers a QR code, a WeChat chat share and a
 * WeChat Moments share. Tapping the quick-invite text swaps the card for the share panel and sets
 * mIsCancel, so the bottom button acts as cancel and swaps them back. When a QR code has been
 * fetched from the server and shown, mIsCancel is cleared and the same button is relabelled to
 * save the image. Saving asks for storage permission and then hands mQrcodePath to SaveImageTask.
 * The WeChat shares build a webpage message whose link carries the current user's id and send it
 * through the IWXAPI created in onCreate.
 */
package com.nordetec.www.ui.personal;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordetec.www.R;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.task.SaveImageTask;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.util.GlideCircleTransform;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.util.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends BaseTitleActivity implements View.OnClickListener {
    private LinearLayout mLlInvite;
    private ImageView mIvPortrait;
    private TextView mTvName;
    private TextView mTvInviteFast;
    private LinearLayout mLlShare;
    private TextView mTvQrcode;
    private TextView mTvWeixin;
    private TextView mTvTimeLine;
    private ImageView mIvQrcode;
    private TextView mTvCancel;

    /**
     * Decides what tv_cancel does: true returns from the share panel to the invite card, and false
     * saves the QR code. tv_invite_fast sets it to true and loadImage sets it to false.
     */
    private boolean mIsCancel;
    /**
     * Absolute QR code URL, made of NetTool.http plus the path returned by the server. It is null
     * until sendQrcode succeeds and is used both to display the image and to save it.
     */
    private String mQrcodePath;
    /**
     * WeChat API handle created in onCreate; shareWeixin uses it to check that WeChat is installed
     * and to send the request.
     */
    private IWXAPI iwxapi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        initViews();
    }

    private void initViews() {
        mTitle.setText("有偿邀请");
        mRightBtn.setText("邀请记录");
        mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightBtn.setOnClickListener(this);
        mLlInvite = findViewById(R.id.ll_invite);
        // Initial state: the invite card is shown and the share panel is hidden; onClick switches
        // between the two.
        mLlInvite.setVisibility(View.VISIBLE);
        mIvPortrait = findViewById(R.id.iv_invite_portrait);
        // The head image is cropped to a circle, and a failed load shows the default portrait
        // drawable.
        Glide.with(this).load(UserInfo.currentHeadImgUrl()).
                transform(new GlideCircleTransform(this)).error(R.drawable.portrait).into(mIvPortrait);
        mTvName = findViewById(R.id.tv_invite_name);
        mTvName.setText(UserInfo.currentRealName());
        mTvInviteFast = findViewById(R.id.tv_invite_fast);
        mTvInviteFast.setOnClickListener(this);
        Typeface icon = IconFontTypeFace.getTypeface();
        mLlShare = findViewById(R.id.ll_share);
        mLlShare.setVisibility(View.GONE);
        mTvQrcode = findViewById(R.id.tv_qrcode);
        mTvQrcode.setTypeface(icon);
        mTvQrcode.setOnClickListener(this);
        mTvWeixin = findViewById(R.id.tv_weixin);
        mTvWeixin.setTypeface(icon);
        mTvWeixin.setOnClickListener(this);
        mTvTimeLine = findViewById(R.id.tv_time_line);
        mTvTimeLine.setTypeface(icon);
        mTvTimeLine.setOnClickListener(this);
        mIvQrcode = findViewById(R.id.iv_qrcode);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's right button, given this listener in initViews, opens the invite
            // record list.
            case R.id.nav_right:
                InviteRecordActivity.startInviteRecordActivity(this);
                break;
            case R.id.tv_invite_fast:
                mLlInvite.setVisibility(View.GONE);
                mLlShare.setVisibility(View.VISIBLE);
                mIsCancel = true;
                break;
            case R.id.tv_qrcode:
                sendQrcode();
                break;
            case R.id.tv_weixin:
                shareWeixin(false);
                break;
            case R.id.tv_time_line:
                shareWeixin(true);
                break;
            case R.id.tv_cancel:
                // True only after the share panel has been opened and before a QR code has loaded,
                // so the button hides the panel; otherwise it saves the loaded QR code.
                if (mIsCancel) {
                    mLlInvite.setVisibility(View.VISIBLE);
                    mLlShare.setVisibility(View.GONE);
                } else {
                    saveImageWithPermission();
                }
                break;
            default:
                break;
        }
    }

    private void sendQrcode() {
        showLoading();
        NetTool.sendQrcodeRequest(new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();
                JSONObject object = data.getJSONObject("data");
                String qrcode = object.getString("qrcode");
                // Example: a returned qrcode of "/img/q.png" gives NetTool.http followed by
                // "/img/q.png".
                mQrcodePath = NetTool.http + qrcode;
                loadImage();
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(InviteActivity.this);
            }

            @Override
            public void error(String mag) {
                hideLoading();
                showNetToastUtil(mag);
            }

            @Override
            public void networkUnavailable() {
                // No toast when the network is missing; the screen stays as it was.
                hideLoading();
            }
        });
    }

    private void loadImage() {
        // Posted to the UI thread because it changes views from the network callback. The button
        // becomes the save button as soon as the image load is started.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(InviteActivity.this).load(mQrcodePath).into(mIvQrcode);
                mIsCancel = false;
                mTvCancel.setText("保存到本地");
            }
        });
    }

    private void saveImageWithPermission() {
        // Writing the QR code to storage needs WRITE_EXTERNAL_STORAGE; if it is denied, only a
        // toast is shown and nothing is saved.
        requestRuntimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                saveImage();
            }

            @Override
            public void onDenied(List<String> deniedPermissionList) {
                ToastUtils.showShortToast("存储权限被拒绝，无法保存二维码");
            }
        });
    }

    private void saveImage() {
        new SaveImageTask(this).execute(mQrcodePath);
    }

    private void shareWeixin(boolean isTimeLine) {
        // Without WeChat installed, nothing is built or sent, and a toast tells the user why.
        if (!iwxapi.isWXAppInstalled()) {
            ToastUtils.showShortToast("未安装微信，无法分享");
            return;
        }
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webPage = new WXWebpageObject();
        // 填写网页的url
        String url = NetTool.http + "/demo/file/index.html?push=2&id=" + UserInfo.currentId();
        // Example: for user id 42 the shared link ends with index.html?push=2&id=42.
        webPage.webpageUrl = url;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = "【星河速递】诚邀您的加入";
        msg.description = "全城配送，1小时送达，送货上门！新户注册领10元红包！";

        // 缩略图使用应用图标
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // The thumbnail is the launcher icon, turned into bytes by Util.bmpToByteArray.
        msg.thumbData = Util.bmpToByteArray(thumb);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // true posts to Moments (WXSceneTimeline); false sends to a chat (WXSceneSession).
        req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // 调用api接口，发送数据到微信
        iwxapi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to type, so requests sent at different times
        // get different tags. Example: "webpage" at 1234 ms gives "webpage1234", and a null type
        // gives just "1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static void startInviteActivity(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, InviteActivity.class);
        baseActivity.startActivity(intent);
    }
}
