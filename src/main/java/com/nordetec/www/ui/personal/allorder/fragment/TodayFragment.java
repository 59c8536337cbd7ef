/*
 * Lists today's orders as a flat pull-to-refresh list and opens an order's detail screen on tap. A
 * refresh can come from a pull, from update(), or from the one automatic start in initViews, and
 * each calls sendTodayOrder. On success the response's "data" array is parsed into Order objects,
 * and setRecyclerData copies them into mOrderList on the UI thread. mOrderList is the list object
 * passed to the adapter, so it is only cleared and refilled, and onItemClick indexes it directly.
 */
package com.nordetec.www.ui.personal.allorder.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordetec.www.R;
import com.nordetec.www.adapter.TodayOrderAdapter;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.Order;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseOrderFragment;
import com.nordetec.www.ui.personal.allorder.AllOrderDetailActivity;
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

public class TodayFragment extends BaseOrderFragment implements TodayOrderAdapter.OnItemClickListener {
    private RecyclerViewEmptySupport mRecyclerView;
    private TodayOrderAdapter mTodayOrderAdapter;
    private List<Order> mOrderList = new ArrayList<>();
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * This is true until the first initViews call on this fragment instance. A second
     * onViewCreated on the same instance finds it false, so the new adapter starts from whatever
     * mOrderList still holds and no automatic refresh runs.
     */
    private boolean mIsOnce = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_today, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.refresh_layout);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                sendTodayOrder(refreshlayout);
            }
        });

        mRecyclerView = view.findViewById(R.id.rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
        mRecyclerView.setEmptyView(view.findViewById(R.id.iv_empty));
        mTodayOrderAdapter = new TodayOrderAdapter(mBaseActivity, mOrderList);
        mTodayOrderAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mTodayOrderAdapter);

        if (mIsOnce) {
            // autoRefresh starts the refresh animation and calls the listener set just above. The
            // listener must be registered first, so that the first request goes through the same
            // path as a manual pull.
            mSmartRefreshLayout.autoRefresh();
            mIsOnce = false;
        }
    }

    private void sendTodayOrder(final RefreshLayout refreshLayout) {
        NetTool.sendTodayOrderRequest(new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                showEmptyImage(mRecyclerView);
                Gson gson = new Gson();
                JSONArray array = data.getJSONArray("data");
                // Each element of the data array becomes one Order. An empty array leaves
                // mOrderList empty after setRecyclerData.
                List<Order> newList = gson.fromJson(array.toString(), new TypeToken<List<Order>>() {
                }.getType());
                setRecyclerData(refreshLayout, newList);
            }

            @Override
            public void tokenInvalid(String mag) {
                // An expired token stops the spinner, shows the message and opens the login
                // screen, leaving the list untouched.
                refreshLayout.finishRefresh();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(mBaseActivity);
            }

            @Override
            public void error(String mag) {
                // An error keeps the old orders on screen. networkUnavailable, by contrast, also
                // clears them through clearRecyclerView.
                refreshLayout.finishRefresh();
                showNetworkUnavailable(mRecyclerView);
                showNetToastUtil(mag);
            }

            @Override
            public void networkUnavailable() {
                refreshLayout.finishRefresh();
                showNetworkUnavailable(mRecyclerView);
                clearRecyclerView();
            }
        });
    }

    private void setRecyclerData(final RefreshLayout refreshLayout, final List<Order> newList) {
        mBaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces the contents rather than appending. With 3 old orders and 2 new ones,
                // the list ends with exactly the 2 new ones. The spinner stops only after the
                // adapter is notified.
                mOrderList.clear();
                mOrderList.addAll(newList);
                mTodayOrderAdapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
            }
        });
    }

    private void clearRecyclerView() {
        mBaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOrderList.clear();
                mTodayOrderAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // position must be an index into mOrderList as last rendered. The Order object itself is
        // passed on together with the today-order type constant.
        AllOrderDetailActivity.startAllOrderDetailActivity(mBaseActivity, mOrderList.get(position), Constant.TYPE_TODAY_ORDER);
    }

    @Override
    public void update() {
        mRecyclerView.scrollToPosition(0);
        mSmartRefreshLayout.autoRefresh();
    }
}
