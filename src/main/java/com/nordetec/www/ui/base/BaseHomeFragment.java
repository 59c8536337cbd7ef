package com.nordetec.www.ui.base;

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
     * Where the order with this id now stands in the list, or -1. A refresh may empty or refill the
     * list while a request on one of its orders is out, so the reply finds its order by id.
     */
    protected static int indexOfOrder(List<Order> list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }
}
