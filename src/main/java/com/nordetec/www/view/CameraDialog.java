package com.nordetec.www.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.nordetec.www.R;
import com.nordetec.www.ui.base.BaseActivity;

/**
 * 选择图片来源的Dialog: 拍照 / 从相册选择 / 取消
 */

public class CameraDialog implements View.OnClickListener {
    //Dialog
    private AlertDialog mDialog;
    //Activity
    private BaseActivity mBaseActivity;

    //点击事件回调接口
    private OnCameraClickListener mListener;

    public CameraDialog(BaseActivity baseActivity) {
        this.mBaseActivity = baseActivity;
        mDialog = new AlertDialog.Builder(mBaseActivity)
                .setCancelable(true)
                .create();
    }

    public interface OnCameraClickListener {
        /**
         * 拍照
         */
        void onCameraClick();

        /**
         * 从相册选择
         */
        void onGalleryClick();
    }

    public CameraDialog setOnCameraClickListener(OnCameraClickListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * Shows the dialog at the bottom of the screen. The layout is placed straight on the window
     * in place of the AlertDialog content, so the views are looked up on the window.
     */
    public void beginCameraDialog() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_camera);
            window.setGravity(Gravity.BOTTOM); //底部弹出
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; //添加后背景变暗
            lp.dimAmount = 0.5f;
            window.setAttributes(lp);

            //设置点击事件
            window.findViewById(R.id.tv_camera_take).setOnClickListener(this);
            window.findViewById(R.id.tv_camera_gallery).setOnClickListener(this);
            window.findViewById(R.id.tv_camera_cancel).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog closes first, whichever row was tapped.
        mDialog.dismiss();
        switch (view.getId()) {
            case R.id.tv_camera_take:
                if (mListener != null) {
                    mListener.onCameraClick();
                }
                break;
            case R.id.tv_camera_gallery:
                if (mListener != null) {
                    mListener.onGalleryClick();
                }
                break;
            default:
                break;
        }
    }
}
