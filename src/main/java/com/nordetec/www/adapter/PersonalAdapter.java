/*
 * Shows a menu list where each row is an icon-font glyph and a title, both taken as string
 * resource ids from two parallel lists at the same index. The row count is the length of the
 * shorter list, so extra entries in the longer list are not shown. A tap on a row reports its
 * layout position to an optional listener.
 */
package com.nordetec.www.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.tool.IconFontTypeFace;

import java.util.List;

public class PersonalAdapter extends RecyclerView.Adapter<PersonalAdapter.PersonalViewHolder> {
    private Context mContext;
    /**
     * String resource ids drawn in the icon font; index i pairs with index i of mTitleList.
     */
    private List<Integer> mIconList;
    /**
     * String resource ids for the titles.
     */
    private List<Integer> mTitleList;
    private OnItemClickListener mListener;

    public PersonalAdapter(Context context, List<Integer> iconList, List<Integer> titleList) {
        mContext = context;
        mIconList = iconList;
        mTitleList = titleList;
    }

    @Override
    public PersonalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PersonalViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_personal, parent, false));
    }

    @Override
    public void onBindViewHolder(PersonalViewHolder holder, int position) {
        // The Integer unboxes to an int, so TextView treats it as a string resource id rather than
        // a number to print.
        holder.tvIcon.setText(mIconList.get(position));
        holder.tvTitle.setText(mTitleList.get(position));
    }

    @Override
    public int getItemCount() {
        if (mIconList == null || mTitleList == null) return 0;
        // For example, 5 icons and 4 titles give 4 rows, which keeps both get calls in range.
        return Math.min(mIconList.size(), mTitleList.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Applies the icon font once per holder and wires the row tap; the listener is read at tap
     * time, so it may be set after the rows exist.
     */
    class PersonalViewHolder extends RecyclerView.ViewHolder {
        TextView tvIcon;
        TextView tvTitle;

        public PersonalViewHolder(View itemView) {
            super(itemView);

            Typeface typeface = IconFontTypeFace.getTypeface();
            tvIcon = itemView.findViewById(R.id.tv_icon);
            tvIcon.setTypeface(typeface);
            tvTitle = itemView.findViewById(R.id.tv_title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击了列表
                    if (mListener != null) {
                        mListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
