/*
 * Shows the wallet balance and a pull-to-refresh list of income and expense records, optionally
 * filtered to one month. onCreate builds the views, then starts a refresh that loads records for
 * mYear/mMonth and fetches the current balance in parallel. Picking a month from the title bar's
 * right button stores the year and month and starts another refresh, so the refresh listener
 * always reads the latest choice. Network results reach the views through runOnUiThread, which
 * copies the records into the list the adapter already holds.
 */
package com.nordetec.www.ui.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.nordetec.www.R;
import com.nordetec.www.adapter.IncomeExpensesAdapter;
import com.nordetec.www.model.IncomeExpenses;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.util.GlideCircleTransform;
import com.nordetec.www.view.RecyclerViewEmptySupport;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeExpensesActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Extra carrying an initial balance; only the one-argument-plus-money starter sets it.
     */
    private static final String KEY_MONEY = "key_money";
    private ImageView mIvPortrait;
    private TextView mTvMoney;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerViewEmptySupport mRecyclerView;

    // "0" for both means no month has been picked yet
    private String mYear = "0";
    /**
     * Written by the month picker and read by the refresh listener for every record request.
     */
    private String mMonth = "0";

    private IncomeExpensesAdapter mIncomeExpensesAdapter;
    /**
     * Owned by the activity and shared with the adapter; setData changes it in place rather than
     * replacing it.
     */
    private List<IncomeExpenses> mIncomeExpensesList;
    /**
     * Balance shown in the header: the intent value at first, then whatever the wallet request
     * returns.
     */
    private float mMoney;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_expenses;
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
        // autoRefresh fires the listener set in initViews, so it has to come after initViews.
        mSmartRefreshLayout.autoRefresh();
        sendMoney();
    }

    private void initData() {
        // 0 when launched through the starter without a money argument.
        mMoney = getIntent().getFloatExtra(KEY_MONEY, 0);
    }

    private void initViews() {
        mTitle.setText("收支记录");
        mRightBtn.setText("查看月账单");
        mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightBtn.setOnClickListener(this);

        mIvPortrait = findViewById(R.id.iv_portrait);
        Glide.with(this)
                .load(UserInfo.currentHeadImgUrl())
                .transform(new GlideCircleTransform(this))
                .error(R.drawable.portrait)
                .into(mIvPortrait);

        mTvMoney = findViewById(R.id.tv_money);
        // Shows the intent balance until sendMoney replaces it.
        mTvMoney.setText(getString(R.string.apply_record_money_prefix, mMoney));

        mSmartRefreshLayout = findViewById(R.id.refresh_layout);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Uses the current mYear/mMonth, so a refresh after a month pick loads that month.
                sendPayRecord(mYear, mMonth);
            }
        });
        mRecyclerView = findViewById(R.id.rv);
        ImageView ivEmpty = findViewById(R.id.iv_empty);
        mRecyclerView.setEmptyView(ivEmpty);
        showEmptyImage(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mIncomeExpensesList = new ArrayList<>();
        mIncomeExpensesAdapter = new IncomeExpensesAdapter(this, mIncomeExpensesList);
        mRecyclerView.setAdapter(mIncomeExpensesAdapter);
    }

    private void sendMoney() {
        showLoading();
        NetTool.sendMyWalletRequest(new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();
                // The balance sits at data.data.datas.money as a string.
                JSONObject datas = data.getJSONObject("data").getJSONObject("datas");
                String money = datas.getString("money");
                try {
                    mMoney = Float.parseFloat(money);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unparseable text shows as 0.
                    mMoney = 0;
                }
                setMoney();
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(IncomeExpensesActivity.this);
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

    private void setMoney() {
        // Posts to the UI thread so the view update works whichever thread the callback runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvMoney.setText(getString(R.string.apply_record_money_prefix, mMoney));
            }
        });
    }

    private void sendPayRecord(final String year, final String month) {
        NetTool.sendPayRecordRequest(year, month, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                // Every branch ends the refresh animation, or the spinner would stay.
                mSmartRefreshLayout.finishRefresh();
                Gson gson = new Gson();
                JSONArray result = data.getJSONArray("data");
                // Gson maps the "data" array straight into IncomeExpenses objects.
                List<IncomeExpenses> incomeExpensesList = gson.fromJson(result.toString(), new TypeToken<List<IncomeExpenses>>() {
                }.getType());
                setData(incomeExpensesList);
            }

            @Override
            public void tokenInvalid(String mag) {
                mSmartRefreshLayout.finishRefresh();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(IncomeExpensesActivity.this);
            }

            @Override
            public void error(String mag) {
                mSmartRefreshLayout.finishRefresh();
                showNetToastUtil(mag);
            }

            @Override
            public void networkUnavailable() {
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }

    private void setData(final List<IncomeExpenses> incomeExpensesList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing and refilling the same list keeps the adapter's reference valid before
                // notifying it.
                mIncomeExpensesList.clear();
                mIncomeExpensesList.addAll(incomeExpensesList);
                mIncomeExpensesAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_right:
                Calendar startTime = Calendar.getInstance();
                // The range runs from the start of 1990 to now, with now preselected.
                startTime.set(1990, Calendar.JANUARY, 1);
                Calendar endTime = Calendar.getInstance();
                endTime.setTime(new Date());
                TimePickerView timePickerView = new TimePickerView.Builder(this,
                        new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                // formatDate yields "yyyy-MM", so a March pick splits into the
                                // year and "03".
                                String[] yearAndMonth = formatDate(date).split("-");
                                mYear = yearAndMonth[0];
                                mMonth = yearAndMonth[1];
                                mSmartRefreshLayout.autoRefresh();
                            }
                        })
                        .setType(new boolean[]{true, true, false, false, false, false})
                        .setLabel("", "", "", "", "", "")
                        .isCenterLabel(true)
                        .setDate(endTime)
                        .setRangDate(startTime, endTime)
                        .build();
                timePickerView.show();
                break;
            default:
                break;
        }
    }

    private String formatDate(Date date) {
        // A new formatter is built on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        return sdf.format(date);
    }

    public static void startIncomeExpensesActivity(BaseActivity baseActivity, float money) {
        Intent intent = new Intent(baseActivity, IncomeExpensesActivity.class);
        intent.putExtra(KEY_MONEY, money);
        baseActivity.startActivity(intent);
    }

    /**
     * Without the money extra, the header shows 0 until the wallet request returns.
     */
    public static void startIncomeExpensesActivity(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, IncomeExpensesActivity.class);
        baseActivity.startActivity(intent);
    }
}
