/*
 * Shows training sessions. Each card has a title built from the weekday and a full-time or
 * part-time label, the time, a notice, the address, and a booking button whose look reflects the
 * session's state. Taps on that button are reported to an optional listener by row position; the
 * adapter itself never changes the state.
 */
package com.nordetec.www.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.Training;
import com.nordetec.www.util.Util;

import java.util.List;

public class TrainingAdapter extends RecyclerView.Adapter<TrainingAdapter.TrainingViewHolder> {
    private Context mContext;
    private List<Training> mTrainingList;

    private OnSubscribeClickListener mListener;

    public TrainingAdapter(Context context, List<Training> list) {
        this.mContext = context;
        this.mTrainingList = list;
    }

    @Override
    public TrainingAdapter.TrainingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrainingViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.item_training, parent, false));
    }

    @Override
    public void onBindViewHolder(TrainingAdapter.TrainingViewHolder holder, int position) {
        Training training = mTrainingList.get(position);
        String title;
        // Any mtcsol other than TYPE_FULL_TIME is labelled part-time; the title is the week text,
        // two spaces, then the label.
        if (training.getMtcsol() == Constant.TYPE_FULL_TIME) {    // 全职
            title = training.getWeek() + "  " + "全职培训";
        } else {
            title = training.getWeek() + "  " + "兼职培训";
        }
        holder.tvTitle.setText(title);
        holder.tvTime.setText(Util.formatTheTime(training.getTrainingTime()));
        holder.tvPrompt.setText("温馨提示：" + training.getPrompting());
        holder.tvAddress.setText(training.getAddress());
        // State 0 shows the book button, and state 1 shows the two-line success label with its own
        // background; other states change neither the text nor the background.
        if (training.getState() == 0){  // 未预约
            holder.tvSubscribe.setText("预约");
            holder.tvSubscribe.setBackgroundResource(R.drawable.subscribe_bg);
        }
        else if (training.getState() == 1){ //已预约
            holder.tvSubscribe.setText("预约\n成功");
            holder.tvSubscribe.setBackgroundResource(R.drawable.subscribe_success_bg);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mTrainingList == null ? 0 : mTrainingList.size();
    }

    class TrainingViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvPrompt;
        TextView tvAddress;
        TextView tvSubscribe;

        public TrainingViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvPrompt = itemView.findViewById(R.id.tv_prompt);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvSubscribe = itemView.findViewById(R.id.tv_subscribe);

            // 预约
            tvSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only reports the position; the button's look changes on a later bind, after
                    // the caller updates the item's state and notifies the adapter.
                    if (mListener != null)
                        mListener.onSubscribeClick(getLayoutPosition());
                }
            });
        }
    }

    public interface OnSubscribeClickListener {
        void onSubscribeClick(int position);
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        this.mListener = listener;
    }
}
