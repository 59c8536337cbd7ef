/*
 * Shows past orders in collapsible groups on top of the two-level SecondaryListAdapter: each
 * DataTree in mList is one group whose group item fills the header title and whose sub items are
 * Order rows. The bind hooks receive group and sub-item indices into mList; this class fills each
 * header's text and expand or collapse glyph, and each order row's number, time span, status,
 * price and both addresses. After the caller changes the list, notifyChanged passes mList back to
 * the base through notifyNewData. Taps on order rows reach the optional listener with both
 * indices.
 */
package com.nordetec.www.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.model.Order;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.util.Util;

import java.util.ArrayList;
import java.util.List;

public class BeforeOrderAdapter extends SecondaryListAdapter<BeforeOrderAdapter.GroupItemViewHolder,BeforeOrderAdapter.SubItemViewHolder>{
    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * The constructor replaces this empty list with the caller's own list, so edits the caller
     * makes are shown after notifyChanged.
     */
    private List<DataTree<String,Order>> mList = new ArrayList<>();
    public interface OnItemClickListener{
        void onItemClick(int groupItemPos, int subItemPos);
    }

    public BeforeOrderAdapter(Context context, List<DataTree<String,Order>> list) {
        mContext = context;
        mList = list;
    }


    /**
     * Resubmits the same list to the base, meant to be called after the list was edited in place.
     */
    public void notifyChanged(){
        notifyNewData(mList);
    }

    @Override
    public RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent) {
        return new GroupItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_before_order_title,parent,false));
    }

    @Override
    public RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent) {
        return new SubItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_today_order,parent,false));
    }

    @Override
    public void onGroupItemBindViewHolder(boolean isExpand, RecyclerView.ViewHolder holder, int groupItemIndex) {
        // The group item fills the placeholder in the before_order_all_order string.
        String title = mContext.getString(R.string.before_order_all_order, mList.get(groupItemIndex).getGroupItem());
        ((GroupItemViewHolder)holder).tvTitle.setText(title);
        // Expanded groups show the close glyph and collapsed ones the expand glyph.
        if(isExpand){
            ((GroupItemViewHolder)holder).tvIcon.setText(R.string.before_order_close_icon);
        }else {
            ((GroupItemViewHolder)holder).tvIcon.setText(R.string.before_order_expand_icon);
        }
    }

    @Override
    public void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex, int subItemIndex) {
        SubItemViewHolder subItemViewHolder= (SubItemViewHolder) holder;
        Order order = mList.get(groupItemIndex).getSubItems().get(subItemIndex);
        subItemViewHolder.tvNum.setText(mContext.getString(R.string.goods_num_prefix, order.getOrdernumber()));

        String time;
        // With no update time only the formatted creation time is shown; otherwise both are shown
        // as creation-update, each formatted by formatTimeWithDay.
        if (TextUtils.isEmpty(order.getUpdatetime())){
            time = Util.formatTimeWithDay(order.getCreatetime());
        }else {
            time = Util.formatTimeWithDay(order.getCreatetime()) + "-" + Util.formatTimeWithDay(order.getUpdatetime());
        }
        subItemViewHolder.tvTime.setText(time);

        // Codes map to fixed labels: 0 not accepted, 1 awaiting pickup, 2 awaiting delivery, 3
        // completed, 4 returned, 5 unpaid; any other value leaves the field's text unchanged.
        int status = order.getStatus();
        if (status == 0){
            subItemViewHolder.tvState.setText("未接单");
        }else if (status == 1){
            subItemViewHolder.tvState.setText("待取单");
        }else if (status == 2){
            subItemViewHolder.tvState.setText("待送达");
        }else if (status == 3){
            subItemViewHolder.tvState.setText("已完成");
        }else if (status == 4){
            subItemViewHolder.tvState.setText("已退");
        }else if (status == 5){
            subItemViewHolder.tvState.setText("没付款");
        }

        subItemViewHolder.tvPrice.setText(mContext.getString(R.string.goods_detail_price_prefix,order.getTotal()));
        // The short address and the detail are joined with no separator; the same holds for the
        // receive address below.
        subItemViewHolder.tvAddressFrom.setText(order.getShortSendAddress() + order.getSenddetail());
        subItemViewHolder.tvAddressTo.setText(order.getShortReceiveAddress() + order.getRecivedetail());
    }

    @Override
    public void onGroupItemClick(Boolean isExpand, GroupItemViewHolder holder, int groupItemIndex) {
        // Picks glyphs opposite to onGroupItemBindViewHolder for the same flag, so the icon only
        // matches the new state if isExpand here means the state before the tap.
        if(isExpand){
            holder.tvIcon.setText(R.string.before_order_expand_icon);
        }else {
           holder.tvIcon.setText(R.string.before_order_close_icon);
        }
    }

    @Override
    public void onSubItemClick(SubItemViewHolder holder, int groupItemIndex, int subItemIndex) {
        // Nothing happens on a sub-row tap until a listener has been set.
        if(mListener != null){
            mListener.onItemClick(groupItemIndex,subItemIndex);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    class GroupItemViewHolder extends RecyclerView.ViewHolder{
        TextView tvTitle;
        TextView tvIcon;
        public GroupItemViewHolder(View itemView) {
            super(itemView);
            // Only the header icon view uses the icon font; the title keeps the layout's font.
            Typeface typeface = IconFontTypeFace.getTypeface();
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvIcon = itemView.findViewById(R.id.tv_icon);
            tvIcon.setTypeface(typeface);
        }
    }

    /**
     * Order rows show plain text only, so no icon font is applied here.
     */
    class SubItemViewHolder extends RecyclerView.ViewHolder{
        TextView tvNum;
        TextView tvTime;
        TextView tvState;
        TextView tvPrice;
        TextView tvAddressFrom;
        TextView tvAddressTo;
        public SubItemViewHolder(View itemView) {
            super(itemView);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvTime= itemView.findViewById(R.id.tv_time);
            tvState = itemView.findViewById(R.id.tv_state);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvAddressFrom = itemView.findViewById(R.id.tv_address_from);
            tvAddressTo = itemView.findViewById(R.id.tv_address_to);
        }
    }

}
