/*
 * Collects what a new rider must supply before booking training: a real name, an 18-character ID
 * number, ID-card and health-certificate photos, a paid deposit and a part-time or full-time
 * choice. Each requirement has its own flag. Text watchers, photo and recharge results, and the
 * type taps each update a flag and then call checkSubscribe, which only restyles the subscribe
 * button. setData seeds the flags from UserInfo when the view is created. Pressing subscribe runs
 * handleSubscribeTraining, which checks the flags in a fixed order and either toasts the first
 * missing item or hands the name, ID number and type to TrainingActivity.
 */
package com.nordetec.www.ui.personal.training;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseFragment;
import com.nordetec.www.ui.personal.setting.IdentityPhotoActivity;
import com.nordetec.www.ui.personal.wallet.RechargeActivity;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ToRiderFragment extends BaseFragment
        implements View.OnClickListener{

    /**
     * Request code for the recharge screen. onActivityResult tells results apart by request code
     * alone, and this value shares a switch with the Constant.TYPE_* codes, so a clash with one of
     * them would not compile.
     */
    private final static int DEPOSIT_REQUEST_CODE = 45612;

    /**
     * The three grades mIdCardTextWatcher gives the ID number field: blank, wrong length, or
     * exactly 18 characters.
     */
    private final static int ID_CARD_EMPTY = 0;
    private final static int ID_CARD_ERROR = 1;
    private final static int ID_CARD_SUCCESS = 2;

    private EditText mEtName;
    private EditText mEtIdCard;
    private LinearLayout mLlIdCard;
    private TextView mTvFinishIdCard;
    private LinearLayout mLlHealth;
    private TextView mTvFinishHealth;
    private LinearLayout mLlDriving;
    private TextView mTvFinishDriving;
    private LinearLayout mLlVehicleTravel;
    private TextView mTvFinishVehicleTravel;
    private LinearLayout mLlDeposit;
    private TextView mTvFinishDeposit;
    private TextView mTvPartTime;
    private TextView mTvPartTimeRider;
    private TextView mTvFullTime;
    private TextView mTvFullTimeRider;
    private TextView mTvSubscribeTraining;

    /**
     * Stays -1 until a type is tapped; unlike in IsRiderFragment, nothing preselects a type here.
     */
    private int mSelectType = -1;
    private boolean mIsFinishName = false;
    private int mIdCardType = ID_CARD_EMPTY;
    private boolean mIsFinishIdCard = false;
    private boolean mIsFinishHealth = false;
    private boolean mIsFinishDeposit = false;
    /**
     * Starts false and only a type tap sets it, so subscribing always needs one explicit tap each
     * time the view is created.
     */
    private boolean mIsFinishType = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_to_rider, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setData();
    }

    private void initViews(View view) {
        mEtName = view.findViewById(R.id.et_name);
        mEtName.addTextChangedListener(mNameTextWatcher);
        mEtIdCard = view.findViewById(R.id.et_id_card);
        mEtIdCard.addTextChangedListener(mIdCardTextWatcher);
        mLlIdCard = view.findViewById(R.id.ll_id_card);
        mLlIdCard.setOnClickListener(this);
        mTvFinishIdCard = view.findViewById(R.id.tv_finish_id_card);
        mLlHealth = view.findViewById(R.id.ll_health);
        mLlHealth.setOnClickListener(this);
        mTvFinishHealth = view.findViewById(R.id.tv_finish_health);
        mLlDriving = view.findViewById(R.id.ll_driving);
        mLlDriving.setOnClickListener(this);
        mTvFinishDriving = view.findViewById(R.id.tv_finish_driving);
        mLlVehicleTravel = view.findViewById(R.id.ll_vehicle_travel);
        mLlVehicleTravel.setOnClickListener(this);
        mTvFinishVehicleTravel = view.findViewById(R.id.tv_finish_vehicle_travel);
        mLlDeposit = view.findViewById(R.id.ll_deposit);
        mLlDeposit.setOnClickListener(this);
        mTvFinishDeposit = view.findViewById(R.id.tv_finish_deposit);
        mTvPartTime = view.findViewById(R.id.tv_part_time);
        mTvPartTime.setOnClickListener(this);
        mTvPartTimeRider = view.findViewById(R.id.tv_part_time_rider);
        mTvFullTime = view.findViewById(R.id.tv_full_time);
        mTvFullTime.setOnClickListener(this);
        mTvFullTimeRider = view.findViewById(R.id.tv_full_time_rider);
        mTvSubscribeTraining = view.findViewById(R.id.tv_subscribe_training);
        mTvSubscribeTraining.setOnClickListener(this);
    }

    private void setData() {
        String realName = UserInfo.currentRealName();
        if (!TextUtils.isEmpty(realName)) {

            // setText fires mNameTextWatcher, which initViews has already registered, so the flag
            // is also set there. setSelection places the cursor after the restored text.
            mEtName.setText(realName);
            mEtName.setSelection(realName.length());
            mIsFinishName = true;
        }

        String idCard = UserInfo.currentCardNum();
        if (!TextUtils.isEmpty(idCard)) {

            // setText runs mIdCardTextWatcher, which grades by length. The assignment that follows
            // then marks any non-empty saved number as valid, whatever its length.
            mEtIdCard.setText(idCard);
            mEtIdCard.setSelection(idCard.length());
            mIdCardType = ID_CARD_SUCCESS;
        }

        String idCard1 = UserInfo.currentCard1();
        String idCard2 = UserInfo.currentCard2();
        // Both sides must be saved for this step to count; a single side leaves it unfinished.
        if (!TextUtils.isEmpty(idCard1) && !TextUtils.isEmpty(idCard2)) {

            mIsFinishIdCard = true;
            mTvFinishIdCard.setVisibility(View.VISIBLE);
        }

        String health1 = UserInfo.currentHealth1();
        String health2 = UserInfo.currentHealth2();
        if (!TextUtils.isEmpty(health1) && !TextUtils.isEmpty(health2)) {

            mIsFinishHealth = true;
            mTvFinishHealth.setVisibility(View.VISIBLE);
        }

        // Driving-licence and vehicle photos only toggle their markers. No flag records them, so
        // they never affect checkSubscribe or handleSubscribeTraining.
        String driving1 = UserInfo.currentDriving1();
        String driving2 = UserInfo.currentDriving2();
        if (!TextUtils.isEmpty(driving1) && !TextUtils.isEmpty(driving2)) {

            mTvFinishDriving.setVisibility(View.VISIBLE);
        }

        String vehicle1 = UserInfo.currentRuncard1();
        String vehicle2 = UserInfo.currentRuncard2();
        if (!TextUtils.isEmpty(vehicle1) && !TextUtils.isEmpty(vehicle2)) {

            mTvFinishVehicleTravel.setVisibility(View.VISIBLE);
        }

        String deposit = UserInfo.currentDeposit();
        // A null deposit makes parseFloat throw NullPointerException, and an unparseable one
        // throws NumberFormatException. Both are caught and leave 0, so the deposit counts as
        // unpaid. For example, "0.00" is also unpaid, while "99" shows the paid text and sets the
        // flag.
        float floatDeposit = 0;
        try {
            floatDeposit = Float.parseFloat(deposit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (floatDeposit > 0) {

            mTvFinishDeposit.setText(getString(R.string.to_rider_pay, floatDeposit));
            mTvFinishDeposit.setVisibility(View.VISIBLE);
            mIsFinishDeposit = true;
        } else {

            mIsFinishDeposit = false;
        }
        // Runs once after all flags are seeded, so the button style matches the restored data
        // before any input.
        checkSubscribe();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_deposit:
                // The recharge result comes back under DEPOSIT_REQUEST_CODE.
                RechargeActivity.startRechargeActivityForResult(
                        mBaseActivity, this, DEPOSIT_REQUEST_CODE);
                break;
            case R.id.ll_driving:
                // Each photo screen is started with a Constant.TYPE_* value, and onActivityResult
                // matches the result by that same value.
                IdentityPhotoActivity.startIdentityPhotoActivityForResult(mBaseActivity,
                        this, Constant.TYPE_DRIVING);
                break;
            case R.id.ll_health:
                IdentityPhotoActivity.startIdentityPhotoActivityForResult(mBaseActivity,
                        this, Constant.TYPE_HEALTH);
                break;
            case R.id.ll_id_card:
                IdentityPhotoActivity.startIdentityPhotoActivityForResult(mBaseActivity,
                        this, Constant.TYPE_CARD);
                break;
            case R.id.ll_vehicle_travel:
                IdentityPhotoActivity.startIdentityPhotoActivityForResult(mBaseActivity,
                        this, Constant.TYPE_VEHICLE_TRAVEL);
                break;
            case R.id.tv_full_time:
                // mSelectType starts at -1, so the first tap on either option always passes this
                // test and sets mIsFinishType.
                if (mSelectType != Constant.TYPE_FULL_TIME) {
                    mSelectType = Constant.TYPE_FULL_TIME;
                    mIsFinishType = true;
                    setTypeSelect(false);
                    checkSubscribe();
                }
                break;
            case R.id.tv_part_time:
                if (mSelectType != Constant.TYPE_PART_TIME) {
                    mSelectType = Constant.TYPE_PART_TIME;
                    mIsFinishType = true;
                    setTypeSelect(true);
                    checkSubscribe();
                }
                break;
            case R.id.tv_subscribe_training:
                handleSubscribeTraining();
                break;
            default:
                break;
        }
    }

    private void handleSubscribeTraining() {
        // Checks run in a fixed order and only the first unmet one is toasted. For example, with a
        // name and a 17-character ID number, the user sees the correct-ID message even if no
        // photos are uploaded. This runs whatever style checkSubscribe gave the button.
        if (!mIsFinishName) {

            ToastUtils.showShortToast("请输入真实姓名");
        } else if (mIdCardType == ID_CARD_EMPTY) {

            ToastUtils.showShortToast("请输入身份证号");
        } else if (mIdCardType == ID_CARD_ERROR){

            ToastUtils.showShortToast("请输入正确的身份证号");
        } else if (!mIsFinishIdCard) {

            ToastUtils.showShortToast("请上传身份证照片");
        } else if (!mIsFinishHealth) {

            ToastUtils.showShortToast("请上传健康证照片");
        } else if (!mIsFinishDeposit) {

            ToastUtils.showShortToast("请交纳押金");
        } else if (!mIsFinishType) {

            ToastUtils.showShortToast("请选择培训类型");
        } else {

            toTrainingActivity();
        }
    }

    private void toTrainingActivity() {
        // Reads the name and ID number straight from the fields and passes false as the last
        // argument. It then finishes the host activity, so the back key does not return to this
        // form.
        String name = mEtName.getText().toString();
        String idCard = mEtIdCard.getText().toString();
        TrainingActivity.startTrainingActivity(mBaseActivity, name, idCard, mSelectType, false);
        mBaseActivity.finish();
    }

    /**
     * Changes only the background; the click listener stays attached in both states.
     */
    private void setSubscribeEnable(boolean enable) {
        if (enable) {

            mTvSubscribeTraining.setBackgroundResource(
                    R.drawable.to_rider_tv_subscribe_clickable_bg);
        } else {

            mTvSubscribeTraining.setBackgroundResource(
                    R.drawable.to_rider_tv_subscribe_bg);
        }
    }

    /**
     * Uses the same mirrored styling as IsRiderFragment: the chosen label gets white text and the
     * select background, and the other label gets the upload color and the plain background.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo results count only with RESULT_OK. The deposit case ignores resultCode and always
        // reloads user info, so a cancelled recharge still refreshes the deposit state.
        switch (requestCode) {
            case Constant.TYPE_CARD:
                if (resultCode == Activity.RESULT_OK) {

                    mTvFinishIdCard.setVisibility(View.VISIBLE);
                    mIsFinishIdCard = true;
                    checkSubscribe();
                }
                break;
            case Constant.TYPE_HEALTH:
                if (resultCode == Activity.RESULT_OK) {

                    mTvFinishHealth.setVisibility(View.VISIBLE);
                    mIsFinishHealth = true;
                    checkSubscribe();
                }
                break;
            // Only the marker changes here; there is no flag and no checkSubscribe call.
            case Constant.TYPE_DRIVING:
                if (resultCode == Activity.RESULT_OK) {

                    mTvFinishDriving.setVisibility(View.VISIBLE);
                }
                break;
            case Constant.TYPE_VEHICLE_TRAVEL:
                if (resultCode == Activity.RESULT_OK) {

                    mTvFinishVehicleTravel.setVisibility(View.VISIBLE);
                }
                break;
            case DEPOSIT_REQUEST_CODE:
                sendLookInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches user info, stores its data.datas object through UserInfo.saveUserInfo, and then
     * derives the deposit from that saved copy. Every callback path calls hideLoading.
     */
    private void sendLookInfo() {
        showLoading();
        NetTool.sendLookInfo(new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();
                // Missing keys make success throw JSONException, but hideLoading has already run
                // by then.
                JSONObject info = data.getJSONObject("data").getJSONObject("datas");
                UserInfo.saveUserInfo(info.toString());
                String deposit = UserInfo.currentDeposit();
                // TextUtils.isEmpty also covers null, so a missing deposit becomes "0" before
                // parsing.
                if (TextUtils.isEmpty(deposit)) {
                    deposit = "0";
                }
                float floatDeposit = 0;
                try {
                    floatDeposit = Float.parseFloat(deposit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the anonymous Runnable can only capture final
                // values.
                final float finalFloatDeposit = floatDeposit;
                // The text, visibility and flag updates are posted to the UI thread.
                mBaseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvFinishDeposit.setText(getString(
                                R.string.to_rider_pay, finalFloatDeposit));
                        // The paid text is set in both branches. Unlike setData, a zero deposit
                        // here also hides the marker with INVISIBLE, which keeps its layout space.
                        if (finalFloatDeposit > 0) {
                            mIsFinishDeposit = true;
                            mTvFinishDeposit.setVisibility(View.VISIBLE);
                        } else {
                            mIsFinishDeposit = false;
                            mTvFinishDeposit.setVisibility(View.INVISIBLE);
                        }
                        checkSubscribe();
                    }
                });
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                // After the toast, the user is sent to the login screen.
                HandleActivity.toLoginActivity(mBaseActivity);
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

    private void checkSubscribe() {
        // Combines the six gating conditions; driving and vehicle photos are not among them. For
        // example, with every step done but no type tapped, the button keeps the plain background.
        if (mIsFinishName && mIdCardType == ID_CARD_SUCCESS && mIsFinishIdCard
                && mIsFinishHealth && mIsFinishDeposit && mIsFinishType) {

            setSubscribeEnable(true);
        } else {
            setSubscribeEnable(false);
        }
    }

    private TextWatcher mNameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text counts, including text that is only spaces.
            if (!TextUtils.isEmpty(s)) {

                mIsFinishName = true;
            } else {

                mIsFinishName = false;
            }
            checkSubscribe();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher mIdCardTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the length is tested. For example, 17 characters give ERROR, while any 18
            // characters, letters included, give SUCCESS.
            if (TextUtils.isEmpty(s)) {

                mIdCardType = ID_CARD_EMPTY;
            } else if (s.length() != 18) {

                mIdCardType = ID_CARD_ERROR;
            } else {

                mIdCardType = ID_CARD_SUCCESS;
            }
            checkSubscribe();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
