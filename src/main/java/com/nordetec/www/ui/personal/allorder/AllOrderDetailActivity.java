/*
 * Shows the details of one order passed in through the Intent. onCreate must call initData,
 * initViews and setData in that order, because the title depends on the type read in initData and
 * setData writes into the text views that initViews finds. setData formats the status, price,
 * addresses, time, weight, message and vehicle type. It also works out the charge and distance
 * beyond the base fare from the order's string fields. startAllOrderDetailActivity writes both
 * extras under the same keys initData reads.
 */
package com.nordetec.www.ui.personal.allorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.Order;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.util.Util;

/**
 * 全部订单详情
 */
public class AllOrderDetailActivity extends BaseTitleActivity {

    private Order mOrder;
    private int mType;

    private TextView mTvNum;// 编号
    private TextView mTvState;// 订单状态
    private TextView mTvPrice;// 总价格
    private TextView mTvAddressFrom;// 发件地址
    private TextView mTvAddressTo;// 送达地址
    private TextView mTvId;// 订单号
    private TextView mTvTime;// 下单时间
    private TextView mTvGoods;// 物品重量
    private TextView mTvMsg;// 给骑手留言
    private TextView mTvDistance;// 配送里程
    private TextView mTvBaseFee;// 起步价
    private TextView mTvMoreDistance;// 超出里程
    private TextView mTvTools;// 交通工具

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_order_detail;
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
        setData();
    }

    private void initData() {
        Intent intent = getIntent();
        mOrder = intent.getParcelableExtra("key_order");
        // Without the type extra, the order is treated as a today order. Any value other than
        // Constant.TYPE_TODAY_ORDER shows the earlier-orders title.
        mType = intent.getIntExtra("key_all_order", Constant.TYPE_TODAY_ORDER);
    }

    private void initViews() {
        if (mType == Constant.TYPE_TODAY_ORDER) {
            mTitle.setText("今日订单");
        } else {
            mTitle.setText("更早订单");
        }
        mTvNum = findViewById(R.id.tv_num);
        mTvState = findViewById(R.id.tv_state);
        mTvPrice = findViewById(R.id.tv_price);
        mTvAddressFrom = findViewById(R.id.tv_address_from);
        mTvAddressTo = findViewById(R.id.tv_address_to);
        mTvId = findViewById(R.id.tv_id);
        mTvTime = findViewById(R.id.tv_time);
        mTvGoods = findViewById(R.id.tv_goods);
        mTvMsg = findViewById(R.id.tv_msg);
        mTvDistance = findViewById(R.id.tv_distance);
        mTvBaseFee = findViewById(R.id.tv_base_fee);
        mTvMoreDistance = findViewById(R.id.tv_more_distance);
        mTvTools = findViewById(R.id.tv_tools);
    }

    private void setData() {
        mTvNum.setText(getString(R.string.goods_num_prefix, mOrder.getOrdernumber()));
        int state = mOrder.getStatus();//状态：0未接单，1待取单，2待送达,3已完成,4 已退,5:没付款

        // A status outside 0 to 5 matches no branch and leaves the layout's text in place.
        if (state == 0) {
            mTvState.setText("未接单");
        } else if (state == 1) {
            mTvState.setText("待取单");
        } else if (state == 2) {
            mTvState.setText("待送达");
        } else if (state == 3) {
            mTvState.setText("已完成");
        } else if (state == 4) {
            mTvState.setText("已退");
        } else if (state == 5) {
            mTvState.setText("没付款");
        }

        mTvPrice.setText("￥" + mOrder.getTotal());
        // The area and detail strings are joined with no separator between them.
        mTvAddressFrom.setText(mOrder.getAddress() + mOrder.getSenddetail());
        mTvAddressTo.setText(mOrder.getReciveaddress() + mOrder.getRecivedetail());
        mTvId.setText(String.valueOf(mOrder.getOrderids()));
        mTvTime.setText(Util.formatTheTime(mOrder.getCreatetime()));
        mTvGoods.setText(mOrder.getGoodweight() + "kg（若检验超重补差价）");
        String msg = mOrder.getMessage();
        // A null or empty message shows "无" instead.
        if (!TextUtils.isEmpty(msg)) {
            mTvMsg.setText(mOrder.getMessage());
        } else {
            mTvMsg.setText("无");
        }

        // A distance that is null or not numeric throws inside parseFloat and is caught. It then
        // stays 0, so the line shows 0 and no extra distance is counted.
        float distance = 0;
        try {
            distance = Float.parseFloat(mOrder.getDistance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvDistance.setText(getString(R.string.all_order_distance_suffix, distance));
        mTvBaseFee.setText(getString(R.string.all_order_base_fee_suffix, mOrder.getBase_fee()));
        float price = 0;
        try {
            price = Float.parseFloat(mOrder.getTotal());
        } catch (Exception e) {
            e.printStackTrace();
        }
        float basePrice = 0;
        try {
            basePrice = Float.parseFloat(mOrder.getBase_fee());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The extra charge is the total minus the base fee, clamped at 0. For example, a total of
        // "18.5" and a base fee of "10" give 8.5. A field that fails to parse counts as 0, so an
        // unparsable base fee makes the whole total show as extra.
        float extraPrice = 0;
        if (price > basePrice) {
            extraPrice = price - basePrice;
        }
        float extraDistance = 0;
        // Only distance beyond 3 counts as extra. For example, 5.2 gives about 2.2, and anything
        // up to 3 gives 0.
        if (distance > 3) {
            extraDistance = distance - 3;
        }
        mTvMoreDistance.setText(getString(R.string.all_order_more_distance_suffix, extraPrice,
                extraDistance));
        // Vehicle code 0 shows electric bike, and every other value shows car.
        if (mOrder.getTools() == 0) {
            mTvTools.setText("电动车");
        } else {
            mTvTools.setText("汽车");
        }

    }

    /**
     * Puts the order under "key_order" and the type under "key_all_order", the keys initData reads
     * back. Pass Constant.TYPE_TODAY_ORDER to get the today-orders title.
     */
    public static void startAllOrderDetailActivity(BaseActivity activity, Order order, int type) {
        Intent intent = new Intent(activity, AllOrderDetailActivity.class);
        intent.putExtra("key_order", order);
        intent.putExtra("key_all_order", type);
        activity.startActivity(intent);
    }
}
