// Stand-in for SmartRefreshLayout 1.x (not served): dp to px with the display density (DensityUtil).
package com.scwang.smartrefresh.layout.j;

import android.content.res.Resources;

public class b_2 {

    public static int b(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
