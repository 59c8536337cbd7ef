package com.nordetec.www.ui.base;

import android.support.v7.widget.RecyclerView;

import com.nordetec.www.model.Order;

import java.util.List;

/**
 * Contract for home tab fragments: mode switching, refreshing, and a scroll state the host can
 * query.
 */
public abstract class BaseHomeFragment extends BaseFragment {

    public abstract void changeMode(int orderMode);

    public abstract void update();

    public abstract boolean isScroll();

    /**
     * Removes the order with this id wherever it now stands in the list, if it is still there. A
     * refresh may empty or refill the list while a request on one of its orders is out, so the
     * reply finds its order by id, not at the position tapped.
     */
    protected static void removeOrder(List<Order> list, RecyclerView.Adapter<?> adapter, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                list.remove(i);
                adapter.notifyItemRemoved(i);
                return;
            }
        }
    }
}
