/* Stand-in for SmartRefreshLayout (not served by any registry): called on the main thread after a pull-down. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
