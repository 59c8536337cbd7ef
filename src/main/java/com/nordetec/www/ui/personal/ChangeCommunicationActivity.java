/*
 * Lets the user switch their vehicle between an electric bike and a car by dragging a
 * TransverseDragView, and keeps the screen in step with the value stored in UserInfo. The stored
 * value is read into mCardoubt at start: "1" draws the car as selected with the drag view aligned
 * right, and any other value draws the electric bike. A finished drag reports a new state to
 * onSelect. Switching to car without UserInfo.isPassage() opens a driving-certification dialog
 * instead of contacting the server; every other change goes to NetTool. On success the returned
 * user data is saved, mCardoubt is re-read and the views are redrawn, while on error or no network
 * the drag view is slid back to match mCardoubt.
 */
package com.nordetec.www.ui.personal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.ui.personal.setting.IdentityPhotoActivity;
import com.nordetec.www.util.Util;
import com.nordetec.www.view.ParallelogramTextView;
import com.nordetec.www.view.TransverseDragView;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCommunicationActivity extends BaseTitleActivity implements TransverseDragView.OnSelectListener {
    private ParallelogramTextView mTvElectrombile;
    private TextView mTvElectrombileTitle;
    private ParallelogramTextView mTvCar;
    private TextView mTvCarTitle;
    private TextView mTvSelect;
    private TransverseDragView mDragView;
    private ImageView mIvPush;

    /**
     * Vehicle code of the current user as last stored in UserInfo, where "1" means car. Each drag
     * result is compared against it, and it is refreshed only after a successful change request.
     */
    private String mCardoubt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_communication;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first because initViews picks the selected vehicle and the drag view's
        // position from mCardoubt.
        initData();
        initViews();
    }

    private void initData() {
        mCardoubt = UserInfo.currentCardoubt();
    }

    private void initViews() {
        mTitle.setText("切换交通工具");
        Typeface icon = IconFontTypeFace.getTypeface();
        mTvElectrombile = findViewById(R.id.tv_electrombile);
        mTvElectrombile.setTypeface(icon);
        mTvElectrombileTitle = findViewById(R.id.tv_electrombile_title);
        mTvCar = findViewById(R.id.tv_car);
        mTvCar.setTypeface(icon);
        mTvCarTitle = findViewById(R.id.tv_car_title);
        mDragView = findViewById(R.id.tv_change);
        mDragView.setTypeface(icon);
        mDragView.setOnSelectListener(this);
        mTvSelect = findViewById(R.id.tv_select);
        mIvPush = findViewById(R.id.iv_push);

        // Only here is a layout rule set on the drag view: for the car it is pinned to the
        // parent's right edge, and for any other value its default position is kept.
        if ("1".equals(mCardoubt)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDragView.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            mDragView.setLayoutParams(lp);
            setSelect(mTvCar, mTvCarTitle);
            setUnselect(mTvElectrombile, mTvElectrombileTitle);
            mTvSelect.setText("小汽车");
            mIvPush.setImageResource(R.drawable.change_left);
            mDragView.setText(R.string.change_car_icon);
        } else {
            setSelect(mTvElectrombile, mTvElectrombileTitle);
            setUnselect(mTvCar, mTvCarTitle);
            mTvSelect.setText("电动车");
            mIvPush.setImageResource(R.drawable.change_right);
            mDragView.setText(R.string.change_electrombile_icon);
        }
    }

    @Override
    public void onSelect(String state) {
        // A drag that ends on the vehicle already active sends nothing. Example: with mCardoubt
        // "0" and state "1", a user without passage status gets the dialog, while a user with it
        // sends the request at once.
        if (!mCardoubt.equals(state)) {
            if ("1".equals(state) && !UserInfo.isPassage()) {
                showDialog();
            } else {
                sendChange(state);
            }
        }
    }

    /**
     * The dialog cannot be dismissed, so one of the two buttons always runs and the drag view is
     * always slid back to the left. "Agree" opens IdentityPhotoActivity for TYPE_DRIVING, but only
     * after that slide has finished.
     */
    private void showDialog() {
        new AlertDialog.Builder(this).setTitle("驾驶认证").setMessage("为保证道路交通安全，需进行驾驶合格认证")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No request is sent from this dialog, so the drag view goes back to the
                        // left, the same side reset uses for "0", before the identity photo screen
                        // opens.
                        mDragView.animateToLeftWithListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                IdentityPhotoActivity.startIdentityPhotoActivity(ChangeCommunicationActivity.this, Constant.TYPE_DRIVING);
                            }
                        });
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDragView.animateToLeft();
            }
        }).setCancelable(false).show();
    }

    private void sendChange(String state) {
        // The loading indicator is hidden again in each of the four callbacks, whichever one the
        // request ends in.
        showLoading();
        NetTool.sendChangeCommunicationRequest(state, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();
                JSONObject result = data.getJSONObject("data");
                UserInfo.saveUserInfo(result.toString());
                // mCardoubt is read back from the saved user info rather than copied from state,
                // so the screen shows what the server returned.
                mCardoubt = UserInfo.currentCardoubt();
                setData();
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                // No reset here: the drag view stays where it was dropped while the login screen
                // is opened.
                HandleActivity.toLoginActivity(ChangeCommunicationActivity.this);
            }

            @Override
            public void error(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                // The drag view slides back to the side of the vehicle still stored, because the
                // change did not take effect.
                reset();
            }

            @Override
            public void networkUnavailable() {
                // Same as error but without a toast, since there is no server message to show.
                hideLoading();
                reset();
            }
        });
    }

    private void setData() {
        // Posted to the UI thread so the views are changed there whatever thread the callback runs
        // on. It updates the same colours, label, arrow image and icon text as initViews, but sets
        // no layout rule on the drag view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(mCardoubt)) {
                    setSelect(mTvCar, mTvCarTitle);
                    setUnselect(mTvElectrombile, mTvElectrombileTitle);
                    mTvSelect.setText("小汽车");
                    mIvPush.setImageResource(R.drawable.change_left);
                    mDragView.setText(R.string.change_car_icon);
                } else {
                    setSelect(mTvElectrombile, mTvElectrombileTitle);
                    setUnselect(mTvCar, mTvCarTitle);
                    mTvSelect.setText("电动车");
                    mIvPush.setImageResource(R.drawable.change_right);
                    mDragView.setText(R.string.change_electrombile_icon);
                }
            }
        });
    }

    private void reset() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "0" slides the drag view left, and every other value, including "1", slides it
                // right.
                if ("0".equals(mCardoubt)) {
                    mDragView.animateToLeft();
                } else {
                    mDragView.animateToRight();
                }
            }
        });
    }

    private void setSelect(ParallelogramTextView tvIcon, TextView tvTitle) {
        // Paints both the icon's parallelogram and its title in the selected colour; setUnselect
        // does the same with the unselected colour.
        tvIcon.setColor(Util.getResColor(R.color.change_select_color));
        tvTitle.setTextColor(Util.getResColor(R.color.change_select_color));
    }

    private void setUnselect(ParallelogramTextView tvIcon, TextView tvTitle) {
        tvIcon.setColor(Util.getResColor(R.color.change_unselect_color));
        tvTitle.setTextColor(Util.getResColor(R.color.change_unselect_color));
    }

    /**
     * Needs no extras, because everything shown is read from UserInfo.
     */
    public static void startChangeCommunicationActivity(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, ChangeCommunicationActivity.class);
        baseActivity.startActivity(intent);
    }
}
