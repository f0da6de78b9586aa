/*
 * Stand-in for SmartRefreshLayout 1.x (the 1.x package is not served): a pull-to-refresh layout
 * handed on to the support library's SwipeRefreshLayout. See README.md.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout finishRefresh(boolean success);
}
