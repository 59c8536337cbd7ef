/*
 * Shows the orders that are currently out for delivery and runs the confirm-delivery and
 * phone-call flows for them. A pull-down refresh, or update() from the host activity, empties the
 * list, pauses RootActivity's delayed refresh, fetches the orders through NetTool and, on success,
 * refills mOrderList on the UI thread, updates the tab counts and restarts the delay. GoodsAdapter
 * reports row clicks back to this fragment through the four click callbacks. For confirm delivery,
 * the order's items value and moneyway choose one of three dialog and request pairs. Every
 * successful finish request removes the order, updates the deliver tab count and opens
 * DeliverResultActivity with the response.
 */
package com.nordetec.www.ui.home.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordetec.www.R;
import com.nordetec.www.adapter.GoodsAdapter;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.Order;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseFragment;
import com.nordetec.www.ui.base.BaseHomeFragment;
import com.nordetec.www.ui.home.DeliverResultActivity;
import com.nordetec.www.ui.home.GoodsDetailActivity;
import com.nordetec.www.ui.home.RootActivity;
import com.nordetec.www.ui.map.MapActivity;
import com.nordetec.www.util.CacheUtils;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.util.Util;
import com.nordetec.www.view.RecyclerViewEmptySupport;
import com.nordetec.www.view.ValuablesDialog;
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
 * 送货过程中的订单
 */
public class DeliverFragment extends BaseHomeFragment implements GoodsAdapter.OnItemClickListener {
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerViewEmptySupport mRecyclerView;
    private GoodsAdapter mGoodsAdapter;
    /**
     * The list handed to the adapter when it is built; refreshes clear and refill it in place
     * rather than replacing it, and each change is followed by notifyDataSetChanged.
     */
    private List<Order> mOrderList = new ArrayList<>();
    /**
     * Kept in a field so that a changeMode call made before the views exist still applies when
     * initViews builds the adapter.
     */
    private int mMode = Constant.MODE_BIG;   //列表的显示模式，交给adapter
    /**
     * True while the user drags the list or it is still settling; reported to the host through
     * isScroll().
     */
    private boolean mIsScroll = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_deliver, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews looks up its views in the layout inflated by onCreateView, so it must run here
        // and not earlier.
        initViews(view);
    }

    private void initViews(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.refresh_layout);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Empties the list first so the previous orders are not shown while the new
                // request is in flight.
                clearRecyclerView();
                sendDeliverGoods(refreshlayout);
            }
        });
        mRecyclerView = view.findViewById(R.id.rv_deliver);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
        mRecyclerView.setEmptyView(view.findViewById(R.id.iv_empty));
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any other state, meaning idle, clears the flag, so it is true only while the
                // list is moving.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    mIsScroll = true;
                } else {
                    mIsScroll = false;
                }
            }
        });
        // The adapter shows the list with the deliver row type and sends map, left, right and item
        // clicks back to this fragment.
        mGoodsAdapter = new GoodsAdapter(mBaseActivity, mOrderList);
        mGoodsAdapter.setMode(mMode);
        mGoodsAdapter.setType(Constant.TYPE_DELIVER);
        mGoodsAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mGoodsAdapter);
    }

    /**
     * Stops the host's periodic refresh for the length of the request; the success and error paths
     * restart it, while tokenInvalid and networkUnavailable do not.
     */
    private void sendDeliverGoods(final RefreshLayout refreshlayout) {
        ((RootActivity) mBaseActivity).removeRefreshDelay();
        NetTool.sendDeliverGoodsRequest(new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                // The response carries two counts plus the order array; getInt throws
                // JSONException if a key is missing. For example, data1=3, data2=5 and two orders
                // end in setTabLayoutTitle(3, 5, 2).
                int data1 = data.getInt("data1");
                int data2 = data.getInt("data2");
                Gson gson = new Gson();
                JSONArray array = data.getJSONArray("data");
                // The anonymous TypeToken subclass keeps the generic type List<Order>, so Gson
                // builds Order objects instead of generic maps.
                List<Order> newList = gson.fromJson(array.toString(), new TypeToken<List<Order>>() {
                }.getType());
                setRecyclerData(refreshlayout, newList, data1, data2);
            }

            @Override
            public void tokenInvalid(String mag) {
                refreshlayout.finishRefresh();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(mBaseActivity);
            }

            @Override
            public void error(String mag) {
                // On a server error the tabs show zero counts and the delayed refresh is
                // restarted, so another attempt follows later.
                refreshlayout.finishRefresh();
                showNetworkUnavailable(mRecyclerView);
                showNetToastUtil(mag);
                ((RootActivity) mBaseActivity).setTabLayoutTitle(0, 0, 0);
                ((RootActivity) mBaseActivity).startRefreshDelay();
            }

            @Override
            public void networkUnavailable() {
                refreshlayout.finishRefresh();
                // Same handling as error but without a toast and without restarting the delayed
                // refresh.
                showNetworkUnavailable(mRecyclerView);
                ((RootActivity) mBaseActivity).setTabLayoutTitle(0, 0, 0);
            }
        });
    }

    private void setRecyclerData(final RefreshLayout refreshLayout, final List<Order> newList, final int data1, final int data2) {
        // Runs the list update on the UI thread whichever thread NetTool calls back on.
        mBaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showEmptyImage(mRecyclerView);
                mOrderList.clear();
                mOrderList.addAll(newList);
                mGoodsAdapter.notifyDataSetChanged();
                ((RootActivity) mBaseActivity).setTabLayoutTitle(data1, data2, mOrderList.size());
                ((RootActivity) mBaseActivity).startRefreshDelay();
                // Ends the refresh animation only after the list and tab counts have been updated.
                refreshLayout.finishRefresh();
            }
        });
    }

    private void clearRecyclerView() {
        // When called from onRefresh on the UI thread, runOnUiThread runs this at once, so the
        // list is already empty before the request is sent.
        mBaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOrderList.clear();
                mGoodsAdapter.notifyDataSetChanged();     //清空recyclerview的列表，刷新时不显示上一次的订单列表
            }
        });
    }

    /**
     * 点击map图标，开启地图activity
     */
    @Override
    public void onMapClick(int position) {
        // The position comes from the adapter and is looked up in the current list when the click
        // happens.
        MapActivity.startMapActivityWithDeliver(mBaseActivity, mOrderList.get(position));
    }

    /**
     * 第一个textview，确认送达
     */
    @Override
    public void onLeftClick(final int position) {
        Order order = mOrderList.get(position);
        // The four combinations of items and moneyway lead to three dialogs. For example, items=4
        // with moneyway "1" goes to showFinishWithValuables with isPayment true, whose message
        // includes the cash to collect and the prompt for the code. A null moneyway fails
        // "0".equals and is handled as offline payment.
        final int items = order.getItems();
        final String moneyWay = order.getMoneyway();
        final String id = String.valueOf(order.getId());

        if (items != 4)         //正常订单
        {
            if ("0".equals(moneyWay)) {          //在线付款
                showFinishDialog(position, id);
            } else {                             //线下付款
                showFinishDialogWithPayment(position, id);
            }
        } else              //贵重物品订单
        {
            if ("0".equals(moneyWay)) {          //在线付款
                // The flag only decides whether the cash-collection line is added to the message;
                // both cases send the code through the sendOrderFinish that takes it.
                showFinishWithValuables(position, id,false);
            } else {                             //线下付款
                showFinishWithValuables(position, id,true);
            }
        }
    }

    /**
     * 正常订单
     * 在线付款
     * 确认送达对话框（不用提醒线下付款）
     */
    private void showFinishDialog(final int position, final String id) {
        // Only the order id string reaches the request; the order numbers in the message are read
        // by position at the moment the dialog opens. Because the dialog is not cancelable, the
        // user must pick one of its two buttons, and "即将送达" simply dismisses it.
        new AlertDialog.Builder(mBaseActivity).setTitle("确认送达")
                .setMessage("请核对订单" + mOrderList.get(position).getOrderids() + "商品")
                .setPositiveButton("确认送达", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendOrderFinish(id);
                    }
                }).setNegativeButton("即将送达", null)
                .setCancelable(false)
                .show();
    }

    /**
     * 正常订单
     * 在线付款中的确认送达发送请求
     */
    private void sendOrderFinish(final String id) {
        // The loading indicator shown here is hidden in every one of the four callbacks; on
        // success it is hidden before the UI work is posted.
        showLoading();
        NetTool.sendDeliverFinish(id, new NetworkCallBack() {
            @Override
            public void success(final JSONObject data) throws JSONException {
                hideLoading();
                mBaseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the numeric id, converted back from the string built with
                        // String.valueOf, rather than the list position.
                        removeOrder(mOrderList, mGoodsAdapter, Integer.parseInt(id));
                        ((RootActivity) mBaseActivity).setTabLayoutTitle(Constant.PAGE_DELIVER, mOrderList.size());
                        DeliverResultActivity.startDeliverResultActivity(mBaseActivity, data);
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
            }

            @Override
            public void networkUnavailable() {
                // With no network only the loading indicator is hidden; no toast is shown.
                hideLoading();
            }
        });
    }

    /**
     * 正常订单
     * 线下付款
     * 确认送达对话框（需要提醒线下付款）
     */
    private void showFinishDialogWithPayment(final int position, final String id) {
        // Same as showFinishDialog, except the message adds the order total that the courier must
        // collect in cash.
        new AlertDialog.Builder(mBaseActivity).setTitle("确认送达")
                .setMessage("请核对订单" + mOrderList.get(position).getOrderids() + "商品" + "\n该单为到付单，请收取收货人" + mOrderList.get(position).getTotal() + "元")
                .setPositiveButton("确认送达", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendOrderFinishWithPayment(id);
                    }
                }).setNegativeButton("即将送达", null)
                .setCancelable(false)
                .show();
    }

    /**
     * 正常订单
     * 线下付款
     * 确认送达发送请求
     */
    private void sendOrderFinishWithPayment(final String id) {
        // Same flow as the online-payment sendOrderFinish, but sent through
        // NetTool.sendDeliverFinishWithPayment.
        showLoading();
        NetTool.sendDeliverFinishWithPayment(id, new NetworkCallBack() {
            @Override
            public void success(final JSONObject data) throws JSONException {
                hideLoading();
                mBaseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeOrder(mOrderList, mGoodsAdapter, Integer.parseInt(id));
                        ((RootActivity) mBaseActivity).setTabLayoutTitle(Constant.PAGE_DELIVER, mOrderList.size());
                        DeliverResultActivity.startDeliverResultActivity(mBaseActivity, data);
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
            }

            @Override
            public void networkUnavailable() {
                hideLoading();
            }
        });
    }

    /**
     * 贵重物品订单
     * 是否有线下付款
     * 确认送达对话框
     */
    private void showFinishWithValuables(final int position, final String id,boolean isPayment) {
        String message;
        // isPayment only adds the cash-collection line; both messages end with the prompt to enter
        // the delivery code.
        if(isPayment)
        {
           message = "请核对订单" + mOrderList.get(position).getOrderids() + "商品" + "\n该单为到付单，请收取收货人" + mOrderList.get(position).getTotal() + "元"
                    + "\n贵重物品确认送达需输入收货码";
        }
        else
        {
           message = "请核对订单" + mOrderList.get(position).getOrderids() + "商品" + "\n贵重物品确认送达需输入收货码";
        }
        // Unlike the other confirm dialogs this one is not set non-cancelable, so back or an
        // outside tap closes it without taking either path.
        new AlertDialog.Builder(mBaseActivity).setTitle("确认送达")
                .setMessage(message)
                .setPositiveButton("输入收货码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ValuablesDialog collects the delivery code, and its confirm button
                        // passes the code to the two-argument sendOrderFinish.
                        new ValuablesDialog(mBaseActivity).setOnSureClickListener(new ValuablesDialog.OnSureClickListener() {
                            @Override
                            public void onSureClick(String validation) {
                                sendOrderFinish(id, validation);
                            }
                        }).beginValuablesDialog();
                    }
                }).setNegativeButton("无收货码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a code the order cannot be finished here, so the courier is offered a
                // call to customer service.
                showCustomServiceDialog();
            }
        })
                .show();
    }

    /**
     * 贵重物品订单
     * 确认送达发送请求
     */
    private void sendOrderFinish(final String id, String validation) {
        showLoading();
        // Same callback handling as the other finish requests, with the id and the entered
        // validation code sent through sendDeliverFinishWithValuables.
        NetTool.sendDeliverFinishWithValuables(id, validation, new NetworkCallBack() {
            @Override
            public void success(final JSONObject data) throws JSONException {
                hideLoading();
                mBaseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeOrder(mOrderList, mGoodsAdapter, Integer.parseInt(id));
                        ((RootActivity) mBaseActivity).setTabLayoutTitle(Constant.PAGE_DELIVER, mOrderList.size());
                        DeliverResultActivity.startDeliverResultActivity(mBaseActivity, data);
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
            }

            @Override
            public void networkUnavailable() {
                hideLoading();
            }
        });
    }

    /**
     * 没有收货码
     * 显示联系客服
     */
    private void showCustomServiceDialog() {
        // The customer-service number comes from CacheUtils and is read again when the call is
        // placed in callPhoneWithPermission.
        new AlertDialog.Builder(mBaseActivity).setTitle("联系客服")
                .setMessage("客服" + CacheUtils.getCustomerService())
                .setPositiveButton("呼出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callPhoneWithPermission();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 运行时申请打电话权限
     */
    private void callPhoneWithPermission() {
        // Here permission is requested after the user has already chosen to call, and granting it
        // dials straight away with no further dialog.
        requestRuntimePermission(new String[]{Manifest.permission.CALL_PHONE}, new BaseFragment.PermissionListener() {
            @Override
            public void onGranted() {
                Util.startCallPhone(mBaseActivity, CacheUtils.getCustomerService());
            }

            @Override
            public void onDenied(List<String> deniedPermissionList) {
                ToastUtils.showShortToast("打电话权限被拒绝");
            }
        });
    }

    /**
     * 第二个textview，给收货人打电话
     */
    @Override
    public void onRightClick(final int position) {
        final Order order = mOrderList.get(position);
        // The order and message are captured now, so the dialog later shows the receiver's number
        // and name even if the list has changed in the meantime.
        final String message = order.getRecivemoblie() + " " + order.getReciverealname();
        // Unlike the customer-service path, permission is requested before the confirm dialog is
        // shown.
        requestRuntimePermission(new String[]{Manifest.permission.CALL_PHONE}, new BaseFragment.PermissionListener() {
            @Override
            public void onGranted() {
                // The confirm dialog appears only after permission is granted; the call goes to
                // the number it shows, whatever a refresh has done to the list meanwhile.
                showCallPhoneDialog(message, order);
            }

            @Override
            public void onDenied(List<String> deniedPermissionList) {
                ToastUtils.showShortToast("打电话权限被拒绝");
            }
        });
    }

    private void showCallPhoneDialog(String message, final Order order) {
        new AlertDialog.Builder(mBaseActivity).setTitle("联系送货")
                .setMessage(message)
                .setPositiveButton("呼出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callPhone(order);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void callPhone(Order order) {
        // Dials the receiver's mobile number stored on the captured order.
        Util.startCallPhone(mBaseActivity, order.getRecivemoblie());
    }

    @Override
    public void onItemClick(int position) {
        // Opens the detail screen for the order at the clicked position.
        GoodsDetailActivity.startGoodsDetailActivity(mBaseActivity, mOrderList.get(position));
    }

    @Override
    public void update() {
        // Does nothing before the views exist or while a refresh is already running, which avoids
        // sending a second overlapping request.
        if (mSmartRefreshLayout != null && mRecyclerView != null && !mSmartRefreshLayout.isRefreshing()) {
            Log.d("DeliverFragment", "deliver update");
            // Scrolls to the top so the refresh header is visible; autoRefresh then fires the
            // onRefresh listener, which clears the list and sends the request.
            mRecyclerView.scrollToPosition(0);
            mSmartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void changeMode(int mode) {
        // The mode is stored even when the adapter is still null, and initViews applies it when
        // the adapter is created.
        mMode = mode;
        if (mGoodsAdapter != null) {
            mGoodsAdapter.setMode(mode);
        }
    }

    @Override
    public boolean isScroll() {
        // Reflects the last scroll state seen by the listener set up in initViews.
        return mIsScroll;
    }
}
