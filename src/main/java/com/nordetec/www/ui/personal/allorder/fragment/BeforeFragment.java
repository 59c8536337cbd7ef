/*
 * Shows earlier orders grouped under a year heading in a pull-to-refresh list. A refresh comes
 * from a pull or from update(), and it calls sendBeforeOrder. The network callback either parses
 * the response into BeforeOrderBean objects for setRecyclerData or reports the failure.
 * setRecyclerData and clearRecyclerView rewrite mList on the UI thread, and onItemClick reads
 * mList by group and child index to open an order's detail screen. Nothing is requested when the
 * view is first created, so the list stays empty until a refresh runs.
 */
package com.nordetec.www.ui.personal.allorder.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordetec.www.R;
import com.nordetec.www.adapter.BeforeOrderAdapter;
import com.nordetec.www.adapter.SecondaryListAdapter;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.BeforeOrderBean;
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

public class BeforeFragment extends BaseOrderFragment implements BeforeOrderAdapter.OnItemClickListener {
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerViewEmptySupport mRecyclerView;

    private BeforeOrderAdapter mBeforeOrderAdapter;

    /**
     * Each entry is one group: a year string as the heading and that year's orders as its
     * children. The list is cleared and refilled in place and never reassigned, because this
     * object is the one passed to the adapter constructor in initViews.
     */
    private List<SecondaryListAdapter.DataTree<String, Order>> mList = new ArrayList<>();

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
        // The refresh layout passes itself to the listener. That handle is threaded through the
        // request so that every callback can stop the spinner.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                sendBeforeOrder(refreshlayout);
            }
        });

        mRecyclerView = view.findViewById(R.id.rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
        mRecyclerView.setEmptyView(view.findViewById(R.id.iv_empty));
        mBeforeOrderAdapter = new BeforeOrderAdapter(mBaseActivity, mList);
        mBeforeOrderAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mBeforeOrderAdapter);
    }

    private void sendBeforeOrder(final RefreshLayout refreshLayout) {
        NetTool.sendBeforeOrderRequest(new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                showEmptyImage(mRecyclerView);
                Gson gson = new Gson();
                // The response must hold a "data" array. If the key is missing or is not an array,
                // getJSONArray throws JSONException out of success and setRecyclerData is never
                // reached.
                JSONArray array = data.getJSONArray("data");
                // Gson maps each array element onto a BeforeOrderBean. The anonymous TypeToken
                // subclass keeps the generic List<BeforeOrderBean> type available at runtime.
                List<BeforeOrderBean> newList = gson.fromJson(array.toString(), new TypeToken<List<BeforeOrderBean>>() {
                }.getType());
                setRecyclerData(refreshLayout, newList);
            }

            @Override
            public void tokenInvalid(String mag) {
                // An expired token stops the spinner, shows the server message and sends the user
                // to the login screen. The current groups are left as they are.
                refreshLayout.finishRefresh();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(mBaseActivity);
            }

            @Override
            public void error(String mag) {
                // A server-side error keeps the previously loaded groups in mList.
                // networkUnavailable below differs because it also empties the list.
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

    /**
     * Turns each bean into one group, keeping their order. For example, two beans, the first with
     * orders A and B and the second with order C, give mList two groups, and onItemClick(1, 0)
     * then opens C. The spinner is stopped only after the adapter has been notified.
     */
    private void setRecyclerData(final RefreshLayout refreshLayout, final List<BeforeOrderBean> newList) {
        mBaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter's list is refilled here on the UI thread, not on the network thread.
                mList.clear();
                for (BeforeOrderBean bean : newList) {
                    SecondaryListAdapter.DataTree<String, Order> dataTree = new SecondaryListAdapter.DataTree<>(bean.getYear(), bean.getList());
                    mList.add(dataTree);
                }
                mBeforeOrderAdapter.notifyChanged();
                refreshLayout.finishRefresh();
            }
        });
    }

    private void clearRecyclerView() {
        mBaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mList.clear();
                mBeforeOrderAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(int groupPosition, int subPosition) {
        // groupPosition selects the year group and subPosition the order inside it, so both
        // indexes must match mList as the adapter last rendered it.
        Order order = mList.get(groupPosition).getSubItems().get(subPosition);
        AllOrderDetailActivity.startAllOrderDetailActivity(mBaseActivity, order, Constant.TYPE_BEFORE_ORDER);
    }

    @Override
    public void update() {
        mRecyclerView.scrollToPosition(0);
        mSmartRefreshLayout.autoRefresh();
    }
}
