/*
 * Shows the orders waiting for pickup as a pull-to-refresh list and handles the actions on each
 * row. A refresh clears the list, asks NetTool for the orders, parses the "data" array with Gson
 * and swaps the result into mOrderList on the UI thread. GoodsAdapter draws that same list, and
 * the position from every click callback indexes into it. Confirming a pickup sends a finish
 * request; on success the fragment speaks the delivery address, removes the row, switches
 * RootActivity to the deliver page and dials the receiver. RootActivity's refresh delay is stopped
 * before each fetch and restarted after success or error.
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
import com.nordetec.www.tts.IFlyTTS;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseFragment;
import com.nordetec.www.ui.base.BaseHomeFragment;
import com.nordetec.www.ui.home.GoodsDetailActivity;
import com.nordetec.www.ui.home.RootActivity;
import com.nordetec.www.ui.map.MapActivity;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.util.Util;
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

public class PickUpFragment extends BaseHomeFragment implements GoodsAdapter.OnItemClickListener {
  /**
   * Handed to GoodsAdapter in initViews and only ever cleared and refilled in place, followed by
   * notifyDataSetChanged, so the adapter and the click positions keep pointing at the same list.
   */
  private List<Order> mOrderList = new ArrayList<>();
  private SmartRefreshLayout mSmartRefreshLayout;
  private RecyclerViewEmptySupport mRecyclerView;
  private GoodsAdapter mGoodsAdapter;
  /**
   * Held here so a changeMode call that comes before the views exist still reaches the adapter
   * when initViews creates it.
   */
  private int mMode = Constant.MODE_BIG;
  /**
   * Makes the initial page switch in initViews happen at most once per fragment instance, even if
   * the view is created again.
   */
  private boolean mIsOnce = true;
  private boolean mIsScroll = false;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
          savedInstanceState) {
    return inflater.inflate(R.layout.fragment_pick_up, container,false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
  }

  private void initViews(View view) {
    mSmartRefreshLayout = view.findViewById(R.id.refresh_layout);
    mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override public void onRefresh(RefreshLayout refreshlayout) {
        // The list empties before the request goes out, and it stays empty if the request fails.
        clearRecyclerView();
        // Each callback path of sendPickUpGoods calls finishRefresh on this layout, so the refresh
        // header is never left spinning.
        sendPickUpGoods(refreshlayout);
      }
    });

    mRecyclerView = view.findViewById(R.id.rv_pick_up);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
    mRecyclerView.setEmptyView(view.findViewById(R.id.iv_empty));
    mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Both dragging and settling count as scrolling; only the idle state clears the flag that
        // isScroll reports.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView
                .SCROLL_STATE_SETTLING) {
          mIsScroll = true;
        } else {
          mIsScroll = false;
        }
      }
    });
    mGoodsAdapter = new GoodsAdapter(mBaseActivity, mOrderList);
    mGoodsAdapter.setMode(mMode);
    mGoodsAdapter.setType(Constant.TYPE_PICK_UP);
    mGoodsAdapter.setOnItemClickListener(this);
    mRecyclerView.setAdapter(mGoodsAdapter);

    // This runs only when RootActivity was opened on the pickup page, and the flag stops it from
    // running again.
    if (((RootActivity) mBaseActivity).getInitPage() == Constant.PAGE_PICK_UP && mIsOnce) {
      mIsOnce = false;
      ((RootActivity) mBaseActivity).setViewPagerCurrentItem(Constant.PAGE_PICK_UP);
    }
  }

  private void sendPickUpGoods(final RefreshLayout refreshLayout) {
    ((RootActivity) mBaseActivity).removeRefreshDelay();
    NetTool.sendPickUpGoodsRequest(new NetworkCallBack() {
      @Override public void success(JSONObject data) throws JSONException {
        // getInt throws JSONException if the key is missing or not a number, and that exception
        // leaves success before any list update. These two values become the first and third tab
        // title arguments.
        int data1 = data.getInt("data1");
        int data2 = data.getInt("data2");
        Gson gson = new Gson();
        JSONArray array = data.getJSONArray("data");
        // The TypeToken keeps the generic List<Order> type for Gson. Parsing happens here, and the
        // list swap is left to setRecyclerData on the UI thread.
        final List<Order> newList= gson.fromJson(array.toString(), new TypeToken<List<Order>>() {
        }.getType());
        setRecyclerData(refreshLayout, newList, data1, data2);
      }

      // The refresh finishes and the message is shown before the app moves to login.
      @Override public void tokenInvalid(String mag) {
        refreshLayout.finishRefresh();
        showNetToastUtil(mag);
        HandleActivity.toLoginActivity(mBaseActivity);
      }

      @Override public void error(String mag) {
        refreshLayout.finishRefresh();
        showNetworkUnavailable(mRecyclerView);
        showNetToastUtil(mag);
        ((RootActivity) mBaseActivity).setTabLayoutTitle(0, 0, 0);
        ((RootActivity) mBaseActivity).startRefreshDelay();
      }

      @Override public void networkUnavailable() {
        refreshLayout.finishRefresh();
        showNetworkUnavailable(mRecyclerView);
        ((RootActivity) mBaseActivity).setTabLayoutTitle(0, 0, 0);
      }
    });
  }

  private void setRecyclerData(final RefreshLayout refreshLayout, final List<Order> newList, final
      int data1, final int data2) {
    // All list changes and view updates are posted to the UI thread, and the callback thread is
    // not assumed to be it.
    mBaseActivity.runOnUiThread(new Runnable() {
      public void run() {
        showEmptyImage(mRecyclerView);
        mOrderList.clear();
        mOrderList.addAll(newList);
        mGoodsAdapter.notifyDataSetChanged();

        ((RootActivity) mBaseActivity).setTabLayoutTitle(data1, mOrderList.size(), data2);
        ((RootActivity) mBaseActivity).startRefreshDelay();

        // The refresh finishes last, so the header stays visible until the new rows are shown.
        refreshLayout.finishRefresh();
      }
    });
  }

  private void clearRecyclerView() {
    mBaseActivity.runOnUiThread(new Runnable() {
      public void run() {
        mOrderList.clear();
        mGoodsAdapter.notifyDataSetChanged();
      }
    });
  }

  @Override public void onMapClick(int position) {
    // The position comes from the adapter and is read against mOrderList at click time.
    MapActivity.startMapActivityWithPickUp(mBaseActivity, mOrderList.get(position));
  }

  @Override public void onLeftClick(final int position) {
    // The Order object is taken now, so the confirm button later acts on this object and does not
    // read the position again.
    final Order order = mOrderList.get(position);
    // Because the dialog cannot be cancelled, the user has to choose one of the two buttons.
    new AlertDialog.Builder(mBaseActivity).setTitle("确认取货").setMessage("请核对订单"
        + order.getOrderids() + "商品").setPositiveButton("确认取货", new
        DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            sendPickUpFinish(order);
          }
        })
        .setNegativeButton("取消确认", null).setCancelable(false).show();
  }

  /**
   * Marks the order shown in the dialog as picked up. A refresh may empty or refill the list
   * meanwhile, so the reply speaks and calls for that order and removes its row wherever it is.
   */
  private void sendPickUpFinish(final Order order) {
    showLoading();
    // The server is sent the numeric id as a string.
    String id = String.valueOf(order.getId());
    NetTool.sendPickUpFinish(id, new NetworkCallBack() {
      @Override public void success(JSONObject data) throws JSONException {
        // Every one of the four callbacks hides the loading indicator before doing anything else.
        hideLoading();
        mBaseActivity.runOnUiThread(new Runnable() {
          @Override public void run() {
            String address = order.getReciveaddress() + order.getRecivedetail();
            IFlyTTS.getInstance(mBaseActivity).startSpeak("取货成功，请前往送货地" + address
                    + "，为您接通收货人电话");
            final String phone = order.getRecivemoblie();
            // The row is removed by order id, not by position, because the list may have changed
            // since the dialog opened.
            removeOrder(mOrderList, mGoodsAdapter, order.getId());

            ((RootActivity) mBaseActivity).setViewPagerCurrentItem(Constant.PAGE_DELIVER);
            // Dialing the receiver asks for CALL_PHONE permission again; if it is denied, only a
            // toast appears.
            callPhoneWithPermission(phone);
          }
        });
      }

      @Override public void tokenInvalid(String mag) {
        hideLoading();
        showNetToastUtil(mag);
        HandleActivity.toLoginActivity(mBaseActivity);
      }

      @Override public void error(String mag) {
        hideLoading();
        showNetToastUtil(mag);
      }

      @Override public void networkUnavailable() {
        hideLoading();
      }
    });
  }

  /**
   * The call permission is checked before the confirmation dialog appears. The call goes to the
   * sender the dialog shows.
   */
  @Override public void onRightClick(final int position) {
    final Order order = mOrderList.get(position);
    // The dialog text is built from the row now, when the row is clicked.
    final String message = order.getSendmoblie() + " " + order.getSendrealname();
    requestRuntimePermission(new String[]{Manifest.permission.CALL_PHONE}, new BaseFragment.PermissionListener
            () {
      @Override public void onGranted() {
        showCallPhoneDialog(message, order);
      }

      @Override public void onDenied(List<String> deniedPermissionList) {
        ToastUtils.showShortToast("打电话权限被拒绝");
      }
    });
  }

  private void showCallPhoneDialog(String message, final Order order) {
    new AlertDialog.Builder(mBaseActivity).setTitle("联系取货").setMessage(message)
        .setPositiveButton("呼出", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // This dials the sender's mobile, the same number shown in the dialog message.
            callPhone(order);
          }
        }).setNegativeButton("取消", null).show();
  }

  public void callPhone(final Order order) {
    Util.startCallPhone(mBaseActivity, order.getSendmoblie());
  }

  /**
   * Used after a successful pickup. The number is taken before the row is removed, so the later
   * permission callback does not need the list.
   */
  public void callPhoneWithPermission(final String phone) {
    requestRuntimePermission(new String[]{Manifest.permission.CALL_PHONE}, new BaseFragment.PermissionListener
            () {
      @Override public void onGranted() {
        Util.startCallPhone(mBaseActivity, phone);
      }

      @Override public void onDenied(List<String> deniedPermissionList) {
        ToastUtils.showShortToast("打电话权限被拒绝，无法拨打电话");
      }
    });
  }

  @Override public void onItemClick(int position) {
    // The detail screen gets the Order at the clicked position.
    GoodsDetailActivity.startGoodsDetailActivity(mBaseActivity, mOrderList.get(position));
  }

  @Override public void update() {
    // Nothing happens before the views exist or while a refresh is running, so repeated update
    // calls do not start overlapping requests.
    if (mSmartRefreshLayout != null && mRecyclerView != null && !mSmartRefreshLayout
            .isRefreshing()) {
      Log.d("rider", "pick up update");
      // Scrolling to the top first keeps the refresh header in view. autoRefresh fires the
      // OnRefreshListener, which clears the list and fetches again.
      mRecyclerView.scrollToPosition(0);
      mSmartRefreshLayout.autoRefresh();
    }
  }

  @Override public void changeMode(int mode) {
    mMode = mode;
    // The adapter is null until initViews runs; mMode covers that case.
    if (mGoodsAdapter != null) {
      mGoodsAdapter.setMode(mode);
    }
  }

  @Override
  public boolean isScroll() {
    return mIsScroll;
  }
}
