/*
 * Base for order fragments, which callers refresh through update().
 */
package com.nordetec.www.ui.base;

public abstract class BaseOrderFragment extends BaseFragment {
    public abstract void update();
}
