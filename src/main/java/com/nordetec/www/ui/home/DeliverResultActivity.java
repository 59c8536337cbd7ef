/*
 * Shows the summary screen after a delivery finishes, built from a JSON string passed in the
 * launching intent. The static starters put that JSON under "key_order", initData parses it into
 * the order, income and remaining order count, initViews binds the text views, and setData fills
 * them. onCreate must run these in that order, because setData reads the parsed fields and writes
 * into the bound views. The continue button and the back key both lead to RootActivity instead of
 * returning to the previous screen.
 */
package com.nordetec.www.ui.home;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.Order;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.personal.wallet.IncomeExpensesActivity;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.util.Util;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送结果页面
 */
public class DeliverResultActivity extends BaseActivity implements View.OnClickListener {

    private Order mOrder;
    private String mIncome;
    private int mNumber;
    private TextView mTvIncome, mTvDistance, mTvIconCarLeft, mTvIconCarRight;
    private TextView mTvTipIcon, mTvPriceTip, mTvWeatherIcon, mTvPriceWeather, mTvCarIcon, mTvPriceCar;
    private TextView mTvOrderCount, mTvContinue;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deliver_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing runs first because setData reads mOrder, mIncome and mNumber, and views are
        // bound before setData writes into them.
        initData();
        initViews();
        setData();
    }

    /**
     * Expects JSON with an order object under "data", plus "income" and "number" keys. On a
     * JSONException the fields keep whatever was set before the failing key. For example, if
     * "income" is missing, mOrder is already parsed, but mIncome stays null and mNumber stays 0.
     */
    private void initData() {
        Gson gson = new Gson();
        String jsonData = getIntent().getStringExtra("key_order");
        try {
            JSONObject data = new JSONObject(jsonData);
            JSONObject orderObject = data.getJSONObject("data");
            mOrder = gson.fromJson(orderObject.toString(), Order.class);
            mIncome = data.getString("income");
            mNumber = data.getInt("number");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initViews() {
        // The car, tip, weather and car-fee icon views get the icon-font typeface so their glyph
        // text renders as icons; the price and count views keep the default font.
        Typeface icon = IconFontTypeFace.getTypeface();

        mTvIncome = findViewById(R.id.tv_income);
        mTvDistance = findViewById(R.id.tv_distance);
        mTvIconCarLeft = findViewById(R.id.tv_icon_car_left);
        mTvIconCarLeft.setTypeface(icon);
        mTvIconCarRight = findViewById(R.id.tv_icon_car_right);
        mTvIconCarRight.setTypeface(icon);
        mTvTipIcon = findViewById(R.id.tv_icon_tip);
        mTvTipIcon.setTypeface(icon);
        mTvPriceTip = findViewById(R.id.tv_price_tip);
        mTvWeatherIcon = findViewById(R.id.tv_icon_weather);
        mTvWeatherIcon.setTypeface(icon);
        mTvPriceWeather = findViewById(R.id.tv_price_weather);
        mTvCarIcon = findViewById(R.id.tv_icon_car);
        mTvCarIcon.setTypeface(icon);
        mTvPriceCar = findViewById(R.id.tv_price_car);
        mTvOrderCount = findViewById(R.id.tv_order_count);
        mTvContinue = findViewById(R.id.tv_continue);
        mTvContinue.setOnClickListener(this);
    }

    private void setData() {
        // A missing order means parsing failed, so only a toast is shown and the views keep their
        // layout defaults.
        if (mOrder == null) {
            ToastUtils.showShortToast("出现错误了");
        } else {
            float income;
            // An empty or unparseable income becomes 0. For example, "12.5" is shown through the
            // resource format as 12.5, while "abc" is shown as 0.
            if (TextUtils.isEmpty(mIncome)) {
                income = 0;
            } else {
                try {
                    income = Float.parseFloat(mIncome);
                } catch (Exception e) {
                    income = 0;
                    e.printStackTrace();
                }
            }
            mTvIncome.setText(getString(R.string.deliver_result_income, income));

            float distance;
            // Distance uses the same fallback as income: an empty or non-numeric value is shown as
            // 0.
            if (TextUtils.isEmpty(mOrder.getDistance())) {
                distance = 0;
            } else {
                try {
                    distance = Float.parseFloat(mOrder.getDistance());
                } catch (Exception e) {
                    distance = 0;
                    e.printStackTrace();
                }
            }
            mTvDistance.setText(getString(R.string.deliver_result_all_distance, distance));


            String bountyMoney = mOrder.getBountymoney();
            Log.d("DeliverResult", "bounty = " + bountyMoney);
            // An empty bounty is treated as "0". Only the exact string "0" counts as no bounty and
            // gets the muted colours; for example, "0.00" gets the orange price and the selected
            // icon colour.
            if (TextUtils.isEmpty(bountyMoney)) {
                bountyMoney = "0";
            }
            mTvPriceTip.setText(getString(R.string.deliver_result_price_suffix, bountyMoney));
            if ("0".equals(bountyMoney)) {
                mTvPriceTip.setTextColor(Util.getResColor(R.color.tv_from_bg_color));
                mTvTipIcon.setTextColor(Util.getResColor(R.color.deliver_result_plus_unselect_color));
            } else {
                mTvPriceTip.setTextColor(Util.getResColor(R.color.orange_color));
                mTvTipIcon.setTextColor(Util.getResColor(R.color.deliver_result_plus_select_color));
            }
            String badWeather = mOrder.getBadweather();
            Log.d("DeliverResult", "badWeather = " + badWeather);
            if (TextUtils.isEmpty(badWeather)) {
                badWeather = "0";
            }
            // With no bad-weather fee, only the amount is shown. Otherwise the weather format also
            // inserts the order's weather state next to the amount.
            if ("0".equals(badWeather)) {
                mTvPriceWeather.setTextColor(Util.getResColor(R.color.tv_from_bg_color));
                mTvPriceWeather.setText(getString(R.string.deliver_result_price_suffix, badWeather));
                mTvWeatherIcon.setTextColor(Util.getResColor(R.color.deliver_result_plus_unselect_color));
            } else {
                mTvPriceWeather.setTextColor(Util.getResColor(R.color.orange_color));
                String stateWeather = mOrder.getStateweather();
                mTvPriceWeather.setText(getString(R.string.deliver_result_price_weather, badWeather, stateWeather));
                mTvWeatherIcon.setTextColor(Util.getResColor(R.color.deliver_result_plus_select_color));
            }

            String carMoney = mOrder.getCarmoney();
            Log.d("DeliverResult", "carMoney = " + carMoney);
            // The car fee follows the same rule as the bounty: empty becomes "0", and only an
            // exact "0" gets the muted colours.
            if (TextUtils.isEmpty(carMoney)) {
                carMoney = "0";
            }
            mTvPriceCar.setText(getString(R.string.deliver_result_price_suffix, carMoney));
            if ("0".equals(carMoney)) {
                mTvPriceCar.setTextColor(Util.getResColor(R.color.tv_from_bg_color));
                mTvCarIcon.setTextColor(Util.getResColor(R.color.deliver_result_plus_unselect_color));
            } else {
                mTvPriceCar.setTextColor(Util.getResColor(R.color.orange_color));
                mTvCarIcon.setTextColor(Util.getResColor(R.color.deliver_result_plus_select_color));
            }

            // A positive count shows how many orders remain. At zero or below, the finished
            // message is shown and its last two characters become a link to the income and
            // expenses screen.
            if (mNumber > 0) {
                mTvOrderCount.setText(getString(R.string.deliver_result_order_count, mNumber));
            } else {
                SpannableString orderCountSs = new SpannableString(getString(R.string.deliver_result_task_finish));
                orderCountSs.setSpan(mIncomeClickableSpan, orderCountSs.length() - 2, orderCountSs.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod the span would not receive taps. The transparent
                // highlight stops the linked text from being tinted when it is pressed.
                mTvOrderCount.setMovementMethod(LinkMovementMethod.getInstance());
                mTvOrderCount.setHighlightColor(Util.getResColor(android.R.color.transparent));
                mTvOrderCount.setText(orderCountSs);
            }
        }
    }

    /**
     * Created as a field initializer, so it exists before onCreate and is ready when setData
     * attaches it.
     */
    private ClickableSpan mIncomeClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            IncomeExpensesActivity.startIncomeExpensesActivity(DeliverResultActivity.this);
        }
    };


    /**
     * The string must be JSON in the shape initData expects, with "data", "income" and "number".
     */
    public static void startDeliverResultActivity(BaseActivity baseActivity, String data) {
        Intent intent = new Intent(baseActivity, DeliverResultActivity.class);
        intent.putExtra("key_order", data);
        baseActivity.startActivity(intent);
    }

    /**
     * Serializes the object and passes the same "key_order" extra as the String overload.
     */
    public static void startDeliverResultActivity(BaseActivity baseActivity, JSONObject data) {
        Intent intent = new Intent(baseActivity, DeliverResultActivity.class);
        intent.putExtra("key_order", data.toString());
        baseActivity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_continue:
                // Returns to the root screen with the rush-order page selected so the courier can
                // take another order.
                RootActivity.startRootActivityNewIntent(this, Constant.PAGE_RUSH_ORDER);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        RootActivity.startRootActivityNewIntent(this);
    }
}
