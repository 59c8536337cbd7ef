/*
 * Shows the withdrawal records together with the user's avatar and a money amount passed in by the
 * caller. onCreate reads the amount, builds the views, then starts a pull-to-refresh at once. That
 * refresh fetches the record list from the server and swaps it into the list that the adapter
 * shows. Every network callback ends the refresh animation.
 */
package com.nordetec.www.ui.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyRecordActivity extends BaseTitleActivity {

    private ImageView mIvPortrait;
    private TextView mTvMoney;
    private RecyclerViewEmptySupport mRecyclerView;

    /**
     * Set from the "key_money" extra and used only for the header text; 0.00 when the extra is
     * absent.
     */
    private float mMoney;

    /**
     * The same list object is handed to the adapter, so updates must change it in place rather
     * than replace it.
     */
    private List<IncomeExpenses> mIncomeExpensesList;
    private IncomeExpensesAdapter mIncomeExpensesAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_reconrd;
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
        // Runs after initViews because the refresh listener and the adapter are created there; it
        // triggers the first sendWithdrawRecord.
        mSmartRefreshLayout.autoRefresh();
    }

    private void initData() {
        mMoney = getIntent().getFloatExtra("key_money", 0.00f);
    }

    private void initViews() {
        mTitle.setText("提现记录");

        mIvPortrait = findViewById(R.id.iv_portrait);
        Glide.with(this)
                .load(UserInfo.currentHeadImgUrl())
                .transform(new GlideCircleTransform(this))
                .error(R.drawable.portrait)
                .into(mIvPortrait);

        mTvMoney = findViewById(R.id.tv_money);
        // initData must run before this line, or the header formats 0 instead of the passed
        // amount.
        mTvMoney.setText(getString(R.string.apply_record_money_prefix, mMoney));

        mSmartRefreshLayout = findViewById(R.id.refresh_layout);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                sendWithdrawRecord();
            }
        });

        mRecyclerView = findViewById(R.id.rv);
        ImageView ivEmpty = findViewById(R.id.iv_empty);
        // The empty view image shows while the adapter has no items, such as before the first
        // response or after an empty result.
        mRecyclerView.setEmptyView(ivEmpty);
        showEmptyImage(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mIncomeExpensesList = new ArrayList<>();
        mIncomeExpensesAdapter = new IncomeExpensesAdapter(this, mIncomeExpensesList);
        mRecyclerView.setAdapter(mIncomeExpensesAdapter);
    }

    private void sendWithdrawRecord() {
        NetTool.sendWithdrawRecordRequest(new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                // Each branch calls finishRefresh first so the spinner stops whether the call
                // succeeds or fails.
                mSmartRefreshLayout.finishRefresh();
                Gson gson = new Gson();
                // Expects a "data" array; if it is missing, getJSONArray throws JSONException, and
                // setData is not reached.
                JSONArray result = data.getJSONArray("data");
                // The TypeToken keeps the generic List<IncomeExpenses> type, which Gson needs to
                // build typed elements.
                List<IncomeExpenses> incomeExpensesList = gson.fromJson(result.toString(),
                        new TypeToken<List<IncomeExpenses>>() {
                        }.getType());
                setData(incomeExpensesList);
            }

            @Override
            public void tokenInvalid(String mag) {
                mSmartRefreshLayout.finishRefresh();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(ApplyRecordActivity.this);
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
        // Posts the update to the UI thread, so the list and adapter change there whatever thread
        // the callback runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clear then addAll replaces the old records with the new ones; a refresh that
                // returns three records leaves exactly three shown.
                mIncomeExpensesList.clear();
                mIncomeExpensesList.addAll(incomeExpensesList);
                mIncomeExpensesAdapter.notifyDataSetChanged();
            }
        });
    }

    public static void startApplyRecordActivity(BaseActivity baseActivity, float money) {
        Intent intent = new Intent(baseActivity, ApplyRecordActivity.class);
        // The key must match the one read in initData, or the screen shows 0.00.
        intent.putExtra("key_money", money);
        baseActivity.startActivity(intent);
    }
}
