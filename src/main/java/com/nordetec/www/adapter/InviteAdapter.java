/*
 * Shows invite records, one row per Invite, each with a round portrait, a name, a time and a
 * reward amount. Glide loads the portrait through a circle transform and falls back to a default
 * drawable when loading fails. The other fields are plain text set at bind time.
 */
package com.nordetec.www.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordetec.www.R;
import com.nordetec.www.model.Invite;
import com.nordetec.www.util.GlideCircleTransform;
import com.nordetec.www.util.Util;

import java.util.List;

public class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.InviteViewHolder> {
    private Context mContext;
    /**
     * Invites in display order; getItemCount treats null as empty.
     */
    private List<Invite> mList;

    public InviteAdapter(Context context, List<Invite> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public InviteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InviteViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_invite_record, parent, false));
    }

    @Override
    public void onBindViewHolder(InviteViewHolder holder, int position) {
        // Glide loads the portrait asynchronously; calling into again on a recycled holder
        // replaces the earlier request for that view.
        Invite invite = mList.get(position);

        // 头像
        Glide.with(mContext)
                .load(invite.getHeadImageUrl())
                .transform(new GlideCircleTransform(mContext))
                .error(R.drawable.portrait)
                .into(holder.ivPortrait);
        // 姓名
        String name = invite.getName();
        // The name is set as given, and a null name shows as empty text.
        holder.tvName.setText(name);
        // 时间
        holder.tvTime.setText(Util.formatTime(invite.getTime()));
        // 金额
        holder.tvMoney.setText(mContext.getString(R.string.invite_record_money_suffix, invite.getMoney()));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the four views so binding does not search the layout again.
     */
    class InviteViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPortrait;
        TextView tvName;
        TextView tvTime;
        TextView tvMoney;

        public InviteViewHolder(View itemView) {
            super(itemView);
            ivPortrait = itemView.findViewById(R.id.iv_portrait);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvMoney = itemView.findViewById(R.id.tv_money);
        }
    }
}
