// Stand-in for SmartRefreshLayout 1.x (not served): the refresh layout as handed to listeners (RefreshLayout).
package com.scwang.smartrefresh.layout.c;

public interface i_2 {

    // Whether the layout takes part in nested scrolling.
    i_2 a(boolean enabled);
}
