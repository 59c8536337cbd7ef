/*
 * Shows income and expense records as a vertical timeline, one row per IncomeExpenses entry. A
 * row's state picks its record-type label and how its amount is formatted and coloured. Its icon
 * changes when the entry's time falls on the current calendar day. Top and bottom connector lines
 * are hidden at the ends of the list, so the timeline starts and stops at the outer rows. A "今日"
 * heading appears only on the first row, and only when that row is from today; times are read as
 * seconds, and icons come from an icon font set in the holder.
 */
package com.nordetec.www.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.model.IncomeExpenses;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IncomeExpensesAdapter extends RecyclerView.Adapter<IncomeExpensesAdapter.IncomeExpensesViewHolder> {
    /**
     * Used for inflating rows and formatting amount strings.
     */
    private Context mContext;
    /**
     * Records in display order; the first one decides whether the heading appears.
     */
    private List<IncomeExpenses> mIncomeExpensesList;

    public IncomeExpensesAdapter(Context context, List<IncomeExpenses> incomeExpensesList) {
        mContext = context;
        mIncomeExpensesList = incomeExpensesList;
    }

    @Override
    public IncomeExpensesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IncomeExpensesViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_income_expenses, parent, false));
    }

    @Override
    public void onBindViewHolder(IncomeExpensesViewHolder holder, int position) {
        IncomeExpenses incomeExpenses = mIncomeExpensesList.get(position);

        // 设置标题
        holder.tvTitle.setText("今日");
        // 如果是第一项且日期为今天，则显示标题
        if (isShowToday(position)) {
            // INVISIBLE rather than GONE, so every row keeps the heading's space and the rows stay
            // aligned.
            holder.tvTitle.setVisibility(View.VISIBLE);
        } else {
            holder.tvTitle.setVisibility(View.INVISIBLE);
        }

        // 设置图标状态
        if (isToday(incomeExpenses.getWithdrawaltime())) {
            // Today's entries get a 20sp orange icon and older ones a 28sp icon in another colour;
            // both branches set text, colour and size, so a recycled row does not keep the other
            // look.
            holder.tvIcon.setText(R.string.income_expenses_icon_today);
            holder.tvIcon.setTextColor(Util.getResColor(R.color.orange_color));
            holder.tvIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F);
        } else {
            holder.tvIcon.setText(R.string.income_expenses_icon_before);
            holder.tvIcon.setTextColor(Util.getResColor(R.color.tv_me_bg_color));
            holder.tvIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28F);
        }

        // 设置连贯线
        if (position == 0 && position == getItemCount() - 1) {
            // The ends of the timeline hide their outward line: with three rows, row 0 hides the
            // top, row 1 shows both and row 2 hides the bottom; a single row hides both.
            holder.lineTop.setVisibility(View.INVISIBLE);
            holder.lineBottom.setVisibility(View.INVISIBLE);
        } else if (position == 0) {
            holder.lineTop.setVisibility(View.INVISIBLE);
            holder.lineBottom.setVisibility(View.VISIBLE);
        } else if (position == getItemCount() - 1) {
            holder.lineTop.setVisibility(View.VISIBLE);
            holder.lineBottom.setVisibility(View.INVISIBLE);
        } else {
            holder.lineTop.setVisibility(View.VISIBLE);
            holder.lineBottom.setVisibility(View.VISIBLE);
        }

        // 设置状态和金额
        int state = incomeExpenses.getState();
        // States 0, 1, 3, 4, 5, 6 and 7 format the amount through the suffix string in orange; 2,
        // 8 and 9 show the bare value in the plain text colour; -1 and -2 show the bare value in
        // the literal colour below.
        if (state == 0) {
            holder.tvState.setText("订单收入");
            holder.tvMoney.setText(mContext.getString(R.string.income_expenses_money_suffix, incomeExpenses.getMoney()));
            holder.tvMoney.setTextColor(Util.getResColor(R.color.orange_color));
        } else if (state == 1) {
            holder.tvState.setText("充值");
            holder.tvMoney.setText(mContext.getString(R.string.income_expenses_money_suffix, incomeExpenses.getMoney()));
            holder.tvMoney.setTextColor(Util.getResColor(R.color.orange_color));
        } else if (state == 2) {
            holder.tvState.setText("余额提现");
            holder.tvMoney.setText(String.valueOf(incomeExpenses.getMoney()));
            holder.tvMoney.setTextColor(Util.getResColor(R.color.tv_text_color));
        } else if (state == 3) {
            holder.tvState.setText("红包奖励");
            holder.tvMoney.setText(mContext.getString(R.string.income_expenses_money_suffix, incomeExpenses.getMoney()));
            holder.tvMoney.setTextColor(Util.getResColor(R.color.orange_color));
        } else if (state == 4) {
            holder.tvState.setText("到付单");
            holder.tvMoney.setText(mContext.getString(R.string.income_expenses_money_suffix, incomeExpenses.getMoney()));
            holder.tvMoney.setTextColor(Util.getResColor(R.color.orange_color));
        } else if (state == 5) {
            holder.tvState.setText("邀请奖励");
            holder.tvMoney.setText(mContext.getString(R.string.income_expenses_money_suffix, incomeExpenses.getMoney()));
            holder.tvMoney.setTextColor(Util.getResColor(R.color.orange_color));
        } else if (state == 6) {
            holder.tvState.setText("提现失败");
            holder.tvMoney.setText(mContext.getString(R.string.income_expenses_money_suffix, incomeExpenses.getMoney()));
            holder.tvMoney.setTextColor(Util.getResColor(R.color.orange_color));
        } else if (state == 7) {
            // State 7 has the same label as state 3.
            holder.tvState.setText("红包奖励");
            holder.tvMoney.setText(mContext.getString(R.string.income_expenses_money_suffix, incomeExpenses.getMoney()));
            holder.tvMoney.setTextColor(Util.getResColor(R.color.orange_color));
        } else if (state == 8) {
            holder.tvState.setText("工资结算");
            holder.tvMoney.setText(String.valueOf(incomeExpenses.getMoney()));
            holder.tvMoney.setTextColor(Util.getResColor(R.color.tv_text_color));
        } else if (state == 9) {
            holder.tvState.setText("违规扣款");
            holder.tvMoney.setText(String.valueOf(incomeExpenses.getMoney()));
            holder.tvMoney.setTextColor(Util.getResColor(R.color.tv_text_color));
        } else if (state == -1) {
            holder.tvState.setText("提现审核中");
            holder.tvMoney.setText(String.valueOf(incomeExpenses.getMoney()));
            holder.tvMoney.setTextColor(Color.parseColor("#A2A1F8"));
        } else if (state == -2) {
            holder.tvState.setText("预支付订单");
            holder.tvMoney.setText(String.valueOf(incomeExpenses.getMoney()));
            holder.tvMoney.setTextColor(Color.parseColor("#A2A1F8"));
        }

        // The withdrawal time, also used for the icon check, is formatted for display.
        holder.tvTime.setText(Util.formatTheTime(incomeExpenses.getWithdrawaltime()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mIncomeExpensesList == null ? 0 : mIncomeExpensesList.size();
    }

    /**
     * Multiplies the seconds value by 1000 to get milliseconds (86400 becomes 86,400,000), then
     * compares its year, month and day with those of now in the default Calendar, so the time of
     * day is ignored.
     */
    private boolean isToday(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(new Date(time * 1000));
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH);
        int day1 = calendar.get(Calendar.DAY_OF_MONTH);
        return year == year1 && month == month1 && day == day1;
    }

    /**
     * 判断该位置是否显示“今日”标题
     * @param position 列表项位置
     */
    private boolean isShowToday(int position) {
        // 仅第一项且日期为今天
        return position == 0 && isToday(mIncomeExpensesList.get(0).getWithdrawaltime());
    }

    /**
     * Holds one timeline row; the icon view gets the icon font so its string resources render as
     * glyphs.
     */
    class IncomeExpensesViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        View lineTop;
        View lineBottom;
        TextView tvIcon;
        TextView tvState;
        TextView tvTime;
        TextView tvMoney;

        public IncomeExpensesViewHolder(View itemView) {
            super(itemView);
            Typeface typeface = IconFontTypeFace.getTypeface();
            tvTitle = itemView.findViewById(R.id.tv_title);
            lineTop = itemView.findViewById(R.id.line_top);
            lineBottom = itemView.findViewById(R.id.line_bottom);
            tvIcon = itemView.findViewById(R.id.tv_icon);
            tvIcon.setTypeface(typeface);
            tvState = itemView.findViewById(R.id.tv_state);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvMoney = itemView.findViewById(R.id.tv_money);
        }
    }
}
