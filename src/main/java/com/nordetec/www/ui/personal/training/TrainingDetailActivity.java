/*
 * Collects age, sex and education for one training session and submits a booking for it.
 * startTrainingDetailActivityForResult starts it with the session as a Parcelable extra and an
 * optional name. The session drives the header label and the summary text, while mSex and mLearn
 * hold the current choices as code strings. Taps on each option label or its icon go through
 * onClick, which recolors icons so only the chosen one is orange. Subscribe checks the age,
 * confirms in a dialog and sends the request, and success finishes the screen back to its caller.
 */
package com.nordetec.www.ui.personal.training;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.Training;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.util.Util;
import com.nordetec.www.view.EditTextWithClear;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    private TextView mTvFullTime;
    private EditTextWithClear mEtAge;
    private TextView mTvMale;
    private TextView mTvMaleIcon;
    private TextView mTvFemale;
    private TextView mTvFemaleIcon;
    private TextView mTvMiddle;
    private TextView mTvMiddleIcon;
    private TextView mTvHigh;
    private TextView mTvHighIcon;
    private TextView mTvVocational;
    private TextView mTvVocationalIcon;
    private TextView mTvGraduates;
    private TextView mTvGraduatesIcon;
    private TextView mTvInfo;
    private TextView mTvCancel;
    private TextView mTvSubscribe;

    private String mName;
    /**
     * Sex code sent with the booking: "1" for the male option, "2" for female. It starts as "1" to
     * match the icon that initViews highlights first.
     */
    private String mSex;
    /**
     * Education code: "1" middle, "2" high, "3" vocational, "4" graduates, following the view ids.
     * It starts at "1".
     */
    private String mLearn;
    /**
     * Set from the age field on each subscribe tap and sent as the typed string, not the parsed
     * number.
     */
    private String mAge;

    /**
     * Required: initViews dereferences it, so the intent must carry key_training or creation
     * fails.
     */
    private Training mTraining;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_training_detail;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    private void initData() {
        mTraining = getIntent().getParcelableExtra("key_training");
        mName = getIntent().getStringExtra("key_name");
        // TextUtils.isEmpty covers both null and "", so a caller without a name falls back to the
        // current user's real name.
        if (TextUtils.isEmpty(mName)) mName = UserInfo.currentRealName();
        mSex = "1";
        mLearn = "1";
    }

    private void initViews() {
        mTitle.setText("培训认证");
        Typeface icon = IconFontTypeFace.getTypeface();

        mTvFullTime = findViewById(R.id.tv_full_time);
        // Any mtcsol value other than Constant.TYPE_FULL_TIME, not only the part-time type, gets
        // the part-time label.
        if (mTraining.getMtcsol() == Constant.TYPE_FULL_TIME) {
            mTvFullTime.setText("全职骑手");
        } else {
            mTvFullTime.setText("兼职骑手");
        }
        mEtAge = findViewById(R.id.et_age);

        mTvMale = findViewById(R.id.tv_male);
        mTvMale.setOnClickListener(this);
        mTvMaleIcon = findViewById(R.id.tv_male_icon);
        mTvMaleIcon.setTypeface(icon);
        mTvMaleIcon.setOnClickListener(this);
        mTvFemale = findViewById(R.id.tv_female);
        mTvFemale.setOnClickListener(this);
        mTvFemaleIcon = findViewById(R.id.tv_female_icon);
        mTvFemaleIcon.setTypeface(icon);
        mTvFemaleIcon.setOnClickListener(this);
        // Resets both sex icons to the unselected color, then highlights male to match mSex "1".
        // The education block below does the same for mLearn.
        setAllSexUnSelect();
        mTvMaleIcon.setTextColor(Util.getResColor(R.color.orange_color));

        mTvMiddle = findViewById(R.id.tv_middle);
        mTvMiddle.setOnClickListener(this);
        mTvMiddleIcon = findViewById(R.id.tv_middle_icon);
        mTvMiddleIcon.setTypeface(icon);
        mTvMiddleIcon.setOnClickListener(this);
        mTvHigh = findViewById(R.id.tv_high);
        mTvHigh.setOnClickListener(this);
        mTvHighIcon = findViewById(R.id.tv_high_icon);
        mTvHighIcon.setTypeface(icon);
        mTvHighIcon.setOnClickListener(this);
        mTvVocational = findViewById(R.id.tv_vocational);
        mTvVocational.setOnClickListener(this);
        mTvVocationalIcon = findViewById(R.id.tv_vocational_icon);
        mTvVocationalIcon.setTypeface(icon);
        mTvVocationalIcon.setOnClickListener(this);
        mTvGraduates = findViewById(R.id.tv_graduates);
        mTvGraduates.setOnClickListener(this);
        mTvGraduatesIcon = findViewById(R.id.tv_graduates_icon);
        mTvGraduatesIcon.setTypeface(icon);
        mTvGraduatesIcon.setOnClickListener(this);
        setAllEducationUnSelect();
        mTvMiddleIcon.setTextColor(Util.getResColor(R.color.orange_color));

        mTvInfo = findViewById(R.id.tv_info);
        String time = Util.formatTheTime(mTraining.getTrainingTime());
        String week = mTraining.getWeek();
        String address = mTraining.getAddress();
        // R.string.training_info takes week, time and address in that order. showDialog formats
        // the same resource with the same values, so both texts match.
        mTvInfo.setText(getString(R.string.training_info, week, time, address));

        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);
        mTvSubscribe = findViewById(R.id.tv_subscribe);
        mTvSubscribe.setOnClickListener(this);
    }

    /**
     * Started for result so the calling list screen refreshes when this one finishes.
     */
    public static void startTrainingDetailActivityForResult(BaseActivity baseActivity, String name, Training bean, int requestCode) {
        Intent intent = new Intent(baseActivity, TrainingDetailActivity.class);
        intent.putExtra("key_name", name);
        intent.putExtra("key_training", bean);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_male:
            case R.id.tv_male_icon:
                // The guard skips recoloring when the tapped option is already selected. Label and
                // icon share one case, so a tap on either selects the option.
                if (!"1".equals(mSex)) {
                    setAllSexUnSelect();
                    mTvMaleIcon.setTextColor(Util.getResColor(R.color.orange_color));
                    mSex = "1";
                }
                break;
            case R.id.tv_female:
            case R.id.tv_female_icon:
                if (!"2".equals(mSex)) {
                    setAllSexUnSelect();
                    mTvFemaleIcon.setTextColor(Util.getResColor(R.color.orange_color));
                    mSex = "2";
                }
                break;
            case R.id.tv_middle:
            case R.id.tv_middle_icon:
                if (!"1".equals(mLearn)) {
                    setAllEducationUnSelect();
                    mTvMiddleIcon.setTextColor(Util.getResColor(R.color.orange_color));
                    mLearn = "1";
                }
                break;
            case R.id.tv_high:
            case R.id.tv_high_icon:
                if (!"2".equals(mLearn)) {
                    setAllEducationUnSelect();
                    mTvHighIcon.setTextColor(Util.getResColor(R.color.orange_color));
                    mLearn = "2";
                }
                break;
            case R.id.tv_vocational:
            case R.id.tv_vocational_icon:
                if (!"3".equals(mLearn)) {
                    setAllEducationUnSelect();
                    mTvVocationalIcon.setTextColor(Util.getResColor(R.color.orange_color));
                    mLearn = "3";
                }
                break;
            case R.id.tv_graduates:
            case R.id.tv_graduates_icon:
                if (!"4".equals(mLearn)) {
                    setAllEducationUnSelect();
                    mTvGraduatesIcon.setTextColor(Util.getResColor(R.color.orange_color));
                    mLearn = "4";
                }
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_subscribe:
                mAge = mEtAge.getText().toString();
                if (TextUtils.isEmpty(mAge)) {
                    ToastUtils.showShortToast("请输入您的年龄");
                    break;
                }
                // Text that fails to parse, e.g. "abc" or " 25" with a leading space, leaves age
                // at 0. That fails the range check below, so it gets the unsuitable-age toast
                // rather than a separate error.
                int age = 0;
                try {
                    age = Integer.parseInt(mAge);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The accepted range is 18 to 60 inclusive: 18 and 60 pass, while 17 and 61 are
                // rejected.
                if (age < 18 || age > 60) {
                    ToastUtils.showShortToast("您的年龄不适合当骑手");
                    break;
                }
                showDialog();
                break;
        }
    }

    /**
     * Asks for confirmation with the same session summary shown on the screen. Only the positive
     * button sends the request.
     */
    private void showDialog() {
        String time = Util.formatTheTime(mTraining.getTrainingTime());
        String week = mTraining.getWeek();
        String address = mTraining.getAddress();

        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(getString(R.string.training_info, week, time, address))
                .setPositiveButton("预约", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendSubscribe();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void sendSubscribe() {
        // Each callback branch calls hideLoading, so the loading state shown here is cleared on
        // every reported outcome.
        showLoading();
        // Sends the session id, the name, the age text and the two code strings. mAge was set in
        // onClick just before the dialog opened.
        NetTool.sendSubscribeTrainingRequest(mTraining.getId(), mName, mAge, mSex, mLearn, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();
                showNetToastUtil("预约成功");
                // Finishing returns to the caller, whose onActivityResult reloads the list.
                finish();
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                // The user is sent to login, but this screen stays open.
                HandleActivity.toLoginActivity(TrainingDetailActivity.this);
            }

            @Override
            public void error(String mag) {
                hideLoading();
                showNetToastUtil(mag);
            }

            @Override
            public void networkUnavailable() {
                hideLoading();
            }
        });
    }

    /**
     * Only the icons change color; the label views keep theirs.
     */
    private void setAllEducationUnSelect() {
        mTvMiddleIcon.setTextColor(Util.getResColor(R.color.training_unselect_color));
        mTvHighIcon.setTextColor(Util.getResColor(R.color.training_unselect_color));
        mTvVocationalIcon.setTextColor(Util.getResColor(R.color.training_unselect_color));
        mTvGraduatesIcon.setTextColor(Util.getResColor(R.color.training_unselect_color));
    }

    private void setAllSexUnSelect() {
        mTvMaleIcon.setTextColor(Util.getResColor(R.color.training_unselect_color));
        mTvFemaleIcon.setTextColor(Util.getResColor(R.color.training_unselect_color));
    }
}
