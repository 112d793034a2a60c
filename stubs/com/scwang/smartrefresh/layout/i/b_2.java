// Stand-in for SmartRefreshLayout 1.x (not served): load-more listener (OnLoadMoreListener).
package com.scwang.smartrefresh.layout.i;

import com.scwang.smartrefresh.layout.c.i_2;

public interface b_2 {

    void a(i_2 refreshLayout);
}
