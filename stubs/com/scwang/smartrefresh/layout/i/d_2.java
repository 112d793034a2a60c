// Stand-in for SmartRefreshLayout 1.x (not served): refresh listener (OnRefreshListener).
package com.scwang.smartrefresh.layout.i;

import com.scwang.smartrefresh.layout.c.i_2;

public interface d_2 {

    void b(i_2 refreshLayout);
}
