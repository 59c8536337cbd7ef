/*
 * Turns raw touch events into either a plain press, left to FloatingActionButton, or a drag that
 * moves the view with setX/setY. The down point decides when a drag begins, and the last point
 * gives each step's offset. mIsDrag carries that choice from one event to the next until the
 * gesture ends.
 */
package com.nordetec.www.view;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 可拖动的悬浮按钮
 * The button follows the finger once it has moved further than the touch slop, and stays inside
 * its parent. A touch that never moves that far is an ordinary tap and still fires the click
 * listener; a drag does not.
 */
public class DragFloatActionButton extends FloatingActionButton {

    /**
     * Distance in pixels a finger may stray from the down point before the gesture counts as a
     * drag, read from ViewConfiguration in every constructor.
     */
    private final int mTouchSlop;

    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mIsDrag = false;

    public DragFloatActionButton(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used because the event's getX/getY are relative to this view,
        // which moves under the finger during a drag and would skew every offset.
        float rawX = event.getRawX();
        float rawY = event.getRawY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsDrag = false;
                mDownX = mLastX = rawX;
                mDownY = mLastY = rawY;
                if (getParent() != null) {
                    // 拖动时不让父布局（如侧滑菜单、ViewPager）拦截
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Either axis alone can start the drag: with a slop of 16, a move 10 px right and
                // 20 px down passes on the y axis.
                if (!mIsDrag && (Math.abs(rawX - mDownX) > mTouchSlop || Math.abs(rawY - mDownY) > mTouchSlop)) {
                    mIsDrag = true;
                    // The press is cancelled, so the tap no longer counts as a click
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mIsDrag) {
                    // On the first drag step mLastX/mLastY still hold the down point, so the
                    // button catches up with the whole distance moved so far; later steps move by
                    // the change since the previous event.
                    moveBy(rawX - mLastX, rawY - mLastY);
                    mLastX = rawX;
                    mLastY = rawY;
                    // Returning without calling super keeps FloatingActionButton from handling the
                    // move.
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a drag the up or cancel is consumed, so super never sees it and no click
                // fires; setPressed(false) clears the pressed look.
                if (mIsDrag) {
                    mIsDrag = false;
                    setPressed(false);
                    return true;
                }
                break;

            default:
                break;
        }
        // Down, small moves and the up of a tap reach super, which keeps the press state and fires
        // the click.
        return super.onTouchEvent(event);
    }

    /**
     * 移动按钮，不超出父布局
     */
    private void moveBy(float dx, float dy) {
        float x = getX() + dx;
        float y = getY() + dy;
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            // Example: parent 1080 wide, button 168 wide, so x stays in 0..912; 950 becomes 912
            // and -20 becomes 0. If the parent is narrower than the button, max makes it 0.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }
}
