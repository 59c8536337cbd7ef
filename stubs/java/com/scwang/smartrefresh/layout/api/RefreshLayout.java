// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout) written for this app,
// with only the members the app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the current refresh. Safe to call from any thread. */
    RefreshLayout finishRefresh();
}
