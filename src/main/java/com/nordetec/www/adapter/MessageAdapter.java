/*
 * Binds a list of Message items into RecyclerView rows and reports row taps to a listener as list
 * positions. Each holder looks up its three TextViews once, when it is created. onBindViewHolder
 * then only copies the title, creation date and content of the entry at that position. The tap
 * handler reads the adapter's listener field at tap time, so setOnItemClickListener works whether
 * it is called before or after rows exist.
 */
package com.nordetec.www.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.model.Message;

import java.util.List;

/**
 * Lists personal messages or system notices: title, time and content. The list is kept by
 * reference, so changes to it appear only after a notify call.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    private Context mContext;
    private List<Message> mList;
    /**
     * Null until set. Taps are ignored while it is null.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public MessageAdapter(Context context, List<Message> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView attaches the row itself, while the
        // parent's layout params still apply.
        return new MessageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // The position must lie within mList, so the list must not shrink without a matching
        // notify call.
        Message message = mList.get(position);
        holder.tvTitle.setText(message.getTitle());
        holder.tvTime.setText(message.getCreateDate());
        holder.tvContent.setText(message.getContent());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;

        public MessageViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_message_title);
            tvTime = itemView.findViewById(R.id.tv_message_time);
            tvContent = itemView.findViewById(R.id.tv_message_content);

            // Set once per holder rather than on every bind, so a recycled row keeps a single
            // listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The layout position indexes the list this adapter was given.
                        mListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
