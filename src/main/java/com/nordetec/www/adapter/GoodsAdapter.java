/*
 * Shows a list of orders as large or small cards: a mode chooses the card layout, and an order
 * type chooses the addresses, captions and destination coordinates. Binding an item fills the card
 * from its Order, then starts an asynchronous riding-route query from the current location to the
 * pick-up or delivery point and hands the distance view and order id to MyRouteSearchListener. The
 * mode is also returned as the view type, so a holder of one card kind is never bound while the
 * other mode is active. Taps on cards and their buttons go to an optional OnItemClickListener with
 * the card's layout position.
 */
package com.nordetec.www.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.nordetec.www.R;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.Order;
import com.nordetec.www.util.AMapUtil;
import com.nordetec.www.util.MyRouteSearchListener;
import com.nordetec.www.util.Util;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate layouts, resolve strings and construct each RouteSearch.
     */
    private Context mContext;
    /**
     * Orders in display order, held by reference, so changes the caller makes to this list show
     * once the adapter is notified.
     */
    private List<Order> mList;
    /**
     * May stay null; every click handler checks it at click time, so it can be set after cards
     * exist.
     */
    private OnItemClickListener mListener;
    private int mType = Constant.TYPE_PICK_UP; // 订单类型：默认3-取件，4-送件
    /**
     * Also serves as the view type; change it through setMode so visible cards are rebound.
     */
    private int mMode = Constant.MODE_BIG; // 显示模式：默认5-大卡片，6-小卡片

    public GoodsAdapter(Context context, List<Order> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates by the current mode rather than by viewType; the two agree because
        // getItemViewType returns mMode.
        return mMode == Constant.MODE_BIG ? new GoodsBigViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_goods_big, parent, false))
               : mMode == Constant.MODE_SMALL ? new GoodsSmallViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_goods_small, parent, false))
               : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 设置列表项信息
        Order order = mList.get(position);
        // Zero or more is time remaining and a negative value is time exceeded, on both cards as on
        // the detail screen. For example, -15 shows as an excess of 15.
        int timeIsh = order.getTimeIsh();
        // Points at whichever card's distance view was filled, so the shared route query below can
        // write into either layout.
        TextView calTextView = null;
        
        // 执行绑定
        if (mMode == Constant.MODE_BIG) {
            // 大卡片
            GoodsBigViewHolder bigViewHolder = (GoodsBigViewHolder) holder;
            // 第一行
            // 订单号
            bigViewHolder.tvNum.setText(mContext.getString(R.string.goods_num_prefix, order.getOrdernumber()));
            // 按付款方式显示
            if ("1".equals(order.getMoneyway())) {
                // 显示支付金额
                bigViewHolder.tvTime.setTextColor(Util.getResColor(R.color.white));
                // Cards with money way "1" show the amount due in white on a coloured background
                // in place of the time; the time branch sets its own colours, so a recycled card
                // does not keep these.
                bigViewHolder.tvTime.setBackgroundResource(R.color.tv_mode_car_color);
                bigViewHolder.tvTime.setText(mContext.getString(R.string.rush_order_price_payment_prefix, order.getTotal()));
            } else {
                // 显示剩余或超出时间
                bigViewHolder.tvTime.setTextColor(Util.getResColor(R.color.orange_color));
                bigViewHolder.tvTime.setBackgroundResource(R.color.tv_time_bg_color);
                if (timeIsh >= 0) {
                    bigViewHolder.tvTime.setText(mContext.getString(R.string.goods_surplus_time, timeIsh));
                } else {
                    bigViewHolder.tvTime.setText(mContext.getString(R.string.goods_excess_time, -timeIsh));
                }
            }
            // 时间
            bigViewHolder.tvArriveTime.setText(Util.formatTime(order.getCompletetime()));
            // 第二行
            if (mType == Constant.TYPE_PICK_UP) {
                // 地址
                bigViewHolder.tvAddress.setText(order.getSenddetail());
                // 地址详情
                bigViewHolder.tvAddressDetail.setText(order.getAddress() + order.getSenddetail());
                // 距离
                bigViewHolder.tvDistance.setText(R.string.goods_calculating);
                // 距离标题
                bigViewHolder.tvDistanceTitle.setText(R.string.goods_distance_from);
                // 第三行
                bigViewHolder.tvLeft.setText(R.string.goods_sure_pick_up);
                bigViewHolder.tvRight.setText(R.string.goods_contact_pick_up);
            } else if (mType == Constant.TYPE_DELIVER) {
                // 地址
                bigViewHolder.tvAddress.setText(order.getRecivedetail());
                // 地址详情
                bigViewHolder.tvAddressDetail.setText(order.getReciveaddress() + order.getRecivedetail());
                // 距离
                bigViewHolder.tvDistance.setText(R.string.goods_calculating);
                // 距离标题
                bigViewHolder.tvDistanceTitle.setText(R.string.goods_distance_to);
                // 第三行
                bigViewHolder.tvLeft.setText(R.string.goods_sure_deliver);
                bigViewHolder.tvRight.setText(R.string.goods_contact_deliver);
            }
            // 计算距离
            calTextView = bigViewHolder.tvDistance;
        } else if (mMode == Constant.MODE_SMALL) {
            // 小卡片
            GoodsSmallViewHolder smallViewHolder = (GoodsSmallViewHolder) holder;
            // 订单号
            smallViewHolder.tvNum.setText(mContext.getString(R.string.goods_num_prefix, order.getOrdernumber()));
            // 剩余或超出时间
            if (timeIsh >= 0) {
                // Small cards show the time whatever the money way is, unlike the large card.
                smallViewHolder.tvTime.setText(mContext.getString(R.string.goods_surplus_time, timeIsh));
            } else {
                // Negated in place because the excess string takes the size of the overrun;
                // timeIsh is not read again after this.
                timeIsh = -timeIsh;
                smallViewHolder.tvTime.setText(mContext.getString(R.string.goods_excess_time, timeIsh));
            }
            // 距离标题
            // 距离
            if (mType == Constant.TYPE_PICK_UP) {
                // Both types show the calculating placeholder until a route result arrives.
                smallViewHolder.tvDistanceTitle.setText(R.string.goods_distance_from);
                smallViewHolder.tvDistance.setText(R.string.goods_calculating);
            } else if (mType == Constant.TYPE_DELIVER) {
                smallViewHolder.tvDistanceTitle.setText(R.string.goods_distance_to);
                smallViewHolder.tvDistance.setText(R.string.goods_calculating);
            }
            // 计算距离
            calTextView = smallViewHolder.tvDistance;
        }

        // 计算骑行距离
        LatLonPoint startLatLonPoint = AMapUtil.getCurrentLatLonPoint();
        // Only pick-up orders route to the sender coordinates; every other type, not just
        // delivery, routes to the receiver coordinates.
        LatLonPoint endLatLonPoint;
        if (mType == Constant.TYPE_PICK_UP) {
            endLatLonPoint = AMapUtil.convertToLatLonPoint(order.getAddlat(), order.getAddlng());
        } else {
            endLatLonPoint = AMapUtil.convertToLatLonPoint(order.getRecivelat(), order.getRecivelng());
        }
        if (calTextView != null) {
            // Marks which order this reusable view now shows, so a late route result for an
            // earlier order can be told apart by comparing this tag with the id the listener was
            // created with.
            calTextView.setTag(order.getId());
        }
        // A new RouteSearch and listener are made on every bind, so scrolling back to a card
        // issues a fresh query.
        RouteSearch routeSearch = new RouteSearch(mContext);
        routeSearch.setRouteSearchListener(new MyRouteSearchListener(order.getId(), calTextView));

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startLatLonPoint, endLatLonPoint);
        RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo);
        // Returns without waiting; the result goes to the listener set above.
        routeSearch.calculateRideRouteAsyn(rideRouteQuery);//发送请求
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every item has the same type, the mode, so after a mode change the RecyclerView uses
        // holders created for the new layout.
        return mMode;
    }

    public void setType(int type) {
        // No notify call follows, so cards already bound keep their old texts until they are
        // rebound.
        mType = type;
    }

    public void setMode(int mode) {
        mMode = mode;
        // Rebinds every item so the visible cards switch layout; mList must be non-null here.
        notifyItemRangeChanged(0, mList.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Each callback receives the card's layout position; the small card wires only onItemClick and
     * onMapClick.
     */
    public interface OnItemClickListener {
        // 列表点击
        void onItemClick(int position);

        // 地图
        void onMapClick(int position);

        // 左按钮
        void onLeftClick(int position);

        // 右按钮
        void onRightClick(int position);
    }

    /**
     * Holder for the large card, which adds arrival time, addresses and two action buttons to the
     * fields of the small card.
     */
    private class GoodsBigViewHolder extends RecyclerView.ViewHolder {
        TextView tvNum;
        TextView tvTime;
        TextView tvArriveTime;
        TextView tvAddress;
        TextView tvAddressDetail;
        TextView tvDistanceTitle;
        TextView tvDistance;
        TextView tvMap;
        TextView tvLeft;
        TextView tvRight;

        public GoodsBigViewHolder(View itemView) {
            super(itemView);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvArriveTime = itemView.findViewById(R.id.tv_arrive_time);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvAddressDetail = itemView.findViewById(R.id.tv_address_detail);
            tvDistanceTitle = itemView.findViewById(R.id.tv_distance_title);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            tvMap = itemView.findViewById(R.id.tv_map);
            tvLeft = itemView.findViewById(R.id.tv_left);
            tvRight = itemView.findViewById(R.id.tv_right);

            // getLayoutPosition is read when the tap happens, not captured at creation, so the
            // position stays right after the holder is reused for another item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击列表
                    if (mListener != null) {
                        mListener.onItemClick(getLayoutPosition());
                    }
                }
            });
            tvMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击地图
                    if (mListener != null) {
                        mListener.onMapClick(getLayoutPosition());
                    }
                }
            });
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击左按钮
                    if (mListener != null) {
                        mListener.onLeftClick(getLayoutPosition());
                    }
                }
            });
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击右按钮
                    if (mListener != null) {
                        mListener.onRightClick(getLayoutPosition());
                    }
                }
            });

        }
    }

    /**
     * Holder for the small card: number, time, distance and map link, with no action buttons.
     */
    private class GoodsSmallViewHolder extends RecyclerView.ViewHolder {
        TextView tvNum;
        TextView tvTime;
        TextView tvDistanceTitle;
        TextView tvDistance;
        TextView tvMap;

        public GoodsSmallViewHolder(View itemView) {
            super(itemView);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvDistanceTitle = itemView.findViewById(R.id.tv_distance_title);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            tvMap = itemView.findViewById(R.id.tv_map);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击列表
                    if (mListener != null) {
                        mListener.onItemClick(getLayoutPosition());
                    }
                }
            });
            tvMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击地图
                    if (mListener != null) {
                        mListener.onMapClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
