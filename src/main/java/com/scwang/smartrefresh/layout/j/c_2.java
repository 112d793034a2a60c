/*
 * Hooks an offset listener onto each AppBarLayout that is a direct child of a CoordinatorLayout.
 * Each vertical offset becomes two flags for the given listener: the bar is fully expanded when
 * the offset is at least zero, and fully collapsed when the offset cancels the whole scroll range.
 * Any Throwable raised on the way is swallowed, and the view is then left without listeners.
 */
package com.scwang.smartrefresh.layout.j;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.c.h_2;
import com.scwang.smartrefresh.layout.i.a_2;

public class c_2 {
    // Reports the scroll edges of the AppBarLayouts inside a CoordinatorLayout to the listener
    public static void a(View view, final h_2 refreshKernel, final a_2 listener) {
        try {
            if (view instanceof CoordinatorLayout) {
                refreshKernel.b().a(false);
                ViewGroup group = ((ViewGroup) view);
                a(group,listener);
            }
        } catch (Throwable ignored) {}
    }
    private static void a(ViewGroup group, final a_2 listener){
        // Only direct children are checked; an AppBarLayout nested deeper gets no listener.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child instanceof AppBarLayout) {
                ((AppBarLayout) child).a(new AppBarLayout.c_2() {
                    @Override
                    public void a(AppBarLayout appBarLayout, int verticalOffset) {
                        // For example, with a scroll range of 200, an offset of -200 gives (false,
                        // true) and an offset of 0 gives (true, false).
                        listener.a(verticalOffset >= 0, appBarLayout.getTotalScrollRange() + verticalOffset <= 0);
                    }
                });
            }
        }
    }


}
