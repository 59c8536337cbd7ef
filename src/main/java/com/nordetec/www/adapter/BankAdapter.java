/*
 * Shows a selectable list of banks in a RecyclerView, one row per index across three parallel
 * lists of resource ids: title string, icon-font glyph string and icon color. One selected row is
 * tracked by position, and binding colors that row's check glyph with the select color and every
 * other row's with the unselect color. Tapping a row moves the selection through
 * setCurrentPosition, which redraws only the old and new rows, then reports the new position to
 * the optional listener.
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
import com.nordetec.www.util.Util;

import java.util.List;

public class BankAdapter extends RecyclerView.Adapter<BankAdapter.BankViewHolder>{
    private Context  mContext;
    private List<Integer> mBankTitleList;
    private List<Integer> mBankIconList;
    private List<Integer> mBankIconColorList;
    /**
     * Starts at 0, so the first row shows as selected before any tap.
     */
    private int mSelectedPosition = 0;
    private OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public BankAdapter(Context context,List<Integer> titleList, List<Integer> iconList,List<Integer> colorList){
        mContext = context;
        mBankTitleList = titleList;
        mBankIconList = iconList;
        mBankIconColorList = colorList;
    }
    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BankViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_select_bank,parent,false));
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        // The list values are string resource ids, so setText resolves them to the glyph and title
        // text.
        holder.mIconBank.setText(mBankIconList.get(position));
        holder.mIconBank.setTextColor(Util.getResColor(mBankIconColorList.get(position)));
        holder.mBankTitle.setText(mBankTitleList.get(position));
        holder.mIconSelect.setText(R.string.bank_icon_select);
        if(position != mSelectedPosition){
            holder.mIconSelect.setTextColor(Util.getResColor(R.color.bank_icon_unselect_color));
        } else {
            holder.mIconSelect.setTextColor(Util.getResColor(R.color.bank_icon_select_color));
        }
    }

    @Override
    public int getItemCount() {
        // Counts only indices present in both the title and icon lists; the color list is not
        // checked, so it must have at least as many entries or get() fails while binding. For
        // example, 5 titles and 4 icons give 4 rows.
        return mBankTitleList == null||mBankIconList == null ? 0 : Math.min(mBankTitleList.size(),mBankIconList.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    class BankViewHolder extends RecyclerView.ViewHolder {
        TextView mIconBank;
        TextView mIconSelect;
        TextView mBankTitle;
        public BankViewHolder(View itemView) {
            super(itemView);
            Typeface typeface = IconFontTypeFace.getTypeface();
            mIconBank = itemView.findViewById(R.id.tv_icon_bank);
            mIconBank.setTypeface(typeface);
            mBankTitle = itemView.findViewById(R.id.tv_bank_title);
            mIconSelect = itemView.findViewById(R.id.tv_icon_select);
            mIconSelect.setTypeface(typeface);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is updated before the listener runs, so the listener receives the
                    // newly selected index.
                    setCurrentPosition(getLayoutPosition());
                    if(mListener != null){
                        mListener.onItemClick(mSelectedPosition);
                    }
                }
            });

        }
    }
    /**
     * Does nothing when the position is already selected; otherwise redraws the previously
     * selected row first, then stores and redraws the new one, so both check glyphs are recolored.
     */
    public void setCurrentPosition(int position){
        if(position != mSelectedPosition) {
            notifyItemChanged(mSelectedPosition);
            notifyItemChanged(mSelectedPosition = position);
        }
    }
}
