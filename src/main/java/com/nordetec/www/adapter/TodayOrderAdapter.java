/*
 * Lists orders as cards showing number, creation time, status, price and both addresses, and
 * reports a tap on a whole card to one optional listener by position. Binding reads straight from
 * the list passed in, which is held by reference, so changes to it show after the adapter is
 * notified.
 */
package com.nordetec.www.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.model.Order;
import com.nordetec.www.util.Util;

import java.util.List;

public class TodayOrderAdapter extends RecyclerView.Adapter<TodayOrderAdapter.TodayOrderViewHolder> {
    private Context mContext;
    private List<Order> mOrderList;
    private OnItemClickListener mListener;

    public TodayOrderAdapter(Context context, List<Order> list) {
        this.mContext = context;
        this.mOrderList = list;
    }

    @Override
    public TodayOrderAdapter.TodayOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TodayOrderViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.item_today_order, parent, false));
    }

    @Override
    public void onBindViewHolder(TodayOrderAdapter.TodayOrderViewHolder holder, int position) {
        Order order = mOrderList.get(position);
        holder.tvNum.setText(mContext.getString(R.string.goods_num_prefix, order.getOrdernumber()));
        holder.tvTime.setText(Util.formatTimeWithDay(order.getCreatetime()));
        // Status codes 0 to 5 map to fixed labels: not taken, waiting for pickup, waiting for
        // delivery, completed, returned and unpaid. Any other code sets no text.
        int state = order.getStatus();
        if (state == 0) {
            holder.tvState.setText("未接单");
        } else if (state == 1) {
            holder.tvState.setText("待取单");
        } else if (state == 2) {
            holder.tvState.setText("待送达");
        } else if (state == 3){
            holder.tvState.setText("已完成");
        } else if (state == 4){
            holder.tvState.setText("已退");
        } else if (state == 5){
            holder.tvState.setText("没付款");
        }
        holder.tvPrice.setText(mContext.getString(R.string.goods_detail_price_prefix, order.getTotal()));
        // Same joining as in the rush list: the short address followed directly by its detail
        // text.
        String fromText = order.getShortSendAddress() + order.getSenddetail();
        String toText = order.getShortReceiveAddress() + order.getRecivedetail();
        holder.tvAddressFrom.setText(fromText);
        holder.tvAddressTo.setText(toText);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mOrderList == null ? 0 : mOrderList.size();
    }

    class TodayOrderViewHolder extends RecyclerView.ViewHolder {
        TextView tvNum;
        TextView tvTime;
        TextView tvState;
        TextView tvPrice;
        TextView tvAddressFrom;
        TextView tvAddressTo;

        public TodayOrderViewHolder(View itemView) {
            super(itemView);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvState = itemView.findViewById(R.id.tv_state);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvAddressFrom = itemView.findViewById(R.id.tv_address_from);
            tvAddressTo = itemView.findViewById(R.id.tv_address_to);

            // The whole card is the click target; getLayoutPosition is read at tap time, and a
            // null listener makes the tap do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onItemClick(getLayoutPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
