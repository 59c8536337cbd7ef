// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout) written for this app,
// with only the members the app calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    /** Called on the main thread when a refresh starts; call refreshLayout.finishRefresh() when done. */
    void onRefresh(RefreshLayout refreshLayout);
}
