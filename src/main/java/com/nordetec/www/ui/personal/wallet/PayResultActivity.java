/*
 * Shows the outcome of a payment flow. The launching intent supplies only a result state; the
 * amount, the payment kind and the originating screen are read back from shared preferences, which
 * the recharge screen stores just before handing off to a payment SDK. onCreate reads those
 * inputs, binds the views, then fills each text, color and visibility from one branch chosen by
 * payment kind and state. Back navigation, by the system key or the title bar's left button, uses
 * the same kind and origin values to pick the screen to open next.
 */
package com.nordetec.www.ui.personal.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.ui.home.RootActivity;
import com.nordetec.www.ui.personal.training.ToRiderActivity;
import com.nordetec.www.util.SharedPreferencesUtil;
import com.nordetec.www.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PayResultActivity extends BaseTitleActivity implements View.OnClickListener {
  /**
   * Result code from the "key_pay_state" extra, matched against Constant.PAY_SUCCESS, PAY_FAIL,
   * PAY_CANCEL and WITHDRAW_PROGRESS.
   */
  private int mState;
  /**
   * Payment kind read from preferences; only Constant.TYPE_RECHARGE selects the recharge texts,
   * and any other value is handled as a deposit.
   */
  private int mPayWay;
  /**
   * Originating screen read from preferences, consulted only when navigating back from a deposit
   * result.
   */
  private int mType;
  private TextView mTvResult;
  private TextView mName;
  private TextView mTvTime;
  private TextView mTvResultIcon;
  private TextView mTvMoney;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_pay_result;
  }

  @Override
  protected boolean canBack() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Order matters: setState reads the fields filled by initData and writes to the views found by
    // initViews, so reordering these calls would dereference null fields.
    initData();
    initViews();
    setState();
  }

  private void initData() {
    // A missing extra falls back to PAY_FAIL, so the screen shows the failure texts instead of
    // staying unfilled.
    mState = getIntent().getIntExtra("key_pay_state", Constant.PAY_FAIL);
    mPayWay = SharedPreferencesUtil.getPayWay();
    mType = SharedPreferencesUtil.getFromType();
  }

  private void initViews() {
    mLeftBtn.setOnClickListener(this);
    Typeface typeface = IconFontTypeFace.getTypeface();
    mTvResult = findViewById(R.id.tv_recharge_result);
    mTvResultIcon = findViewById(R.id.tv_recharge_result_icon);
    // The result icon is a glyph from an icon font, so its string resources render as symbols only
    // with this typeface.
    mTvResultIcon.setTypeface(typeface);
    mTvMoney = findViewById(R.id.tv_recharge_result_money);
    mName = findViewById(R.id.tv_name);
    mTvTime = findViewById(R.id.tv_recharge_result_time);
  }

  private void setState() {
    String name;
    // Uses the real name, and falls back to the nickname only when the real name is null or empty.
    if (!TextUtils.isEmpty(UserInfo.currentRealName())) {
      name = UserInfo.currentRealName();
    } else {
      name = UserInfo.currentNickName();
    }
    // The title reflects the flow: this recharge branch uses "充值", or "提现" for a withdrawal, while
    // the deposit branch always uses "押金充值".
    if (mPayWay == Constant.TYPE_RECHARGE) {
      switch (mState) {
        case Constant.PAY_SUCCESS:
          mTitle.setText("充值");
          int successColor = Util.getResColor(R.color.recharge_result_success_color);
          mTvResult.setTextColor(successColor);
          mTvResult.setText(R.string.recharge_result_success);
          mTvResultIcon.setTextColor(successColor);
          mTvResultIcon.setText(R.string.recharge_result_icon_success);
          mName.setText(getString(R.string.recharge_result_user, name));
          // The amount is the text the user typed on the recharge screen, inserted into the money
          // format string unchanged.
          String payMoney = SharedPreferencesUtil.getRechargeMoney();
          mTvMoney.setTextColor(successColor);
          mTvMoney.setText(getString(R.string.recharge_result_money, payMoney));
          mTvMoney.setVisibility(View.VISIBLE);
          mTvTime.setText(getString(R.string.recharge_result_success_with_time, getCurrentTime()));
          break;
        case Constant.PAY_FAIL:
          mTitle.setText("充值");
          int failColor = Util.getResColor(R.color.recharge_result_fail_color);
          mTvResult.setTextColor(failColor);
          mTvResult.setText(R.string.recharge_result_fail);
          mTvResultIcon.setTextColor(failColor);
          mTvResultIcon.setText(R.string.recharge_result_icon_fail);
          mName.setText(getString(R.string.recharge_result_user, name));
          // INVISIBLE rather than GONE keeps the money row's space in the layout while hiding it.
          mTvMoney.setVisibility(View.INVISIBLE);
          mTvTime.setText(getString(R.string.recharge_result_fail_with_time, getCurrentTime()));
          break;
        case Constant.PAY_CANCEL:
          mTitle.setText("充值");
          int cancelColor = Util.getResColor(R.color.recharge_result_fail_color);
          mTvResult.setTextColor(cancelColor);
          mTvResult.setText(R.string.recharge_result_cancel);
          mTvResultIcon.setTextColor(cancelColor);
          mTvResultIcon.setText(R.string.recharge_result_icon_fail);
          mName.setText(getString(R.string.recharge_result_user, name));
          mTvMoney.setVisibility(View.INVISIBLE);
          mTvTime.setText(getString(R.string.recharge_result_cancel_with_time, getCurrentTime()));
          break;
        // Withdrawal progress exists only in this recharge branch; it shows the amount like a
        // success, but with its own color, icon and texts.
        case Constant.WITHDRAW_PROGRESS:
          mTitle.setText("提现");
          int color = Util.getResColor(R.color.withdraw_result_color);
          mTvResult.setTextColor(color);
          mTvResult.setText(R.string.withdraw_result_text);
          mTvResultIcon.setTextColor(color);
          mTvResultIcon.setText(R.string.withdraw_result_icon);
          mName.setText(getString(R.string.recharge_result_user, name));
          String withdrawMoney = SharedPreferencesUtil.getRechargeMoney();
          mTvMoney.setTextColor(color);
          mTvMoney.setText(getString(R.string.recharge_result_money, withdrawMoney));
          mTvMoney.setVisibility(View.VISIBLE);
          mTvTime.setText(getString(R.string.withdraw_result_with_time, getCurrentTime()));
          break;
        default:
          break;
      }
    } else {
      // Every payment kind other than TYPE_RECHARGE lands here, and this branch has no
      // WITHDRAW_PROGRESS case.
      switch (mState) {
        case Constant.PAY_SUCCESS:
          mTitle.setText("押金充值");
          int successColor = Util.getResColor(R.color.recharge_result_success_color);
          mTvResult.setTextColor(successColor);
          mTvResult.setText(R.string.recharge_result_success);
          mTvResultIcon.setTextColor(successColor);
          mTvResultIcon.setText(R.string.recharge_result_icon_success);
          mName.setText(getString(R.string.recharge_result_user, name));
          String payMoney = SharedPreferencesUtil.getRechargeMoney();
          mTvMoney.setTextColor(successColor);
          mTvMoney.setText(getString(R.string.recharge_result_money, payMoney));
          mTvMoney.setVisibility(View.VISIBLE);
          mTvTime.setText(getString(R.string.recharge_result_success_with_time, getCurrentTime()));
          break;
        case Constant.PAY_FAIL:
          mTitle.setText("押金充值");
          int failColor = Util.getResColor(R.color.recharge_result_fail_color);
          mTvResult.setTextColor(failColor);
          mTvResult.setText(R.string.recharge_result_fail);
          mTvResultIcon.setTextColor(failColor);
          mTvResultIcon.setText(R.string.recharge_result_icon_fail);
          mName.setText(getString(R.string.recharge_result_user, name));
          mTvMoney.setVisibility(View.INVISIBLE);
          mTvTime.setText(getString(R.string.recharge_result_fail_with_time, getCurrentTime()));
          break;
        case Constant.PAY_CANCEL:
          mTitle.setText("押金充值");
          int cancelColor = Util.getResColor(R.color.recharge_result_fail_color);
          mTvResult.setTextColor(cancelColor);
          mTvResult.setText(R.string.recharge_result_cancel);
          mTvResultIcon.setTextColor(cancelColor);
          mTvResultIcon.setText(R.string.recharge_result_icon_fail);
          mName.setText(getString(R.string.recharge_result_user, name));
          mTvMoney.setVisibility(View.INVISIBLE);
          mTvTime.setText(getString(R.string.recharge_result_cancel_with_time, getCurrentTime()));
          break;
        // An unrecognized state leaves every view exactly as inflated from the layout.
        default:
          break;
      }
    }

  }


  /**
   * Formats the moment of the call, not the payment's own time, as year-month-day hour:minute on a
   * 24-hour clock in the device locale.
   */
  private String getCurrentTime() {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    return sdf.format(new Date());
  }

  @Override
  public void onBackPressed() {
    // Recharge results reopen the wallet, except a withdrawal in progress, which falls through to
    // the inherited back behavior.
    if (mPayWay == Constant.TYPE_RECHARGE) {
      if (mState != Constant.WITHDRAW_PROGRESS) {
        WalletActivity.startWalletActivity(this);
      } else {
        super.onBackPressed();
      }
    } else {
      // Deposit results return to the screen that started the deposit: the to-rider screen, the
      // wallet, or the root screen for any other origin, including TYPE_FROM_MAIN.
      if (mType == Constant.TYPE_FROM_TO_RIDER) {
        ToRiderActivity.startToRiderActivity(this);
      } else if (mType == Constant.TYPE_FROM_WALLET) {
        WalletActivity.startWalletActivity(this);
      } else {
        RootActivity.startRootActivity(this);
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Mirrors onBackPressed so the title bar's back arrow and the system back key lead to the
      // same screen; a change to one must be copied to the other.
      case R.id.nav_left://返回按键
        if (mPayWay == Constant.TYPE_RECHARGE) {
          if (mState != Constant.WITHDRAW_PROGRESS) {
            WalletActivity.startWalletActivity(this);
          } else {
            // Calls the superclass back handling directly, skipping this class's override; the
            // outcome matches only because that override would take this same branch.
            super.onBackPressed();
          }
        } else {
          if (mType == Constant.TYPE_FROM_TO_RIDER) {
            ToRiderActivity.startToRiderActivity(this);
          } else if (mType == Constant.TYPE_FROM_WALLET) {
            WalletActivity.startWalletActivity(this);
          } else {
            RootActivity.startRootActivity(this);
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * The state is the only value in the intent; amount, kind and origin must already be in
   * preferences, or the screen shows values left from an earlier payment.
   */
  public static void startPayResultActivity(Context context, int state) {
    Intent intent = new Intent(context, PayResultActivity.class);
    intent.putExtra("key_pay_state", state);
    // FLAG_ACTIVITY_NO_USER_ACTION keeps the activity being left from receiving onUserLeaveHint
    // for this switch, since it was not started by the user.
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    context.startActivity(intent);
  }
}
