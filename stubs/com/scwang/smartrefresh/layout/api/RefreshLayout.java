// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): the refresh layout interface the
// listeners receive, with only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/**
 * A layout that refreshes on a pull from the top and loads more on a pull from the bottom.
 */
public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    RefreshLayout setEnableLoadmore(boolean enable);

    RefreshLayout setLoadmoreFinished(boolean finished);

    boolean isLoadmoreFinished();
}
