/*
 * Keeps this list and a separate empty view in opposite visibility, driven by the adapter's item
 * count. setAdapter moves one observer from the old adapter to the new one. The setters and the
 * observer's callbacks all end in checkIfEmpty.
 */
package com.nordetec.www.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A RecyclerView that shows its empty view instead of itself while its adapter has no items.
 */
public class RecyclerViewEmptySupport extends RecyclerView {

    private View mEmptyView;

    /**
     * A single observer instance is kept so it can be unregistered from the old adapter. Only
     * whole changes, inserts and removals trigger a check, the callbacks here that can change the
     * item count.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // Unregistering first stops a replaced adapter from still toggling visibility.
            old.unregisterAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        // Runs even for a null adapter, which counts as empty.
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        // The empty view may be set before or after the adapter; either order ends in the same
        // state.
        checkIfEmpty();
    }

    /**
     * Sets the picture of the empty view, when that is an ImageView.
     */
    public void setEmptyImage(int resId) {
        if (mEmptyView instanceof ImageView) {
            ((ImageView) mEmptyView).setImageResource(resId);
        }
    }

    private void checkIfEmpty() {
        if (mEmptyView == null) {
            // Without an empty view the list's own visibility is never touched.
            return;
        }
        // Example: 0 items makes the empty view VISIBLE and the list GONE; inserting 3 items
        // reverses both.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
