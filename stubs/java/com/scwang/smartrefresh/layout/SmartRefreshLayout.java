// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout) written for this app,
// with only the members the app calls. A small pull-to-refresh container around one content
// child: dragging down from the top, while the content cannot scroll up, pulls the content down
// under a spinner; releasing past the threshold starts a refresh and calls the OnRefreshListener.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /** How far (in dp) the content must be pulled down for a release to start a refresh. */
    private static final int THRESHOLD_DP = 64;
    /** The content follows the finger at this fraction of the drag. */
    private static final float DRAG_RATE = 0.5f;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ProgressBar mHeader;
    private final int mTouchSlop;
    private final int mThreshold;

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private float mOffset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (THRESHOLD_DP * getResources().getDisplayMetrics().density);
        mHeader = new ProgressBar(context);
        mHeader.setVisibility(GONE);
        int size = mThreshold * 3 / 4;
        addView(mHeader, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML content is added after the header; keep the header drawn on top of it.
        bringChildToFront(mHeader);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
        return this;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Starts a refresh as if the user had pulled; false if one is already running. Main thread only. */
    public boolean autoRefresh() {
        if (mRefreshing) {
            return false;
        }
        startRefresh();
        return true;
    }

    /** Ends the refresh at once on the main thread; from another thread it is posted there. */
    @Override
    public SmartRefreshLayout finishRefresh() {
        Runnable finish = () -> {
            mRefreshing = false;
            moveContent(0);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            finish.run();
        } else {
            mMainHandler.post(finish);
        }
        return this;
    }

    private void startRefresh() {
        mRefreshing = true;
        moveContent(mThreshold);
        // Posted, so the listener never runs in the middle of a layout or touch pass.
        mMainHandler.post(() -> {
            if (mRefreshing && mListener != null) {
                mListener.onRefresh(this);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && event.getY() - mDownY > mTouchSlop && !canScrollUp(getContent())) {
                    mDragging = true;
                    mDownY += mTouchSlop;
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch; watch it for a pull.
                mDownY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (!mDragging && dy > mTouchSlop && !canScrollUp(getContent())) {
                    mDragging = true;
                    mDownY += mTouchSlop;
                    dy -= mTouchSlop;
                }
                if (mDragging) {
                    moveContent(Math.max(0f, dy * DRAG_RATE));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && mOffset >= mThreshold) {
                        startRefresh();
                    } else {
                        moveContent(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Shifts the content down by offset pixels and shows the spinner while it is shifted. */
    private void moveContent(float offset) {
        mOffset = offset;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        mHeader.setVisibility(offset > 0 || mRefreshing ? VISIBLE : GONE);
        mHeader.setTranslationY(Math.max(0f, (offset - mHeader.getLayoutParams().height) / 2));
    }

    /** The one child that is not the spinner. */
    private View getContent() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != mHeader) {
                return child;
            }
        }
        return null;
    }

    /** True if the view, or any visible view inside it, can still scroll towards its top. */
    private static boolean canScrollUp(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
