/*
 * Lets the user add a bank card by entering a holder name, a card number, a bank type and a phone
 * number, then sends them to the server. The bank type field is filled from a separate picker
 * screen, whose returned position indexes the local BANK table. Tapping apply runs the field
 * checks in a fixed order, asks for confirmation, then sends the request with a loading indicator.
 * The indicator is hidden in every callback. The insurance and protocol texts carry clickable
 * spans that open cancel-proof info dialogs.
 */
package com.nordetec.www.ui.personal.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.tool.MyTool;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.util.CacheUtils;
import com.nordetec.www.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardActivity extends BaseTitleActivity implements View.OnClickListener {

    private EditText mEtName;
    private TextView mTvIconExplain;
    private EditText mEtNumber;
    private EditText mEtType;
    private TextView mTvIconEnter;
    private EditText mEtPhone;
    private TextView mTvInsurance;
    private TextView mTvProtocol;
    private TextView mTvApply;

    /**
     * Indexed by the position the bank picker returns, so that position must fall in 0..4 or
     * onActivityResult fails on the array lookup.
     */
    private static final String[] BANK = new String[]{"农业银行", "中国银行", "工商银行", "交通银行", "建设银行"};
    /**
     * Request code for the bank picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_BANK = 100;

    /**
     * Last chosen bank index, passed back to the picker so it can start on the current choice; 0
     * until a pick is returned.
     */
    private int mSelectPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_card;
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
        Typeface icon = IconFontTypeFace.getTypeface();

        mTitle.setText("添加银行卡");

        mEtName = findViewById(R.id.et_name);

        mTvIconExplain = findViewById(R.id.tv_icon_explain);
        mTvIconExplain.setTypeface(icon);
        mTvIconExplain.setOnClickListener(this);

        mEtNumber = findViewById(R.id.et_number);

        mEtType = findViewById(R.id.et_type);
        // Not focusable, so a tap does not open the keyboard; it reaches onClick and opens the
        // bank picker instead.
        mEtType.setFocusable(false);
        mEtType.setOnClickListener(this);

        mTvIconEnter = findViewById(R.id.tv_icon_enter);
        mTvIconEnter.setTypeface(icon);

        mEtPhone = findViewById(R.id.et_phone);

        mTvInsurance = findViewById(R.id.tv_insurance);
        SpannableString insuranceSs = new SpannableString(getString(R.string.add_card_insurance));
        // The link covers only the last six characters of the string resource, so that text must
        // be at least six characters long or setSpan throws.
        insuranceSs.setSpan(mInsuranceClickableSpan, insuranceSs.length() - 6, insuranceSs.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvInsurance.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped link from flashing a background colour.
        mTvInsurance.setHighlightColor(getResColor(android.R.color.transparent));
        mTvInsurance.setText(insuranceSs);

        mTvProtocol = findViewById(R.id.tv_protocol);
        SpannableString protocolSs = new SpannableString(getString(R.string.add_card_protocol));
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResColor(R.color.tv_me_bg_color));
        // Colour and click share the range from index 2 to the end, so the first two characters
        // stay plain and can't be tapped.
        protocolSs.setSpan(fcs, 2, protocolSs.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolSs.setSpan(mProtocolClickableSpan, 2, protocolSs.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        mTvProtocol.setHighlightColor(getResColor(android.R.color.transparent));
        mTvProtocol.setText(protocolSs);

        mTvApply = findViewById(R.id.tv_apply);
        mTvApply.setOnClickListener(this);
    }

    /**
     * Started for a result, so the caller receives the request code it passes here when this
     * screen finishes.
     */
    public static void startAddCardActivity(BaseActivity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, AddCardActivity.class);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_type:
                // Passes the current selection; the choice comes back through onActivityResult
                // with REQUEST_CODE_SELECT_BANK.
                SelectBankActivity.startSelectBankActivityForResult(this,
                        mSelectPosition, REQUEST_CODE_SELECT_BANK);
                break;
            case R.id.tv_apply:
                // Checks run in order and stop at the first failure, showing one toast; the
                // confirm dialog opens only when every check passes. A card number has to be
                // non-empty before MyTool.checkCardNumber sees it, and a phone number before
                // MyTool.isMobileNO.
                if ("".equals(mEtName.getText().toString())) {
                    ToastUtils.showShortToast("请输入持卡人姓名");
                } else if ("".equals(mEtNumber.getText().toString())) {
                    ToastUtils.showShortToast("请输入银行卡号");
                } else if (!MyTool.checkCardNumber(mEtNumber.getText().toString())) {
                    ToastUtils.showShortToast("请输入有效的银行卡号");
                } else if ("".equals(mEtType.getText().toString())) {
                    ToastUtils.showShortToast("请选择银行卡类型");
                } else if ("".equals(mEtPhone.getText().toString())) {
                    ToastUtils.showShortToast("请输入手机号");
                } else if (!MyTool.isMobileNO(mEtPhone.getText().toString())) {
                    ToastUtils.showShortToast("请输入正确的手机号");
                } else {
                    showAddCardDialog();
                }
                break;
            case R.id.tv_icon_explain:
                showDialog("持卡人说明",
                        "为保证账号资金安全，只能绑定认证用户本人的银行卡",
                        "知道了");
                break;
            default:
                break;
        }
    }

    private void showAddCardDialog() {
        new AlertDialog.Builder(this)
                .setTitle("确认")
                .setMessage("确认绑定" + mEtNumber.getText().toString() + "该银行卡")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button sends; the negative button has no listener and
                        // just closes the dialog.
                        sendAddCard();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void sendAddCard() {
        // The loading indicator shown here is hidden as the first step of each of the four
        // callbacks below.
        showLoading();
        NetTool.sendAddCardRequest(mEtNumber.getText().toString(),
                mEtType.getText().toString(),
                mEtName.getText().toString(),
                mEtPhone.getText().toString(),
                new NetworkCallBack() {
                    @Override
                    public void success(JSONObject data) throws JSONException {
                        hideLoading();
                        // The server's message is read from the "mag" key; if it is missing,
                        // getString throws JSONException out of success after the loading
                        // indicator is already hidden.
                        String mag = data.getString("mag");
                        showNetToastUtil(mag);
                        // Closes the screen only after a successful add; error paths keep the form
                        // so the user can retry.
                        finish();
                    }

                    @Override
                    public void tokenInvalid(String mag) {
                        hideLoading();
                        showNetToastUtil(mag);
                        // A rejected token sends the user to the login screen after showing the
                        // server's message.
                        HandleActivity.toLoginActivity(AddCardActivity.this);
                    }

                    @Override
                    public void error(String mag) {
                        hideLoading();
                        showNetToastUtil(mag);
                    }

                    @Override
                    public void networkUnavailable() {
                        // No toast here, only the indicator is cleared.
                        hideLoading();
                    }
                });
    }

    private ClickableSpan mProtocolClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            showDialog("服务协议",
                    "为保证账号资金安全，请认真核对银行卡信息。",
                    "同意");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Removes the underline that ClickableSpan draws by default; the colour comes from the
            // separate ForegroundColorSpan.
            ds.setUnderlineText(false);
        }
    };

    /**
     * Unlike the protocol span, this one keeps the default ClickableSpan drawing, so its text gets
     * the link colour and underline.
     */
    private ClickableSpan mInsuranceClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            showDialog("安全保障",
                    "1.安全保障：账号保护、实时监控、紧急冻结等多重金融安全保障。" +
                            "\n2.了解详情：请致电示例平台客服。" +
                            CacheUtils.getCustomerService(),
                    "知道了");
        }
    };

    /**
     * Shared by the explain icon and both spans. setCancelable(false) means a back press or
     * outside tap won't close it; the button, which has no listener, dismisses it.
     */
    private void showDialog(String title, String message, String positiveText) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, null)
                .show();
    }

    /**
     * ContextCompat resolves the colour on every API level without calling the deprecated
     * Resources.getColor(int).
     */
    private int getResColor(@ColorRes int colorId) {
        return ContextCompat.getColor(this, colorId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_BANK:
                // A cancelled pick or missing intent leaves both the field and mSelectPosition
                // unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    // With no "key_select_position" extra the default 0 selects the first BANK
                    // entry.
                    mSelectPosition = data.getIntExtra("key_select_position", 0);
                    mEtType.setText(BANK[mSelectPosition]);
                }
                break;
            default:
                break;
        }
    }
}
