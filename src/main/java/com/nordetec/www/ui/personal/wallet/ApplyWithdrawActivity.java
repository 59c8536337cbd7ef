/*
 * Lets the user withdraw from the card whose id arrives in the launch intent, or unbind that card
 * from the title bar's right button. onCreate reads the id before building the views, so both
 * network calls can use it. A commit tap validates the amount and phone, then asks for
 * confirmation, and only then sends the withdraw request. The raw amount text in mMoney is shared
 * by the confirmation title, the request and the values saved on success. Both requests show a
 * loading indicator that every callback branch hides.
 */
package com.nordetec.www.ui.personal.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.MyTool;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.util.SharedPreferencesUtil;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.util.Util;
import com.nordetec.www.view.EditTextWithClear;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyWithdrawActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Intent extra holding the card id; startApplyWithdrawActivity writes it and initData reads
     * it.
     */
    private static final String KEY_ID = "key_id";

    /**
     * Span over the protocol text. A tap opens a dialog the user cannot cancel, listing the
     * withdrawal terms: withdrawals happen on the 8th, 18th and 28th, the balance must exceed the
     * deposit, and the amount must be a multiple of 100.
     */
    private ClickableSpan mProtocolClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            showDialog("服务协议",
                    "1.为了保证服务质量，每月8日、18日、28日为提现日。\n2.账户余额必须高于您的押金金额。\n3.提现金额必须为整百数。",
                    "同意");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Drops the underline, so the link shows only through the colour span set in
            // initViews.
            ds.setUnderlineText(false);
        }
    };

    /**
     * Card id, or 0 when the intent lacks the extra; sent with both the withdraw and the unbind
     * request.
     */
    private int mId;
    private EditTextWithClear mEtMoney;
    private EditTextWithClear mEtPhone;
    private TextView mTvCommit;
    /**
     * Amount exactly as typed, captured on commit and reused in the dialog title, the request body
     * and the success handler.
     */
    private String mMoney;
    private TextView mTvProtocol;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_withdraw;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews so mId is set before any button can be tapped.
        initData();
        initViews();
    }

    private void initData() {
        mId = getIntent().getIntExtra(KEY_ID, 0);
    }

    private void initViews() {
        mTitle.setText("申请提现");
        mRightBtn.setText("解除绑定");
        mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightBtn.setOnClickListener(this);

        mEtMoney = findViewById(R.id.et_money);

        mEtPhone = findViewById(R.id.et_phone);
        mEtPhone.setText(UserInfo.currentPhone());

        mTvProtocol = findViewById(R.id.tv_protocol);
        SpannableString protocolSs = new SpannableString(getString(R.string.add_card_protocol));
        ForegroundColorSpan fcs = new ForegroundColorSpan(Util.getResColor(R.color.tv_me_bg_color));
        // Both spans start at index 2, so the first two characters keep the default style and
        // cannot be clicked; the string must be at least two characters long.
        protocolSs.setSpan(fcs, 2, protocolSs.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolSs.setSpan(mProtocolClickableSpan, 2, protocolSs.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // ClickableSpan only receives taps with LinkMovementMethod; the transparent highlight
        // hides the press flash.
        mTvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        mTvProtocol.setHighlightColor(Util.getResColor(android.R.color.transparent));
        mTvProtocol.setText(protocolSs);

        mTvCommit = findViewById(R.id.tv_commit);
        mTvCommit.setOnClickListener(this);
    }

    private void showDialog(String title, String message, String positiveText) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, null)
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_right:
                showDeleteDialog();
                break;
            case R.id.tv_commit:
                // Checks run in order, and the first failure shows a toast and stops: empty
                // amount, non-hundred amount, empty phone, invalid phone.
                mMoney = mEtMoney.getText().toString();
                if (TextUtils.isEmpty(mMoney)) {
                    ToastUtils.showShortToast("请输入金额");
                    break;
                }
                String phone = mEtPhone.getText().toString();

                int money;
                try {
                    money = Integer.parseInt(mMoney);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // Non-numeric or out-of-int-range text becomes 0, which the next check
                    // rejects.
                    money = 0;
                }
                // For example, "150" leaves remainder 50 and is rejected, while "200" passes.
                if (money % 100 != 0 || money == 0) {
                    ToastUtils.showShortToast("请输入整百金额");
                    break;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShortToast("请输入手机号");
                    break;
                }
                if (!MyTool.isMobileNO(phone)) {
                    ToastUtils.showShortToast("请输入有效的手机号");
                    break;
                }
                // Nothing is sent until the user confirms in this dialog.
                showWithdrawDialog();
                break;
            default:
                break;
        }
    }

    private void showWithdrawDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提现" + mMoney + "元")
                .setMessage("该提现请求，将在10个工作日内处理")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendWithdraw();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void sendWithdraw() {
        showLoading();
        // The id goes as a string and the amount as the unparsed text.
        NetTool.sendWithdrawRequest(String.valueOf(mId), mMoney, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();
                // On success, stores the amount and sets the pay way to TYPE_RECHARGE, shows the
                // server's "mag" message, opens the result screen in WITHDRAW_PROGRESS mode and
                // closes this one.
                SharedPreferencesUtil.setRechargeMoney(mMoney);
                SharedPreferencesUtil.setPayWay(Constant.TYPE_RECHARGE);
                String mag = data.getString("mag");
                showNetToastUtil(mag);
                PayResultActivity.startPayResultActivity(ApplyWithdrawActivity.this, Constant.WITHDRAW_PROGRESS);
                finish();
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                // An invalid token sends the user to the login screen after the message.
                HandleActivity.toLoginActivity(ApplyWithdrawActivity.this);
            }

            @Override
            public void error(String mag) {
                hideLoading();
                showNetToastUtil(mag);
            }

            @Override
            public void networkUnavailable() {
                // No network only hides the loader, with no toast.
                hideLoading();
            }
        });
    }

    private void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setTitle("解除绑定")
                .setMessage("是否解除该卡的绑定？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendDeleteCard();
                    }
                })
                .setNegativeButton("否", null)
                .show();
    }

    private void sendDeleteCard() {
        showLoading();
        // Unlike the withdraw call, this one passes the id as an int.
        NetTool.sendDeleteCardRequest(mId, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();
                String mag = data.getString("mag");
                showNetToastUtil(mag);
                // Closes the screen once the card is unbound.
                finish();
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(ApplyWithdrawActivity.this);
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
     * Starts the screen for a result under the caller's requestCode, carrying the card id.
     */
    public static void startApplyWithdrawActivity(BaseActivity baseActivity, int id, int requestCode) {
        Intent intent = new Intent(baseActivity, ApplyWithdrawActivity.class);
        intent.putExtra(KEY_ID, id);
        baseActivity.startActivityForResult(intent, requestCode);
    }
}
