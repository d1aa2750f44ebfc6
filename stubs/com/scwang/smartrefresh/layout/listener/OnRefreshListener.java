// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): the pull-to-refresh callback.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when the user pulls the content down past the header.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
