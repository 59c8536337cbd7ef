/*
 * Shows a pull-to-refresh list of orders fetched for the device's current position and lets the
 * user grab one. A refresh clears the list, requests the runtime permissions, makes sure the AMap
 * location client has a fix, and then sends the show-order request with the coordinates and the
 * last expiredId. The parsed orders are copied into the list shared with RushOrderAdapter. A long
 * press asks for confirmation and sends the grab request; on success the order's row is removed
 * and the root activity switches to its pick-up page.
 */
package com.nordetec.www.ui.home.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nordetec.www.R;
import com.nordetec.www.adapter.RushOrderAdapter;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.Order;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.tts.IFlyTTS;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseFragment;
import com.nordetec.www.ui.base.BaseHomeFragment;
import com.nordetec.www.ui.home.RootActivity;
import com.nordetec.www.ui.map.MapActivity;
import com.nordetec.www.ui.personal.wallet.RechargeActivity;
import com.nordetec.www.util.SharedPreferencesUtil;
import com.nordetec.www.util.ToastUtils;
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

/**
 * Implementing the adapter's listener means taps on a row's freeze amount, map or grab control
 * arrive here as positions into mOrderList.
 */
public class RushOrderFragment extends BaseHomeFragment implements RushOrderAdapter.OnItemClickListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerViewEmptySupport mRecyclerView;
    private RushOrderAdapter mRushOrderAdapter;
    /**
     * The adapter holds this very list instance, so it is only cleared and refilled in place,
     * never reassigned; the adapter sees changes after notifyDataSetChanged.
     */
    private List<Order> mOrderList;

    private int mMode = Constant.MODE_BIG; // 默认抢单模式
    /**
     * Both coordinates stay 0.0 until the first successful fix, and each later fix overwrites them
     * and the copies in SharedPreferencesUtil.
     */
    private double mLongitude;
    private double mLatitude;
    /**
     * A fragment field rather than a view field, so once cleared it stays false if the view is
     * recreated and the automatic first load is not repeated.
     */
    private boolean mIsOnce = true;
    /**
     * Starts empty and is replaced by the server's expiredId after each successful reply, then
     * sent back with the next show-order request.
     */
    private String mExpiredId = "";
    /**
     * Exposed through isScroll(); true only while the list is being dragged or is settling.
     */
    private boolean mIsScroll = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rush_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initLocation();
    }

    /**
     * 高德地图定位
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Gates the first request: only the first successful fix after a start sends sendShowOrder,
     * and stopLocation() clears it again.
     */
    private boolean mIsLocationSuccess = false;

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS /*定位成功回调信息，设置相关消息*/) {
                mLatitude = amapLocation.getLatitude();
                mLongitude = amapLocation.getLongitude();
                SharedPreferencesUtil.setLatitude(mLatitude);
                SharedPreferencesUtil.setLongitude(mLongitude);
                // Fixes keep arriving every interval; without this flag each one would toast and
                // send a new request, not just update the coordinates.
                if (!mIsLocationSuccess) {
                    mIsLocationSuccess = true;
                    ToastUtils.showShortToast("定位成功");
                    sendShowOrder();
                }
            } else {
                // A null location or a non-zero error code ends the pull-to-refresh spinner.
                mSmartRefreshLayout.finishRefresh(); // 停止下拉刷新
                ToastUtils.showShortToast("定位失败");
            }
        }
    };

    private void initLocation() {
        // The client is built with the application context and is not started here; location
        // starts only when a refresh has its permissions granted.
        mLocationClient = new AMapLocationClient(mBaseActivity.getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener); // 设置定位监听
        mLocationOption = new AMapLocationClientOption();
        // The interval is in milliseconds, so 20000 gives a fix every 20 seconds while the client
        // runs.
        mLocationOption.setInterval(20000); // 设置定位间隔
        mLocationClient.setLocationOption(mLocationOption);
    }

    public void startLocation() {
        Log.d("rider_log", "startLocation()");
        if (null != mLocationClient) {
            mLocationClient.startLocation();
        }
    }

    public void stopLocation() {
        Log.d("rider_log", "stopLocation()");
        // Clearing the flag means the next granted refresh calls startLocation() and waits for a
        // fresh fix before requesting orders.
        mIsLocationSuccess = false;
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }
    }

    public void destroyLocation() {
        Log.d("rider_log", "destroyLocation()");
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    private void initViews(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.refresh_layout);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The list is emptied before permissions or location are checked, so a denied
                // permission or failed fix leaves the empty view showing.
                clearRecyclerView(); // 清空显示的信息
                sendShowOrderWithRuntimePermission();
            }
        });

        mRecyclerView = view.findViewById(R.id.rv_rush_order);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
        mRecyclerView.setEmptyView(view.findViewById(R.id.iv_empty));
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both the finger-drag and the fling-settle states count as scrolling; any other
                // state, such as idle, clears the flag.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    mIsScroll = true;
                } else {
                    mIsScroll = false;
                }
            }
        });

        mOrderList = new ArrayList<>();
        // mMode may already have been set by changeMode() before the view existed, so it is
        // applied here when the adapter is created.
        mRushOrderAdapter = new RushOrderAdapter(mBaseActivity, mOrderList);
        mRushOrderAdapter.setMode(mMode);
        mRushOrderAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mRushOrderAdapter);

        // 只在第一次才获取数据
        if (((RootActivity)mBaseActivity).getInitPage() == Constant.PAGE_RUSH_ORDER && mIsOnce) {
            mIsOnce = false;
            update();
        }
    }

    /**
     * Requested before every show-order refresh; coarse location is requested but has no label in
     * the denial message.
     */
    private String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    private void sendShowOrderWithRuntimePermission() {
        requestRuntimePermission(needPermissions, new BaseFragment.PermissionListener() {
            @Override
            public void onGranted() {
                // Without a fix the location callback sends the request itself; with one the
                // current coordinates are reused at once.
                if (!mIsLocationSuccess) {
                    startLocation();
                } else {
                    sendShowOrder();
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissionList) {
                mSmartRefreshLayout.finishRefresh(); // 停止下拉刷新
                StringBuilder sb = new StringBuilder();
                // A denied coarse-location permission adds no text, so if only it is denied the
                // toast is just the closing sentence.
                for (String permission : deniedPermissionList) {
                    switch (permission) {
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            sb.append("定位权限").append(" ");
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            sb.append("存储权限").append(" ");
                            break;
                        case Manifest.permission.READ_PHONE_STATE:
                            sb.append("读取手机状态权限").append(" ");
                            break;
                    }
                }
                sb.append("被拒绝，无法完成定位，请打开相应权限！");
                ToastUtils.showLongToast(sb.toString());
            }
        });
    }

    private void sendShowOrder() {
        ((RootActivity)mBaseActivity).removeRefreshDelay();
        NetTool.sendShowOrderRequest(mLongitude, mLatitude, mExpiredId, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                int data1 = data.getInt("data1");
                int data2 = data.getInt("data2");
                // Read from every successful reply, even when the order list is empty, so the next
                // request always carries the latest value.
                mExpiredId = data.getString("expiredId");
                Gson gson = new Gson();
                // The announcement plays only when the server flags new orders with the string
                // "true" and the user has enabled the key_rush preference.
                if (data.getString("orderState").equals("true") && SharedPreferencesUtil.getBooleanValue("key_rush")) {
                    IFlyTTS.getInstance(mBaseActivity.getApplicationContext()).startSpeak("幺八八为您查找新的订单，请您查看");
                }
                JSONArray array = data.getJSONArray("data");
                // Gson maps the data array straight into Order objects; the type token keeps the
                // generic List<Order> type at runtime.
                List<Order> newList = gson.fromJson(array.toString(), new TypeToken<List<Order>>(){}.getType());
                setRecyclerData(mSmartRefreshLayout, newList, data1, data2);
            }

            @Override
            public void tokenInvalid(String mag) {
                mSmartRefreshLayout.finishRefresh(); // 停止下拉刷新
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(mBaseActivity);
            }

            @Override
            public void error(String mag) {
                mSmartRefreshLayout.finishRefresh(); // 停止下拉刷新
                showNetworkUnavailable(mRecyclerView);
                showNetToastUtil(mag);
                ((RootActivity)mBaseActivity).setTabLayoutTitle(0, 0, 0);
                ((RootActivity)mBaseActivity).startRefreshDelay();
            }

            @Override
            public void networkUnavailable() {
                mSmartRefreshLayout.finishRefresh(); // 停止下拉刷新
                showNetworkUnavailable(mRecyclerView);
                ((RootActivity)mBaseActivity).setTabLayoutTitle(0, 0, 0);
            }
        });
    }

    /**
     * Runs on the UI thread so the shared list, the adapter and the root activity's tabs change
     * there, whatever thread the callback used; data1 and data2 go to the tab titles along with
     * the list size.
     */
    private void setRecyclerData(final RefreshLayout refreshLayout, final List<Order> newList, final int data1, final int data2) {
        mBaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showEmptyImage(mRecyclerView);
                mOrderList.clear();
                mOrderList.addAll(newList);
                // The list is replaced wholesale, so a full data-set notification is used rather
                // than per-item changes.
                mRushOrderAdapter.notifyDataSetChanged();
                ((RootActivity)mBaseActivity).setTabLayoutTitle(mOrderList.size(), data1, data2);
                ((RootActivity)mBaseActivity).startRefreshDelay();
                refreshLayout.finishRefresh(); // 停止下拉刷新
            }
        });
    }

    private void clearRecyclerView() {
        // Posted to the UI thread like setRecyclerData, because the adapter reads mOrderList while
        // drawing.
        mBaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOrderList.clear();
                mRushOrderAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onFreezeClick(int position) {
        // The title is built from the clicked order's freeze amount; the dialog only informs and
        // its single button just closes it.
        String title = "冻结" + mOrderList.get(position).getMoneyfreeze() + "元";
        new AlertDialog.Builder(mBaseActivity)
                .setTitle(title) // 标题
                .setMessage("为保障用户的消费权益，用户下单可以对所寄物品进行相应的保价") // 提示信息
                .setPositiveButton("明白了", null)
                .show();
    }

    @Override
    public void onMapClick(int position) {
        MapActivity.startMapActivityWithRushOrder(mBaseActivity, mOrderList.get(position));
    }

    @Override
    public void onRushLongClick(final int position) {
        // The Order object is captured now rather than the position, so the confirmation still
        // grabs this order if a refresh reshuffles the list while the dialog is open.
        final Order order = mOrderList.get(position);
        // The dialog cannot be cancelled, so only the two buttons close it; the negative button
        // does nothing else.
        new AlertDialog.Builder(mBaseActivity) // 对话框
                .setTitle("确认抢单") // 标题
                .setMessage("请仔细查看订单信息，抢单成功后务必按照平台规定完成配送") // 提示信息
                .setPositiveButton("确认抢单", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRushOrder(order);
                    }
                })
                .setNegativeButton("我再看看", null)
                .setCancelable(false) // 设置对话框不可被取消
                .show();
    }

    /**
     * Grabs the order long-pressed. A refresh may empty or refill the list meanwhile, so the reply
     * speaks for that order and removes its row wherever it is.
     */
    private void sendRushOrder(final Order order) {
        showLoading();
        int id = order.getId();
        NetTool.sendRushOrderRequest(id, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                // Every callback branch hides the loading indicator, so the request cannot leave
                // it on screen.
                hideLoading();
                mBaseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String address = order.getAddress() + order.getSenddetail();
                        IFlyTTS.getInstance(mBaseActivity).startSpeak("抢单成功，请前往取货地" + address);
                        removeOrder(mOrderList, mRushOrderAdapter, order.getId());
                        ((RootActivity)mBaseActivity).setViewPagerCurrentItem(Constant.PAGE_PICK_UP);
                    }
                });
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(mBaseActivity);
            }

            @Override
            public void error(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                // Only an error message containing this substring opens the deposit dialog; other
                // errors just show the toast.
                if (mag.contains("押金不够")) { // 押金不够缴纳押金
                    showDepositDialog(mag);
                }
            }

            @Override
            public void networkUnavailable() {
                hideLoading();
            }
        });
    }

    private void showDepositDialog(final String mag) {
        // Posted to the UI thread because the error callback builds a dialog; it cannot be
        // cancelled, and the positive button opens the deposit recharge screen.
        mBaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mBaseActivity) // 对话框
                        .setTitle("押金不够") // 标题
                        .setMessage(mag) // 提示信息
                        .setCancelable(false)
                        .setPositiveButton("去交押金", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RechargeActivity.startDepositActivityFromMain(mBaseActivity);
                            }
                        })
                        .setNegativeButton("暂不", null)
                        .show();
            }
        });
    }

    /**
     * 更新
     */
    @Override
    public void update() {
        // Skipped before the views exist and while a refresh is running, so repeated calls cannot
        // start overlapping requests; autoRefresh() leads to the same onRefresh path as a manual
        // pull.
        if (mSmartRefreshLayout != null && mRecyclerView != null && !mSmartRefreshLayout.isRefreshing()) {
            mRecyclerView.smoothScrollToPosition(0);
            mSmartRefreshLayout.autoRefresh(); // 自动刷新
        }
    }

    /**
     * 改变抢单模式
     */
    @Override
    public void changeMode(int mode) {
        // The mode is kept even when the adapter does not exist yet, so initViews() can apply it
        // later.
        mMode = mode;
        if (mRushOrderAdapter != null) {
            mRushOrderAdapter.setMode(mode);
        }
    }

    @Override
    public boolean isScroll() {
        // Read by other code to tell whether the list is moving.
        return mIsScroll;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping first also clears mIsLocationSuccess before the client is destroyed.
        stopLocation();
        destroyLocation();
    }
}
