/*
 * Slider that the user drags horizontally inside its parent and that settles at the left or right
 * end on release. On press, onTouchEvent records the parent size and the start position. On move,
 * it shifts the view by the finger's horizontal delta, clamped to the parent. On release, it
 * animates to one end based on the finger position, then reports "1" for right or "0" for left
 * through OnSelectListener. The animateTo methods move the view without a touch.
 */
package com.nordetec.www.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.nordetec.www.util.Util;

/**
 * 横向拖动滑块
 */
public class TransverseDragView extends AppCompatTextView
{
    private String mState = "1";
    /**
     * Set on every move while a parent size is cached and cleared on each press. It is not cleared
     * on release.
     */
    private boolean isDrag;
    // 父类的宽度
    private int parentWidth;
    // 父类的高度
    private int parentHeight;
    // 移动的X记录
    private int lastX;

    private OnSelectListener mListener;

    public TransverseDragView(Context context)
    {
        super(context);
    }

    public TransverseDragView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public TransverseDragView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Raw screen X shifted left by 60dp. lastX carries the same offset, so the offset cancels
        // out in move deltas but still shifts the release test.
        int rowX = (int) event.getRawX() - Util.dp2px(60); //横坐标减去60dp的偏移

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: //手指在视图中按下
                setPressed(true);
                isDrag = false;
                // Stops ancestors from intercepting the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);

                lastX = rowX;

                if (getParent() != null) {
                    ViewGroup parent = (ViewGroup) getParent();

                    // The parent size is cached on each press and used for clamping and the
                    // release test until the next press.
                    parentWidth = parent.getWidth();
                    parentHeight = parent.getHeight();
                }
                break;
            case MotionEvent.ACTION_UP: //手指抬起 有两个状态 滑到右侧或回到0点
                if (!isNotDrag()) {
                    // With parentWidth 600, a release at a shifted X of 300 or more slides right,
                    // and anything less slides back to 0.
                    if (rowX >= parentWidth / 2) { //滑到右侧
                        animate().setInterpolator(new DecelerateInterpolator())
                                .setDuration(300)
                                .xBy(parentWidth - getWidth() - getX())
                                .setListener(new AnimatorListenerAdapter()
                                {
                                    @Override
                                    public void onAnimationEnd(Animator animation)
                                    {
                                        if(mListener != null)
                                        {
                                            mListener.onSelect("1");
                                        }
                                    }
                                }).start();
                    } else { // 回到0点 设置起点
                        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x", getX(), 0);
                        oa.setInterpolator(new DecelerateInterpolator());
                        oa.setDuration(300);
                        oa.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mListener != null) {
                                    mListener.onSelect("0");
                                }
                            }
                        });
                        oa.start();

                    }
                }
                break;
            case MotionEvent.ACTION_MOVE: //手指在屏幕上移动
                // If no size was cached on press, the move is ignored and not counted as a drag.
                if (parentHeight <= 0 || parentWidth == 0) {
                    isDrag = false;
                    break;
                }
                isDrag = true;
                int dx = rowX - lastX;
                float newX = getX() + dx;
                // 屏幕左侧坐标
                if (newX < 0) {
                    newX = 0;
                    // 屏幕右侧坐标
                } else if (newX > parentWidth - getWidth()) {
                    // Clamps x to the range 0 through parentWidth minus the view's own width, for
                    // example 0 to 500 for 600 and 100.
                    newX = parentWidth - getWidth();
                }

                setX(newX);
                lastX = rowX;
                break;
            default:
                break;
        }

        // A press or tap at either end without a move goes to the superclass, so clicks still
        // work. Any drag, or any position between the ends, consumes the event.
        if(isNotDrag()){
            return super.onTouchEvent(event);
        }else{
            return true;
        }
    }

    private boolean isNotDrag()
    {
        return !isDrag && (getX() == 0 || getX() == parentWidth - getWidth());
    }

    public void setOnSelectListener(OnSelectListener listener)
    {
        mListener = listener;
    }


    /**
     * 动画
     */
    public void animateToLeft() {
        animate().setInterpolator(new DecelerateInterpolator())
                .setDuration(300)
                .x(0f)
                .setListener(null).start();
    }

    public void animateToLeftWithListener(AnimatorListenerAdapter animatorListenerAdapter) {
        animate().setInterpolator(new DecelerateInterpolator())
                .setDuration(300)
                .x(0f)
                .setListener(animatorListenerAdapter).start();
    }

    /**
     * Reads the parent width live rather than the value cached on press.
     */
    public void animateToRight() {
        animate().setInterpolator(new DecelerateInterpolator())
                .setDuration(300)
                .x(((ViewGroup) getParent()).getWidth() - getWidth())
                .setListener(null).start();
    }

    public interface OnSelectListener
    {
        void onSelect(String state);
    }

}
