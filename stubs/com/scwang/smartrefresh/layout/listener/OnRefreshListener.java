/*
 * Stand-in for SmartRefreshLayout 1.x (the 1.x package is not served). See README.md.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
