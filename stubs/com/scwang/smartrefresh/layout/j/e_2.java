// Stand-in for SmartRefreshLayout 1.x (not served): whether a view scrolls its own content (SmartUtil).
package com.scwang.smartrefresh.layout.j;

import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ScrollingView;

public class e_2 {

    public static boolean b(View view) {
        return view instanceof AbsListView
                || view instanceof ScrollView
                || view instanceof ScrollingView
                || view instanceof WebView
                || view instanceof NestedScrollingChild;
    }
}
