// Stand-in for SmartRefreshLayout 1.x (not served): told whether the content can be refreshed or loaded more (CoordinatorLayoutListener).
package com.scwang.smartrefresh.layout.i;

public interface a_2 {

    void a(boolean enableRefresh, boolean enableLoadMore);
}
