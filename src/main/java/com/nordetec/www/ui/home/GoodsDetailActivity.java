/*
 * Shows one delivery order passed in through the launching intent and lets the courier move it
 * from pickup to delivery. onCreate reads the Order, binds the views, then fills them and
 * highlights the step that matches the order status. Clicks open maps, ask for the call permission
 * before any phone dialog, or open confirmation dialogs. Confirming calls a NetTool request whose
 * callbacks hide the loading view, show errors or send the user to login. The shared mOrder status
 * decides which confirm button acts: a successful pickup switches it to delivering in place, and a
 * successful delivery opens the result screen and closes this one.
 */
package com.nordetec.www.ui.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.Order;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.tts.IFlyTTS;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.ui.map.MapActivity;
import com.nordetec.www.util.CacheUtils;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.util.Util;
import com.nordetec.www.view.ValuablesDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title-bar activity that acts as the click listener for the back button and every actionable text
 * view.
 */
public class GoodsDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    private TextView mTvMapFrom;
    private TextView mTvMapTo;
    private TextView mTvSurePickUp;
    private TextView mTvSureDeliver;
    private TextView mTvContactPickUp;
    private TextView mTvContactDeliver;
    private TextView mTvPrice;
    private TextView mTvDistance;
    private TextView mTvBaseFee;
    private TextView mTvMoreDistance;
    private TextView mTvOrderId;
    private TextView mTvCreateTime;
    private TextView mTvGoods;
    private TextView mTvMsg;
    private TextView mTvCall;
    /**
     * Order read from the "key_order" extra and used by every method; its status is changed
     * locally after a pickup succeeds, so the activity must be started with that extra, as
     * startGoodsDetailActivity does.
     */
    private Order mOrder;

    private TextView mTvNum;
    private TextView mTvTime;
    private TextView mTvArriveTime;

    private TextView mTvAddressFrom;
    private TextView mTvAddressTo;

    @Override
    protected boolean canBack() {
        return true;
    }

    /**
     * Hands off to RootActivity.startRootActivityNewIntent instead of the default back behaviour,
     * the same action as the left title button.
     */
    @Override
    public void onBackPressed() {
        RootActivity.startRootActivityNewIntent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    /**
     * initData must run before setData, which reads mOrder, and initViews before setData, which
     * writes into the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        setData();
    }

    private void initData() {
        mOrder = getIntent().getParcelableExtra("key_order");
    }

    /**
     * mLeftBtn comes from the base title activity; here it is routed to this class's onClick along
     * with the map, contact and confirm views.
     */
    private void initViews() {
        mLeftBtn.setOnClickListener(this);
        mTvNum = findViewById(R.id.tv_num);
        mTvTime = findViewById(R.id.tv_time);
        mTvArriveTime = findViewById(R.id.tv_arrive_time);

        mTvAddressFrom = findViewById(R.id.tv_address_from);
        mTvMapFrom = findViewById(R.id.tv_map_from);
        mTvMapFrom.setOnClickListener(this);
        mTvSurePickUp = findViewById(R.id.tv_sure_pick_up);
        mTvSurePickUp.setOnClickListener(this);
        mTvContactPickUp = findViewById(R.id.tv_contact_pick_up);
        mTvContactPickUp.setOnClickListener(this);

        mTvAddressTo = findViewById(R.id.tv_address_to);
        mTvMapTo = findViewById(R.id.tv_map_to);
        mTvMapTo.setOnClickListener(this);
        mTvSureDeliver = findViewById(R.id.tv_sure_deliver);
        mTvSureDeliver.setOnClickListener(this);
        mTvContactDeliver = findViewById(R.id.tv_contact_deliver);
        mTvContactDeliver.setOnClickListener(this);

        mTvPrice = findViewById(R.id.tv_price);
        mTvDistance = findViewById(R.id.tv_distance);
        mTvBaseFee = findViewById(R.id.tv_base_fee);
        mTvMoreDistance = findViewById(R.id.tv_more_distance);

        mTvOrderId = findViewById(R.id.tv_order_id);
        mTvCreateTime = findViewById(R.id.tv_create_time);
        mTvGoods = findViewById(R.id.tv_goods_info);

        mTvMsg = findViewById(R.id.tv_msg);
        // The call view shows an icon-font glyph, so its text only renders correctly with this
        // typeface set.
        Typeface iconFont = IconFontTypeFace.getTypeface();
        mTvCall = findViewById(R.id.tv_call);
        mTvCall.setTypeface(iconFont);
        mTvCall.setOnClickListener(this);
    }

    /**
     * Any status other than STATUS_PICK_UP is treated as delivering, both for the title and for
     * which confirm button is highlighted.
     */
    private void setData() {

        if (mOrder.getStatus() == Constant.STATUS_PICK_UP) {
            mTitle.setText("取货中");
            setSelect(mTvSurePickUp);
            setUnSelect(mTvSureDeliver);
        } else {
            mTitle.setText("送货中");
            setSelect(mTvSureDeliver);
            setUnSelect(mTvSurePickUp);
        }

        mTvNum.setText(getString(R.string.goods_num_prefix, mOrder.getOrdernumber()));
        // A value of zero or more uses the remaining-time string, and a negative value uses the
        // overdue string with its sign removed, e.g. -5 is shown as 5.
        int timeIsh = mOrder.getTimeIsh();
        if (timeIsh >= 0) {
            mTvTime.setText(getString(R.string.goods_surplus_time, timeIsh));
        } else {
            mTvTime.setText(getString(R.string.goods_excess_time, -timeIsh));
        }

        mTvArriveTime.setText(Util.formatTime(mOrder.getCompletetime()));

        // Area address and detail are joined with no separator; the same is done for the receiver
        // address below.
        mTvAddressFrom.setText(mOrder.getAddress()+mOrder.getSenddetail());

        mTvAddressTo.setText(mOrder.getReciveaddress()+mOrder.getRecivedetail());

        mTvPrice.setText(getString(R.string.goods_detail_price_prefix, mOrder.getTotal()));

        // Float.parseFloat throws on a null or non-numeric string, so each parse here falls back
        // to 0 and the screen still renders.
        float distance = 0f;
        try{
            distance = Float.parseFloat(mOrder.getDistance());
        }catch (Exception e){
            e.printStackTrace();
        }
        mTvDistance.setText(getString(R.string.goods_detail_distance, distance));
        mTvBaseFee.setText(getString(R.string.goods_detail_base_fee, mOrder.getBase_fee()));

        float total = 0f;
        try{
            total = Float.parseFloat(mOrder.getTotal());
        }catch (Exception e){
            e.printStackTrace();
        }

        float baseFee = 0f;
        try{
            baseFee = Float.parseFloat(mOrder.getBase_fee());
        }catch (Exception e){
            e.printStackTrace();
        }

        // Only the part beyond 3 counts as extra distance, e.g. 5.2 gives 2.2 and 2.5 gives 0. The
        // extra fee is not computed from it but as total minus base fee, e.g. 18 and 10 give 8.
        float moreDistance = 0;
        if (distance > 3){
            moreDistance = distance - 3;
        }
        float moreDistanceFee = total - baseFee;
        mTvMoreDistance.setText(getString(R.string.goods_detail_more_distance,moreDistanceFee,moreDistance));

        mTvOrderId.setText(mOrder.getOrderids());
        mTvCreateTime.setText(Util.formatTheTime(mOrder.getCreatetime()));

        mTvGoods.setText(mOrder.getGoodweight()+"kg（若检验超重补差价）");

        // An empty or null message is shown as the placeholder text instead of leaving the view
        // blank.
        String msg = mOrder.getMessage();
        if (!TextUtils.isEmpty(msg)) {
            mTvMsg.setText(msg);
        } else {
            mTvMsg.setText("无");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left:
                RootActivity.startRootActivityNewIntent(this);
                break;

            // The call icon and the pickup contact both target the sender's number and differ only
            // in dialog title.
            case R.id.tv_call:

                // The permission is requested first, and only when it is granted is the confirm
                // dialog shown, so the dial in showCallPhoneDialog runs with permission already
                // held.
                requestRuntimePermission(new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {

                    @Override
                    public void onGranted() {
                        showCallPhoneDialog("联系下单人", mOrder.getSendmoblie() + " " + mOrder.getSendrealname(), mOrder.getSendmoblie());
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissionList) {
                        ToastUtils.showShortToast("打电话权限被拒绝");
                    }

                });

                break;

            // The delivery contact targets the receiver's number and name.
            case R.id.tv_contact_deliver:
                requestRuntimePermission(new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {

                    @Override
                    public void onGranted() {
                        showCallPhoneDialog("联系送货", mOrder.getRecivemoblie() + " " + mOrder.getReciverealname(), mOrder.getRecivemoblie());
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissionList) {
                        ToastUtils.showShortToast("打电话权限被拒绝");
                    }

                });
                break;
            case R.id.tv_contact_pick_up:

                requestRuntimePermission(new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {

                    @Override
                    public void onGranted() {
                        showCallPhoneDialog("联系取货", mOrder.getSendmoblie() + " " + mOrder.getSendrealname(), mOrder.getSendmoblie());
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissionList) {
                        ToastUtils.showShortToast("打电话权限被拒绝");
                    }

                });
                break;
            // Each map view opens MapActivity in pickup or delivery mode for this same order.
            case R.id.tv_map_from:
                MapActivity.startMapActivityWithPickUp(this, mOrder);
                break;
            case R.id.tv_map_to:
                MapActivity.startMapActivityWithDeliver(this, mOrder);
                break;
            // A click is ignored unless the order is currently delivering. Items value 4 takes the
            // receipt-code path, and moneyway "0" picks the variant without the collect-payment
            // line; any other value, including null, picks the collect-payment variant.
            case R.id.tv_sure_deliver:
                if (mOrder.getStatus() == Constant.STATUS_DELIVER) {
                    int items = mOrder.getItems();
                    String moneyWay = mOrder.getMoneyway();
                    if (items == 4) {
                        if ("0".equals(moneyWay)) {
                            showFinishDialogWithValuables(false);
                        } else {
                            showFinishDialogWithValuables(true);
                        }
                        // Returning here keeps the plain delivery dialogs from also being shown
                        // for the receipt-code path.
                        return;
                    }
                    if ("0".equals(moneyWay)) {
                        showFinishDialog();
                    } else {
                        showFinishDialogWithPayment();
                    }
                }

                break;
            case R.id.tv_sure_pick_up:

                // Confirming pickup only works while the order is in pickup status; after success
                // the status changes and further clicks here do nothing.
                if (mOrder.getStatus() == Constant.STATUS_PICK_UP) {
                    new AlertDialog.Builder(this).setTitle("确认取货").
                            setMessage("请核对订单" + mOrder.getOrderids() + "商品").
                            setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendPickUpFinish();
                                }
                            }).
                            setNegativeButton("取消", null).show();

                }

                break;
            default:
                break;
        }
    }

    /**
     * Reports pickup for the order id; on success the screen switches to delivering without
     * reloading the order.
     */
    private void sendPickUpFinish() {
        showLoading();
        String id = String.valueOf(mOrder.getId());
        NetTool.sendPickUpFinish(id, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();
                // View updates are posted with runOnUiThread so they run on the main thread
                // whatever thread the callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //设置成送货中
                        mTitle.setText("送货中");
                        setUnSelect(mTvSurePickUp);
                        setSelect(mTvSureDeliver);
                        // Updating the local status lets the delivery button pass its status check
                        // and stops the pickup button from acting again.
                        mOrder.setStatus(Constant.STATUS_DELIVER);

                        //语音播报
                        String address = mOrder.getReciveaddress() + mOrder.getRecivedetail();
                        IFlyTTS.getInstance(GoodsDetailActivity.this).startSpeak("取货成功，请前往送货地" + address+"，为您接通收货人电话");

                        //打电话给收货人
                        String phone = mOrder.getRecivemoblie();
                        // Unlike the contact buttons, this dials the receiver directly after the
                        // permission is granted, with no confirm dialog.
                        callPhoneWithPermission(phone);
                    }
                });
            }

            // An invalid token shows the server message and then opens the login screen.
            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(GoodsDetailActivity.this);
            }

            @Override
            public void error(String mag) {
                hideLoading();
                showNetToastUtil(mag);
            }

            // No message is shown here when the network is unavailable; only the loading view is
            // hidden.
            @Override
            public void networkUnavailable() {
                hideLoading();
            }
        });
    }

    /**
     * Not cancelable, so only the two buttons close it; the negative button closes it without
     * sending anything.
     */
    private void showFinishDialog() {
        new AlertDialog.Builder(this).setTitle("确认送达").
                setMessage("请核对订单" + mOrder.getOrderids() + "商品").
                setPositiveButton("确认送达", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendDeliverFinish();
                    }
                }).
                setNegativeButton("即将送达", null).setCancelable(false).show();
    }

    /**
     * On success the response data is handed to the result screen and this activity finishes, so
     * back navigation does not return to a delivered order.
     */
    private void sendDeliverFinish() {
        showLoading();
        String id = String.valueOf(mOrder.getId());

        NetTool.sendDeliverFinish(id, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();
                DeliverResultActivity.startDeliverResultActivity(GoodsDetailActivity.this, data);
                finish();
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(GoodsDetailActivity.this);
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
     * Same as showFinishDialog but reminds the courier to collect the order total from the
     * receiver before confirming.
     */
    private void showFinishDialogWithPayment() {
        new AlertDialog.Builder(this).setTitle("确认送达").
                setMessage("请核对订单" + mOrder.getOrderids() + "商品\n该单为到付单，请收取收货人" + mOrder.getTotal() + "元").
                setPositiveButton("确认送达", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendOrderFinishWithPayment();
                    }
                }).
                setNegativeButton("即将送达", null).setCancelable(false).show();
    }

    /**
     * Same flow as sendDeliverFinish, sent through the payment-on-delivery request.
     */
    private void sendOrderFinishWithPayment() {
        showLoading();
        String id = String.valueOf(mOrder.getId());
        NetTool.sendDeliverFinishWithPayment(id, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();
                DeliverResultActivity.startDeliverResultActivity(GoodsDetailActivity.this, data);
                finish();
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(GoodsDetailActivity.this);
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
     * The positive button opens ValuablesDialog and forwards the entered receipt code to
     * sendOrderFinish. The negative button offers a call to customer service instead, and
     * isPayment only adds the collect-payment line. This dialog is left cancelable, unlike the
     * other delivery dialogs.
     */
    private void showFinishDialogWithValuables(final boolean isPayment) {
        String message;
        if (isPayment) {
            message = "请核对订单" + mOrder.getOrderids() + "商品\n该单为到付单，请收取收货人" + mOrder.getTotal() + "元\n贵重物品确认送达需输入收货码";
        } else {
            message = "请核对订单" + mOrder.getOrderids() + "商品\n贵重物品确认送达需输入收货码";
        }
        new AlertDialog.Builder(this).setTitle("确认送达").
                setMessage(message).
                setPositiveButton("输入收货码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ValuablesDialog(GoodsDetailActivity.this).setOnSureClickListener(new ValuablesDialog.OnSureClickListener() {
                            @Override
                            public void onSureClick(String validation) {
                                sendOrderFinish(validation);
                            }
                        }).beginValuablesDialog();
                    }
                }).
                setNegativeButton("无收货码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showCustomServiceDialog();
                    }
                })
                .show();
    }

    /**
     * Sends the delivery confirmation together with the receipt code; on success it opens the
     * result screen and finishes, as the other delivery requests do.
     */
    private void sendOrderFinish(String validation) {
        showLoading();
        String id = String.valueOf(mOrder.getId());
        NetTool.sendDeliverFinishWithValuables(id, validation, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();
                DeliverResultActivity.startDeliverResultActivity(GoodsDetailActivity.this, data);
                finish();
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(GoodsDetailActivity.this);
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
     * Overload taking a number, used after a successful pickup; the no-argument private overload
     * below dials customer service instead.
     */
    public void callPhoneWithPermission(final String phone){
        requestRuntimePermission(new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {

            @Override
            public void onGranted() {
                Util.startCallPhone(GoodsDetailActivity.this, phone);
            }

            @Override
            public void onDenied(List<String> deniedPermissionList) {
                ToastUtils.showShortToast("打电话权限被拒绝，无法拨打电话");
            }

        });
    }

    /**
     * The customer service number is read from CacheUtils when the dialog is built and again when
     * the call is placed.
     */
    private void showCustomServiceDialog(){
        new AlertDialog.Builder(this).setTitle("联系客服").
                setMessage("客服"+CacheUtils.getCustomerService()).
                setPositiveButton("呼出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resolves to the no-argument overload, so the call goes to the customer
                        // service number.
                        callPhoneWithPermission();
                    }

                }).
                setNegativeButton("取消", null).
                show();
    }

    /**
     * Requests the call permission and dials the cached customer service number only if it is
     * granted.
     */
    private void callPhoneWithPermission() {
        requestRuntimePermission(new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {

            @Override
            public void onGranted() {
                Util.startCallPhone(GoodsDetailActivity.this, CacheUtils.getCustomerService());
            }

            @Override
            public void onDenied(List<String> deniedPermissionList) {
                ToastUtils.showShortToast("打电话权限被拒绝");
            }

        });
    }

    /**
     * The message is only displayed; the number dialed is the separate phone argument. Callers
     * open this only after the call permission is granted.
     */
    private void showCallPhoneDialog(String title, String message, final String phone) {
        new AlertDialog.Builder(this).setTitle(title).
                setMessage(message).
                setPositiveButton("呼出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Util.startCallPhone(GoodsDetailActivity.this, phone);
                    }

                }).
                setNegativeButton("取消", null).
                show();
    }

    /**
     * setData and the pickup success handler always call this together with setUnSelect on the
     * other button, so exactly one confirm button looks active.
     */
    private void setSelect(TextView textView) {
        textView.setBackgroundResource(R.drawable.tv_layout_left_bg);
        textView.setTextColor(ContextCompat.getColor(this, R.color.tv_from_bg_color));
    }

    /**
     * Applies the unselected background and text colour to the step that is not current.
     */
    private void setUnSelect(TextView textView) {
        textView.setBackgroundResource(R.drawable.tv_layout_left_bg_unselected);
        textView.setTextColor(ContextCompat.getColor(this, R.color.tv_goods_detail_unselected));
    }

    /**
     * The extra key must match the one read in initData; the Order is passed as a Parcelable
     * extra.
     */
    public static void startGoodsDetailActivity(BaseActivity activity, Order order) {
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        intent.putExtra("key_order", order);
        activity.startActivity(intent);
    }

}
