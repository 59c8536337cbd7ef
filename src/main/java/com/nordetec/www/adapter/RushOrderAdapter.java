/*
 * Feeds a RecyclerView of orders open for grabbing, drawing each one as either a large or a small
 * card depending on one mode field shared by every row. The mode also serves as the view type, so
 * creation, binding and the holder casts all branch on the same value. Binding fills the card from
 * the Order, then starts an asynchronous cycling route search from the current location to the
 * order's point for that row. Clicks on the card's controls are forwarded by position to one
 * optional listener.
 */
package com.nordetec.www.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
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
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.util.AMapUtil;
import com.nordetec.www.util.MyRouteSearchListener;
import com.nordetec.www.util.Util;

import java.util.List;

/**
 * 抢单列表的适配器类
 */
public class RushOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String[] GOODS_TYPE = {"食物", "文件", "易碎", "贵重物品", "鲜花", "其他"};
    /**
     * Held by reference, not copied; the adapter reads the caller's list directly, so edits to it
     * appear after a notify call.
     */
    private List<Order> mList;
    private Context mContext;
    // 5: 大卡片模式, 6: 小卡片模式
    private int mMode = Constant.MODE_BIG;
    /**
     * Optional; each click handler checks it for null, so clicks before setOnItemClickListener is
     * called are ignored.
     */
    private OnItemClickListener mListener;

    public RushOrderAdapter(Context context, List<Order> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Chooses the layout from mMode rather than viewType; the two agree because
        // getItemViewType returns mMode.
        if (mMode == Constant.MODE_BIG) {
            return new RushOrderBigViewHolder(LayoutInflater.from(mContext).inflate(
                    R.layout.item_rush_order_big, parent, false));
        } else if (mMode == Constant.MODE_SMALL) {
            return new RushOrderSmallViewHolder(LayoutInflater.from(mContext).inflate(
                    R.layout.item_rush_order_small, parent, false));
        }else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Order order = mList.get(position);
        final TextView distanceFromTv;
        // Each address line joins the short address and its detail text with no separator between
        // them.
        final String fromText = order.getShortSendAddress() + order.getSenddetail();
        final String toText = order.getShortReceiveAddress() + order.getRecivedetail();
        // Stays 0 when the distance string is missing or not a number: the parse throws, the
        // exception is printed and binding carries on. For example "2.5" gives 2.5f, while "abc"
        // leaves 0.
        float distance = 0;
        try {
            distance = Float.parseFloat(order.getDistance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mMode == Constant.MODE_BIG) {
            // The cast holds because a holder's view type equals the mode it was created under,
            // and a mode change rebinds rows with the new type.
            RushOrderBigViewHolder bigHolder = (RushOrderBigViewHolder) holder;
            // A moneyway of "0" selects the orange plain price text; any other value selects the
            // payment-prefixed price in the car-mode colour.
            if (order.getMoneyway().equals("0")) {
                bigHolder.tvPrice.setTextColor(Util.getResColor(R.color.orange_color));
                bigHolder.tvPrice.setText(mContext.getString(R.string.rush_order_price_prefix, order.getTotal()));
            } else {
                bigHolder.tvPrice.setTextColor(Util.getResColor(R.color.tv_mode_car_color));
                bigHolder.tvPrice.setText(mContext.getString(R.string.rush_order_price_payment_prefix, order.getTotal()));
            }
            bigHolder.tvTime.setText(Util.formatTime(order.getCreatetime()));
            bigHolder.tvGoods.setText(mContext.getString(R.string.rush_order_goods, order.getItems_class()));
            // A freeze amount other than "0" shows the amount together with its question icon;
            // otherwise both are hidden with INVISIBLE, which keeps their space in the layout.
            if (!order.getMoneyfreeze().equals("0")) {
                bigHolder.tvFreeze.setText(mContext.getString(R.string.rush_order_freeze, order.getMoneyfreeze()));
                bigHolder.tvFreeze.setVisibility(View.VISIBLE);
                bigHolder.tvQuestion.setVisibility(View.VISIBLE);
            } else {
                bigHolder.tvFreeze.setVisibility(View.INVISIBLE);
                bigHolder.tvQuestion.setVisibility(View.INVISIBLE);
            }
            // Reset to the calculating text on every bind, since a recycled view may still show an
            // earlier order's figure; this view is the one handed to the route search below.
            bigHolder.tvDistanceFrom.setText(R.string.goods_calculating);
            // The second distance shows the order's stored distance, not a computed one.
            bigHolder.tvDistanceTo.setText(mContext.getString(R.string.rush_order_km, distance));
            bigHolder.tvAddressFrom.setText(fromText);
            bigHolder.tvAddressTo.setText(toText);
            distanceFromTv = bigHolder.tvDistanceFrom;
        } else if (mMode == Constant.MODE_SMALL) {
            RushOrderSmallViewHolder smallHolder = (RushOrderSmallViewHolder) holder;
            smallHolder.tvPrice.setText(mContext.getString(R.string.rush_order_price_prefix, order.getTotal()));
            int tools = order.getTools();
            // A tools value of 0 picks the rider icon, colour and label; every other value picks
            // the car ones.
            if (tools == 0) {
                smallHolder.tvModeIcon.setBackgroundResource(R.drawable.rush_order_tv_mode_rider_bg);
                smallHolder.tvDeliverMode.setTextColor(ContextCompat.getColor(mContext, R.color.tv_to_bg_color));
                smallHolder.tvDeliverMode.setText(R.string.rush_order_rider_mode);
            } else {
                smallHolder.tvModeIcon.setBackgroundResource(R.drawable.rush_order_tv_mode_car_bg);
                smallHolder.tvDeliverMode.setTextColor(ContextCompat.getColor(mContext, R.color.tv_mode_car_color));
                smallHolder.tvDeliverMode.setText(R.string.rush_order_car_mode);
            }
            smallHolder.tvDistance.setText(mContext.getString(R.string.rush_order_km, distance));
            smallHolder.tvGoodsType.setText(order.getItems_class());
            // Small cards have no view for the route result, so the listener receives null here.
            distanceFromTv = null;
        } else
            distanceFromTv = null;
        // 规划骑行路线并关联textView
        LatLonPoint start = AMapUtil.getCurrentLatLonPoint();
        LatLonPoint end = AMapUtil.convertToLatLonPoint(order.getAddlat(), order.getAddlng());
        // The view is tagged with the order id, and the same id is passed to the listener together
        // with the view.
        if (distanceFromTv != null)
            distanceFromTv.setTag(order.getId());
        // A new RouteSearch is built on each bind, so every row bound, in either mode, issues one
        // ride-route request from the current location to the order's addlat/addlng point.
        RouteSearch routeSearch = new RouteSearch(mContext);
        routeSearch.setRouteSearchListener(new MyRouteSearchListener(order.getId(), distanceFromTv));
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
        routeSearch.calculateRideRouteAsyn(query);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, the current mode, so big and small holders go to
        // separate recycle pools.
        return mMode;
    }

    private class RushOrderBigViewHolder extends RecyclerView.ViewHolder {
        TextView tvPrice;
        TextView tvTime;
        TextView tvGoods;
        TextView tvFreeze;
        TextView tvQuestion;
        TextView tvDistanceFrom;
        TextView tvDistanceTo;
        TextView tvAddressFrom;
        TextView tvAddressTo;
        TextView tvMap;
        TextView tvRushOrder;

        public RushOrderBigViewHolder(View itemView) {
            super(itemView);
            // The question mark is drawn as a glyph of the icon font, so tvQuestion needs this
            // typeface.
            Typeface iconFont = IconFontTypeFace.getTypeface();
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvGoods = itemView.findViewById(R.id.tv_goods);
            tvFreeze = itemView.findViewById(R.id.tv_freeze);
            tvQuestion = itemView.findViewById(R.id.tv_question);
            tvQuestion.setTypeface(iconFont);
            tvDistanceFrom = itemView.findViewById(R.id.tv_distance_from);
            tvDistanceTo = itemView.findViewById(R.id.tv_distance_to);
            tvAddressFrom = itemView.findViewById(R.id.tv_address_from);
            tvAddressTo = itemView.findViewById(R.id.tv_address_to);
            tvMap = itemView.findViewById(R.id.tv_map);
            tvRushOrder = itemView.findViewById(R.id.tv_rush_order);

            // Positions come from getLayoutPosition at click time, not from binding, so they
            // follow later moves in the list.
            tvFreeze.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onFreezeClick(getLayoutPosition());
                }
            });

            // Tapping the question icon reports the same freeze callback as tapping the amount
            // itself.
            tvQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onFreezeClick(getLayoutPosition());
                }
            });

            // 地图
            tvMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onMapClick(getLayoutPosition());
                }
            });

            // 抢单
            tvRushOrder.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null)
                        mListener.onRushLongClick(getLayoutPosition());
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    /**
     * Small card: there are no freeze, map or route-distance views, so only the long press to grab
     * is wired.
     */
    private class RushOrderSmallViewHolder extends RecyclerView.ViewHolder {
        TextView tvModeIcon;
        TextView tvDeliverMode;
        TextView tvPrice;
        TextView tvDistance;
        TextView tvGoodsType;
        TextView tvRushOrder;

        public RushOrderSmallViewHolder(View itemView) {
            super(itemView);
            tvModeIcon = itemView.findViewById(R.id.tv_mode_icon);
            tvDeliverMode = itemView.findViewById(R.id.tv_deliver_mode);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            tvGoodsType = itemView.findViewById(R.id.tv_goods_type);
            tvRushOrder = itemView.findViewById(R.id.tv_rush_order);

            // 抢单
            tvRushOrder.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null)
                        mListener.onRushLongClick(getLayoutPosition());
                    return true;
                }
            });
        }
    }

    /**
     * Each callback receives the row's layout position at the moment of the click.
     */
    public interface OnItemClickListener {
        void onFreezeClick(int position);

        void onMapClick(int position);

        void onRushLongClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Switching mode rebinds every row; because the view type changes with it, RecyclerView
     * inflates holders of the new layout instead of reusing the old ones.
     */
    public void setMode(int mode) {
        this.mMode = mode;
        notifyItemRangeChanged(0, mList.size());
    }
}
