/*
 * Dialog that asks for a six-character receipt code in a GridPasswordView. The constructor shows
 * an empty non-cancelable AlertDialog. beginValuablesDialog then fills its window with the layout
 * and wires the two buttons. A confirmed code reaches OnSureClickListener before the dialog
 * closes.
 */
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
import com.nordetec.www.util.ToastUtils;
import com.jungly.gridpasswordview.GridPasswordView;

/**
 * 贵重物品收货Dialog
 */

public class ValuablesDialog implements View.OnClickListener {
    //Dialog
    private AlertDialog mDialog;
    //Activity
    private BaseActivity mBaseActivity;

    private GridPasswordView mGridPasswordView;

    /**
     * show() runs here so the window exists. beginValuablesDialog must be called afterwards to
     * give the window its content and buttons.
     */
    public ValuablesDialog(BaseActivity baseActivity) {
        this.mBaseActivity = baseActivity;
        mDialog = new AlertDialog.Builder((mBaseActivity))
                .setCancelable(false)
                .show();
    }

    public void beginValuablesDialog() {
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_valuables);
            window.setGravity(Gravity.CENTER); //居中
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The assignment replaces any existing window flags with dim-behind alone, and a
            // dimAmount of 0.5 darkens the background halfway.
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; //添加后背景变暗
            lp.dimAmount = 0.5f;
            window.setAttributes(lp);

            // Stays null until beginValuablesDialog runs. Until then the confirm button does
            // nothing.
            mGridPasswordView = window.findViewById(R.id.pass);

            //设置点击事件
            window.findViewById(R.id.dialog_cancel).setOnClickListener(this);
            window.findViewById(R.id.dialog_sure).setOnClickListener(this);
        }
    }

    //确定按钮点击事件回调接口
    private OnSureClickListener mListener;

    public interface OnSureClickListener {
        void onSureClick(String v);
    }

    public ValuablesDialog setOnSureClickListener(OnSureClickListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel:
                // Cancel closes the dialog without calling the listener.
                mDialog.cancel();
                break;
            case R.id.dialog_sure:
                if (mGridPasswordView != null) {
                    String validation = mGridPasswordView.getPassWord();
                    // A 4-character code shows a toast and leaves the dialog open. A 6-character
                    // code goes to the listener, and then the dialog closes.
                    if (validation.length() < 6) {
                        ToastUtils.showShortToast("请输入6位收货码");
                    } else {
                        //不为空则会在回调中获取到密码
                        if (mListener != null) {
                            mListener.onSureClick(validation);
                        }
                        //关闭Dialog
                        mDialog.cancel();
                    }
                }
                break;
        }
    }
}
