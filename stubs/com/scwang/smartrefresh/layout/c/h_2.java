// Stand-in for SmartRefreshLayout 1.x (not served): the kernel handed to helpers (RefreshKernel).
package com.scwang.smartrefresh.layout.c;

public interface h_2 {

    // The refresh layout itself.
    i_2 b();
}
