/*
 * Lets the user enter an amount and choose one of two payment channels, then requests a payment
 * order from the server and passes the reply to PayUtil to start the matching payment SDK. The
 * launch intent fixes whether this is a plain recharge or a deposit, and which screen started it.
 * Once the server answers, those values are written to shared preferences along with the typed
 * amount so the result screen can read them. Each submit passes a runtime permission request
 * before any network call, and every network callback clears the loading indicator.
 */
package com.nordetec.www.ui.personal.wallet;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseFragment;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.util.PayUtil;
import com.nordetec.www.util.SharedPreferencesUtil;
import com.nordetec.www.util.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseTitleActivity implements View.OnClickListener {
  /**
   * True for a plain recharge, false for a deposit; it picks the title, the hint, the server
   * endpoint and the pay way saved on success.
   */
  private boolean mIsRecharge;
  private TextView mTvNext;
  private EditText mEtSum;
  /**
   * Origin code from the "key_from" extra, copied into preferences on success so the result screen
   * knows where back navigation should go.
   */
  private int mType;
  private LinearLayout mLlWeixin;
  private TextView mTvIconWeixin;
  private TextView mTvIconWeixinSelect;
  private LinearLayout mLlZhifubao;
  private TextView mTvIconZhifubao;
  private TextView mTvIconZhifubaoSelect;
  /**
   * Chosen channel, RECHARGE_INDEX_WEIXIN or RECHARGE_INDEX_ZHIFUBAO; onClick compares against it
   * before recoloring, so repeated taps on the same row change nothing.
   */
  private int mSelectIndex;
  /**
   * WeChat SDK handle, used here only to check whether the WeChat app is installed; it is created
   * and registered in onCreate before any click can reach it.
   */
  private IWXAPI iwxapi;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_recharge;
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
    initData();
    initViews();
    // Set after initViews, making weixin the default channel; the initial colors of the selection
    // icons come from the layout, not from this code.
    mSelectIndex = Constant.RECHARGE_INDEX_WEIXIN;
  }

  private void initData() {
    // Missing extras default to a plain recharge started from the main screen.
    mIsRecharge = getIntent().getBooleanExtra("key_type", true);
    mType = getIntent().getIntExtra("key_from", Constant.TYPE_FROM_MAIN);
  }

  private void initViews() {
    Typeface typeface = IconFontTypeFace.getTypeface();
    mEtSum = findViewById(R.id.et_sum);
    mLlWeixin = findViewById(R.id.ll_weixin);
    mLlWeixin.setOnClickListener(this);
    mTvIconWeixin = findViewById(R.id.tv_icon_weixin);
    mTvIconWeixin.setTypeface(typeface);
    mTvIconWeixinSelect = findViewById(R.id.tv_icon_weixin_select);
    mTvIconWeixinSelect.setTypeface(typeface);
    mLlZhifubao = findViewById(R.id.ll_zhifubao);
    mLlZhifubao.setOnClickListener(this);
    mTvIconZhifubao = findViewById(R.id.tv_icon_zhifubao);
    mTvIconZhifubao.setTypeface(typeface);
    mTvIconZhifubaoSelect = findViewById(R.id.tv_icon_zhifubao_select);
    mTvIconZhifubaoSelect.setTypeface(typeface);
    mTvNext = findViewById(R.id.tv_next);
    mTvNext.setOnClickListener(this);
    // Title and hint are set once here, because the mode does not change while the screen is open.
    if (mIsRecharge) {
      mTitle.setText("充值");
      mEtSum.setHint(R.string.recharge_et_hint);
    } else {
      mTitle.setText("押金充值");
      mEtSum.setHint(R.string.deposit_et_hint);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_weixin://微信充值
        // Focus is moved onto a non-editable view and the keyboard is hidden, so the amount field
        // stops editing when a channel row is tapped; the zhifubao case moves focus to this same
        // weixin icon.
        mTvIconWeixinSelect.setFocusable(true);
        mTvIconWeixinSelect.setFocusableInTouchMode(true);
        mTvIconWeixinSelect.requestFocus();
        mTvIconWeixinSelect.requestFocusFromTouch();
        hideSoftInput(mEtSum);
        if (mSelectIndex != Constant.RECHARGE_INDEX_WEIXIN) {
          mSelectIndex = Constant.RECHARGE_INDEX_WEIXIN;
          mTvIconWeixinSelect.setTextColor(ContextCompat.getColor(this, R.color.recharge_icon_select_color));
          mTvIconZhifubaoSelect.setTextColor(ContextCompat.getColor(this, R.color.recharge_icon_unselect_color));
        }
        break;
      case R.id.ll_zhifubao://阿里充值
        mTvIconWeixinSelect.setFocusable(true);
        mTvIconWeixinSelect.setFocusableInTouchMode(true);
        mTvIconWeixinSelect.requestFocus();
        mTvIconWeixinSelect.requestFocusFromTouch();
        hideSoftInput(mEtSum);
        if (mSelectIndex != Constant.RECHARGE_INDEX_ZHIFUBAO) {
          mSelectIndex = Constant.RECHARGE_INDEX_ZHIFUBAO;
          mTvIconZhifubaoSelect.setTextColor(ContextCompat.getColor(this, R.color.recharge_icon_select_color));
          mTvIconWeixinSelect.setTextColor(ContextCompat.getColor(this, R.color.recharge_icon_unselect_color));
        }
        break;
      case R.id.tv_next:
        // The amount goes to the server as the typed text; the parsed float serves only for
        // validation.
        final String money = mEtSum.getText().toString();
        float floatMoney;
        try {
          floatMoney = Float.parseFloat(money);
        } catch (Exception e) {
          e.printStackTrace();
          // Unparsable text such as "abc", or an empty field, becomes 0. The emptiness check below
          // runs first, so an empty field gets the empty-amount toast, and only non-empty text
          // that parses to zero or fails to parse, like "0.00" or "abc", gets the zero toast.
          floatMoney = 0f;
        }
        if (TextUtils.isEmpty(money)) {
          ToastUtils.showShortToast("金额不能为空");
        } else if (floatMoney == 0){
          ToastUtils.showShortToast("金额不能为0");
        } else {
          if (mSelectIndex == Constant.RECHARGE_INDEX_WEIXIN) {
            // The installed check runs before the permission request, so no permission dialog
            // appears when WeChat is missing.
            if (!iwxapi.isWXAppInstalled()) {
              ToastUtils.showShortToast("未安装微信，无法完成支付");
            } else {
              toWeixinPayWithPermission(money);
            }
          } else if (mSelectIndex == Constant.RECHARGE_INDEX_ZHIFUBAO) {
            toAliPayWithPermission(money);
          }
        }
        break;
      default:
        break;
    }
  }

  private void toWeixinPayWithPermission(final String money) {
    // requestRuntimePermission comes from the base activity; the payment request starts only from
    // onGranted, and onDenied just shows a toast without using the denied list.
    requestRuntimePermission(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
      new PermissionListener() {
        @Override
        public void onGranted() {
          toWeixinPay(money);
        }

        @Override
        public void onDenied(List<String> deniedPermissionList) {
          ToastUtils.showShortToast("权限被拒绝，无法完成支付");
        }
      });
  }

  private void toWeixinPay(final String money) {
    // The loading indicator is shown once per request and each callback below hides it, including
    // networkUnavailable, which shows no message here.
    showLoading();
    if (mIsRecharge) {
      NetTool.sendWeixinRechargeRequest(money, new NetworkCallBack() {
        @Override
        public void success(JSONObject data) throws JSONException {
          hideLoading();
          // Preferences are written before the SDK call, because the result screen reads the
          // amount, pay way and origin from them rather than from an intent.
          SharedPreferencesUtil.setRechargeMoney(money);
          SharedPreferencesUtil.setPayWay(Constant.TYPE_RECHARGE);
          SharedPreferencesUtil.setFromType(mType);
          PayUtil.weixinPay(RechargeActivity.this, data);
        }

        @Override
        public void tokenInvalid(String msg) {
          hideLoading();
          showNetToastUtil(msg);
          // After the toast, an invalid token sends the user to the login screen; the loading
          // indicator has already been hidden.
          HandleActivity.toLoginActivity(RechargeActivity.this);
        }

        @Override
        public void error(String msg) {
          hideLoading();
          showNetToastUtil(msg);
        }

        @Override
        public void networkUnavailable() {
          hideLoading();
        }
      });
    } else {
      NetTool.sendWeixinDeposit(money, new NetworkCallBack() {
        @Override
        public void success(JSONObject data) throws JSONException {
          hideLoading();
          SharedPreferencesUtil.setRechargeMoney(money);
          // Deposits save TYPE_DEPOSIT, which makes the result screen use its deposit texts and
          // its origin-based back navigation.
          SharedPreferencesUtil.setPayWay(Constant.TYPE_DEPOSIT);
          SharedPreferencesUtil.setFromType(mType);
          PayUtil.weixinPay(RechargeActivity.this, data);
        }

        @Override
        public void tokenInvalid(String msg) {
          hideLoading();
          showNetToastUtil(msg);
          HandleActivity.toLoginActivity(RechargeActivity.this);
        }

        @Override
        public void error(String msg) {
          hideLoading();
          showNetToastUtil(msg);
        }

        @Override
        public void networkUnavailable() {
          hideLoading();
        }
      });
    }
  }

  private void toAliPayWithPermission(final String money) {
    requestRuntimePermission(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
      new PermissionListener() {
        @Override
        public void onGranted() {
          toAliPay(money);
        }

        @Override
        public void onDenied(List<String> deniedPermissionList) {
          ToastUtils.showShortToast("权限被拒绝，无法完成支付");
        }
      });
  }

  private void toAliPay(final String money) {
    showLoading();
    if (mIsRecharge) {
      NetTool.sendAliRechargeRequest(money, new NetworkCallBack() {
        @Override
        public void success(JSONObject data) throws JSONException {
          hideLoading();
          SharedPreferencesUtil.setRechargeMoney(money);
          SharedPreferencesUtil.setPayWay(Constant.TYPE_RECHARGE);
          SharedPreferencesUtil.setFromType(mType);
          // The reply must contain a "data" object with a "body" string; a missing key throws
          // JSONException out of this callback after the preferences have already been written.
          String body = data.getJSONObject("data").getString("body");
          PayUtil.aliPay(RechargeActivity.this, body);
        }

        @Override
        public void tokenInvalid(String msg) {
          hideLoading();
          showNetToastUtil(msg);
          HandleActivity.toLoginActivity(RechargeActivity.this);
        }

        @Override
        public void error(String msg) {
          hideLoading();
          showNetToastUtil(msg);
        }

        @Override
        public void networkUnavailable() {
          hideLoading();
        }
      });
    } else {
      // Same steps as the recharge branch above, but against the deposit endpoint and saving
      // TYPE_DEPOSIT.
      NetTool.sendZhifubaoDeposit(money, new NetworkCallBack() {
        @Override
        public void success(JSONObject data) throws JSONException {
          hideLoading();
          SharedPreferencesUtil.setRechargeMoney(money);
          SharedPreferencesUtil.setPayWay(Constant.TYPE_DEPOSIT);
          SharedPreferencesUtil.setFromType(mType);
          String body = data.getJSONObject("data").getString("body");
          PayUtil.aliPay(RechargeActivity.this, body);
        }

        @Override
        public void tokenInvalid(String msg) {
          hideLoading();
          showNetToastUtil(msg);
          HandleActivity.toLoginActivity(RechargeActivity.this);
        }

        @Override
        public void error(String msg) {
          hideLoading();
          showNetToastUtil(msg);
        }

        @Override
        public void networkUnavailable() {
          hideLoading();
        }
      });
    }
  }

  private void hideSoftInput(EditText editText) {
    // The keyboard is dismissed through the edit field's window token, which belongs to the whole
    // window, so it still applies after focus has moved to another view.
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }

  /**
   * Opened from the wallet in either mode; the result is delivered to the calling activity under
   * requestCode.
   */
  public static void startRechargeActivityForResult(BaseActivity baseActivity, boolean isRecharge, int requestCode) {
    Intent intent = new Intent(baseActivity, RechargeActivity.class);
    intent.putExtra("key_type", isRecharge);
    intent.putExtra("key_from", Constant.TYPE_FROM_WALLET);
    baseActivity.startActivityForResult(intent, requestCode);
  }


  /**
   * Deposit started from the main screen without expecting a result; the origin TYPE_FROM_MAIN
   * makes the result screen's back navigation open the root screen.
   */
  public static void startDepositActivityFromMain(BaseActivity baseActivity) {
    Intent intent = new Intent(baseActivity, RechargeActivity.class);
    intent.putExtra("key_type", false);
    intent.putExtra("key_from", Constant.TYPE_FROM_MAIN);
    baseActivity.startActivity(intent);
  }

  /**
   * Deposit for the to-rider flow; starting through the fragment routes the result to that
   * fragment, while baseActivity serves only as the intent's context.
   */
  public static void startRechargeActivityForResult(BaseActivity baseActivity, BaseFragment baseFragment, int requestCode) {
    Intent intent = new Intent(baseActivity, RechargeActivity.class);
    intent.putExtra("key_type", false);
    intent.putExtra("key_from", Constant.TYPE_FROM_TO_RIDER);
    baseFragment.startActivityForResult(intent, requestCode);
  }
}
