package com.nordetec.www.ui.base;

/**
 * Contract for home tab fragments: mode switching, refreshing, and a scroll state the host can
 * query.
 */
public abstract class BaseHomeFragment extends BaseFragment {

    public abstract void changeMode(int orderMode);

    public abstract void update();

    public abstract boolean isScroll();
}
