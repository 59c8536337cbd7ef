/*
 * Lists bank cards in a RecyclerView, one row per BankCard: an icon-font glyph and color chosen by
 * Util from the bank name, the bank name itself, and the card number formatted by Util. The
 * adapter keeps the very list it was given, so a caller that edits that list must notify the
 * adapter itself. Row taps forward the tapped position to an optional listener.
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
import com.nordetec.www.model.BankCard;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.util.Util;

import java.util.List;

public class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.CardViewHolder> {
    private Context mContext;
    private List<BankCard>  mBankCards;
    private OnItemClickListener mListener;
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public BankCardAdapter(Context context, List<BankCard> cards) {
        mContext = context;
        this.mBankCards = cards;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bank_card,parent,false));
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        BankCard card = mBankCards.get(position);
        holder.tvIcon.setText(Util.getIconByName(card.getBank_name()));
        holder.tvIcon.setTextColor(Util.getColorByName(card.getBank_name()));
        holder.tvType.setText(card.getBank_name());
        // The bank_id field is what gets formatted and shown as the card number.
        holder.tvNumber.setText(Util.formatCardNumber(card.getBank_id()));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return mBankCards == null ? 0 : mBankCards.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        TextView tvType;
        TextView tvNumber;
        TextView tvIcon;

        public CardViewHolder(View itemView) {
            super(itemView);
            // Only the icon view gets the icon font, because only it shows glyphs; type and number
            // keep the layout's font.
            Typeface typeface = IconFontTypeFace.getTypeface();
            tvIcon = itemView.findViewById(R.id.tv_card_icon);
            tvIcon.setTypeface(typeface);
            tvType = itemView.findViewById(R.id.tv_card_type);
            tvNumber = itemView.findViewById(R.id.tv_card_number);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        // getLayoutPosition is read at tap time, so the index matches the rows as
                        // currently laid out; nothing is reported when no listener is set.
                        mListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
