/*
 * Shows a menu with two rows, driving licence and vehicle licence. Tapping a row opens
 * IdentityPhotoActivity with the matching type constant, which that screen uses to pick its
 * titles, layout and stored images.
 */
package com.nordetec.www.ui.personal.setting;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;

/**
 * 身份验证
 */

public class IdentityCheckActivity extends BaseTitleActivity implements View.OnClickListener {

    private LinearLayout mLlDriving;
    private TextView mTvDrivingEnter;
    private LinearLayout mLlVehicle;
    private TextView mTvVehicleEnter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identity_check;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        mTitle.setText("身份验证");

        // One icon-font typeface is shared by both enter-arrow text views, so their text draws as
        // glyphs from that font.
        Typeface tf = IconFontTypeFace.getTypeface();

        mLlDriving = findViewById(R.id.ll_driving);
        mLlDriving.setOnClickListener(this);

        mTvDrivingEnter = findViewById(R.id.tv_driving_icon_enter);
        mTvDrivingEnter.setTypeface(tf);

        mLlVehicle = findViewById(R.id.ll_vehicle);
        mLlVehicle.setOnClickListener(this);

        mTvVehicleEnter = findViewById(R.id.tv_vehicle_icon_enter);
        mTvVehicleEnter.setTypeface(tf);
    }

    /**
     * Plain launcher with no extras, because this screen reads nothing from its intent.
     */
    public static void startIdentityCheckActivity(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, IdentityCheckActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view match no case and do nothing.
        switch (v.getId()) {
            case R.id.ll_driving:
                // This is started with startActivity, not for a result, so the RESULT_OK that the
                // photo screen sets on success is not read here.
                IdentityPhotoActivity.startIdentityPhotoActivity(this, Constant.TYPE_DRIVING);
                break;
            case R.id.ll_vehicle:
                IdentityPhotoActivity.startIdentityPhotoActivity(this, Constant.TYPE_VEHICLE_TRAVEL);
                break;
        }
    }
}
