/*
 * Shows a non-cancelable full-screen dialog with a frame animation while work runs. showLoading
 * builds the dialog and looks up the animation once, then on every call starts the animation and
 * shows the dialog. dismiss stops the animation and hides the dialog, which stays cached for the
 * next showLoading.
 */
package com.nordetec.www.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nordetec.www.R;
import com.nordetec.www.util.Util;

/**
 * 加载提示Dialog
 */

public class LoadingDialog {

    private AppCompatDialog mDialog;

    private Context mContext;

    //动画对象
    private AnimationDrawable mAnimationDrawable;

    public LoadingDialog(Context context){
        this.mContext = context;
    }

    /**
     * 显示进度Dialog
     */
    public void showLoading(){
        // The dialog is built only on the first call. Later calls reuse the same dialog and
        // animation.
        if (mDialog == null){
            mDialog = new AppCompatDialog(mContext, R.style.dialog);
            mDialog.setContentView(R.layout.layout_loading);
            mDialog.setCancelable(false); //是否可以手动cancel

            final ImageView imgView = mDialog.findViewById(R.id.iv_loading);
            if (imgView != null) {
                imgView.setBackgroundResource(R.drawable.loading_animation);
                // The animation is read from the background set on the line above, so it is the
                // loading_animation drawable.
                mAnimationDrawable = (AnimationDrawable) imgView.getBackground();
            }
            //获取当前屏幕宽度与高度
            int deviceWidth = Util.getScreenWidth();
            int deviceHeight = Util.getScreenHeight();
            //设置Dialog宽度与高度
            Window mWindow = mDialog.getWindow();
            if(mWindow != null){
                // The window is sized to the screen width and height from Util, with the content
                // centred.
                WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
                layoutParams.width = deviceWidth;
                layoutParams.height = deviceHeight;
                layoutParams.gravity = Gravity.CENTER;
            }
        }
        mAnimationDrawable.start();
        mDialog.show();
    }

    /**
     * 关闭
     */
    public void dismiss(){
        //若正在动画则先停止动画播放
        if(mAnimationDrawable != null && mAnimationDrawable.isRunning()){
            mAnimationDrawable.stop();
        }
        if (mDialog != null){
            mDialog.dismiss();
        }
    }
}
