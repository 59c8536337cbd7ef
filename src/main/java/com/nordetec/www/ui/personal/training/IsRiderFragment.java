/*
 * Shows a choice between part-time and full-time training, preselecting the option from
 * UserInfo.isFullTime() and letting a tap switch it. onViewCreated runs initData, initViews and
 * setData in that order. The type must be known before setData reads it, and the views must be
 * bound before setTypeSelect styles them. The chosen mSelectType is the only state passed to
 * TrainingActivity when the subscribe view is tapped.
 */
package com.nordetec.www.ui.personal.training;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.ui.base.BaseFragment;
import com.nordetec.www.util.Util;

public class IsRiderFragment extends BaseFragment
        implements View.OnClickListener{

    private TextView mTvPartTime;
    private TextView mTvPartTimeRider;
    private TextView mTvFullTime;
    private TextView mTvFullTimeRider;
    private TextView mTvSubscribeTraining;

    /**
     * Holds Constant.TYPE_FULL_TIME or Constant.TYPE_PART_TIME once initData has run; it is -1
     * only before onViewCreated.
     */
    private int mSelectType = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_is_rider, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initViews(view);
        setData();
    }

    /**
     * Any answer other than full time selects part time, so the field never stays at -1 after this
     * runs.
     */
    private void initData() {
        mSelectType = UserInfo.isFullTime() ? Constant.TYPE_FULL_TIME : Constant.TYPE_PART_TIME;
    }

    private void initViews(View view) {
        mTvPartTime = view.findViewById(R.id.tv_part_time);
        mTvPartTime.setOnClickListener(this);
        mTvPartTimeRider = view.findViewById(R.id.tv_part_time_rider);
        mTvFullTime = view.findViewById(R.id.tv_full_time);
        mTvFullTime.setOnClickListener(this);
        mTvFullTimeRider = view.findViewById(R.id.tv_full_time_rider);
        mTvSubscribeTraining = view.findViewById(R.id.tv_subscribe_training);
        mTvSubscribeTraining.setOnClickListener(this);
    }

    /**
     * Any value that is not TYPE_PART_TIME styles the full-time option, so exactly one option
     * always appears highlighted.
     */
    private void setData() {
        if (mSelectType == Constant.TYPE_PART_TIME) {
            setTypeSelect(true);
        } else {
            setTypeSelect(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_full_time:
                // Tapping the option that is already selected does nothing, so the views are not
                // restyled.
                if (mSelectType != Constant.TYPE_FULL_TIME) {
                    mSelectType = Constant.TYPE_FULL_TIME;
                    setTypeSelect(false);
                }
                break;
            case R.id.tv_part_time:
                if (mSelectType != Constant.TYPE_PART_TIME) {
                    mSelectType = Constant.TYPE_PART_TIME;
                    setTypeSelect(true);
                }
                break;
            case R.id.tv_subscribe_training:
                handleSubscribeTraining();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the current type with true as the last argument. Unlike ToRiderFragment, it sends no
     * name or ID number and does not finish the host activity.
     */
    private void handleSubscribeTraining() {
        TrainingActivity.startTrainingActivity(mBaseActivity, mSelectType, true);
    }

    /**
     * The two branches mirror each other. The chosen label gets white text and the select
     * background, and its rider caption gets the hint color. The other label and its caption get
     * the upload color, and that label gets the plain background.
     */
    private void setTypeSelect(boolean isPartTime) {
        if (isPartTime) {
            mTvPartTime.setTextColor(Util.getResColor(R.color.white));
            mTvPartTime.setBackgroundResource(R.drawable.to_rider_tv_type_select_bg);
            mTvPartTimeRider.setTextColor(Util.getResColor(R.color.to_rider_et_hint_color));
            mTvFullTime.setTextColor(Util.getResColor(R.color.to_rider_tv_upload_color));
            mTvFullTime.setBackgroundResource(R.drawable.to_rider_tv_type_bg);
            mTvFullTimeRider.setTextColor(Util.getResColor(R.color.to_rider_tv_upload_color));
        } else {
            mTvPartTime.setTextColor(Util.getResColor(R.color.to_rider_tv_upload_color));
            mTvPartTime.setBackgroundResource(R.drawable.to_rider_tv_type_bg);
            mTvPartTimeRider.setTextColor(Util.getResColor(R.color.to_rider_tv_upload_color));
            mTvFullTime.setTextColor(Util.getResColor(R.color.white));
            mTvFullTime.setBackgroundResource(R.drawable.to_rider_tv_type_select_bg);
            mTvFullTimeRider.setTextColor(Util.getResColor(R.color.to_rider_et_hint_color));
        }
    }
}
