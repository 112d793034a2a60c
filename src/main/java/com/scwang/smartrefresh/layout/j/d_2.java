/*
 * Decides whether a pull may start on a content view: a(View, PointF) checks the top for refresh,
 * and a(View, PointF, boolean) checks the bottom for load-more. Both first ask whether the visible
 * view itself can still scroll that way. For a ViewGroup, they then find the child under the touch
 * point with the five-argument a, shift the point into that child's coordinates and recurse,
 * restoring the point afterwards. b and the one-argument a answer the scroll question, using
 * canScrollVertically on API 14 and above, and list positions or scrollY below it.
 */
package com.scwang.smartrefresh.layout.j;

import android.graphics.PointF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class d_2 {

    // Whether the content under the touch point is at its top, walking down into the touched child
    public static boolean a(View scrollableView, PointF pointInScrollableViewCoord) {
        // A visibility of 0 is View.VISIBLE; a visible view that can still scroll up blocks the
        // pull.
        if (b(scrollableView) && scrollableView.getVisibility() == 0) {
            return false;
        }
        if (scrollableView instanceof ViewGroup && pointInScrollableViewCoord != null) {
            ViewGroup scrollableViewGroup = (ViewGroup) scrollableView;
            int childCount = scrollableViewGroup.getChildCount();
            PointF p = new PointF();
            // Counting down from the last child checks the child drawn on top first, so the view
            // under the finger wins.
            for (int i = childCount; i > 0; i--) {
                View child = scrollableViewGroup.getChildAt(i - 1);
                if (a(scrollableViewGroup, child, pointInScrollableViewCoord.x, pointInScrollableViewCoord.y, p)) {
                    // The point is shifted in place and shifted back after the recursive call, so
                    // the caller's PointF keeps its value.
                    pointInScrollableViewCoord.offset(p.x, p.y);
                    boolean overScroll = a(child, pointInScrollableViewCoord);
                    pointInScrollableViewCoord.offset(-p.x, -p.y);
                    return overScroll;
                }
            }
        }
        // A point that hits no child, or a view that is not a ViewGroup, counts as at the top.
        return true;
    }

    // Whether the view can still scroll up (towards its start)
    public static boolean b(View scrollableView) {
        if (Build.VERSION.SDK_INT >= 14) {
            return scrollableView.canScrollVertically(-1);
        } else if (scrollableView instanceof AbsListView) {
            ViewGroup mainView = (ViewGroup) scrollableView;
            AbsListView listView = (AbsListView) scrollableView;
            // Below API 14, a list can scroll up unless it is empty, or its first visible position
            // is 0 and its first child's top is at or below the top padding.
            return !(mainView.getChildCount() <= 0
                    || listView.getFirstVisiblePosition() <= 0
                            && mainView.getChildAt(0).getTop() >= scrollableView.getPaddingTop());
        } else {
            return scrollableView.getScrollY() > 0;
        }
    }

    // Whether the content under the touch point is at its bottom, walking down into the touched child
    public static boolean a(View scrollableView, PointF pointInScrollableViewCoord, boolean enableLoadMoreWhenContentNotFull) {
        if (a(scrollableView) && scrollableView.getVisibility() == 0) {
            return false;
        }
        if (scrollableView instanceof ViewGroup && pointInScrollableViewCoord != null
                && !e_2.b(scrollableView)) {
            ViewGroup scrollableViewGroup = (ViewGroup) scrollableView;
            int childCount = scrollableViewGroup.getChildCount();
            PointF p = new PointF();
            for (int i = childCount; i > 0; i--) {
                View child = scrollableViewGroup.getChildAt(i - 1);
                if (a(scrollableViewGroup, child, pointInScrollableViewCoord.x, pointInScrollableViewCoord.y, p)) {
                    pointInScrollableViewCoord.offset(p.x, p.y);
                    boolean childAllowed = a(child, pointInScrollableViewCoord, enableLoadMoreWhenContentNotFull);
                    pointInScrollableViewCoord.offset(-p.x, -p.y);
                    return childAllowed;
                }
            }
        }
        // When no child is hit, load-more is allowed if enabled for content that does not fill the
        // view; otherwise it is allowed only when the view can still scroll up.
        return enableLoadMoreWhenContentNotFull || b(scrollableView);
    }

    // Whether the view can still scroll down (towards its end)
    public static boolean a(View scrollableView) {
        if (Build.VERSION.SDK_INT >= 14) {
            return scrollableView.canScrollVertically(1);
        } else if (scrollableView instanceof AbsListView) {
            ViewGroup listView = (ViewGroup) scrollableView;
            AbsListView absListview = (AbsListView) scrollableView;
            int childCount = listView.getChildCount();
            return childCount > 0
                    && (absListview.getLastVisiblePosition() < childCount - 1
                            || listView.getChildAt(childCount - 1).getBottom() > scrollableView.getPaddingBottom());
        } else {
            return scrollableView.getScrollY() < 0;
        }
    }

    // Whether the point lies inside the visible child; the offset into the child's coordinates goes to dxdyOutputVector
    public static boolean a(View baseView, View scrollableChild, float relativeX, float relativeY, PointF dxdyOutputVector) {
        // Children that are not VISIBLE are never hit.
        if (scrollableChild.getVisibility() != 0) {
            return false;
        } else {
            // For example, take a child at left 100 and top 50 in a parent scrolled by (0, 20),
            // touched at (130, 40). This gives (30, 10) inside the child, a hit if the child is
            // wider than 30 and taller than 10, and a stored offset of (-100, -30).
            float necdx = relativeX + (float) (baseView.getScrollX() - scrollableChild.getLeft());
            float ec_dy = relativeY + (float) (baseView.getScrollY() - scrollableChild.getTop());
            boolean necdx_inrang = necdx >= 0.0F && ec_dy >= 0.0F;
            boolean necdx_inrang2 = necdx_inrang && necdx < (float) scrollableChild.getWidth();
            boolean ond_isinrange = necdx_inrang2 && ec_dy < (float) scrollableChild.getHeight();
            if (ond_isinrange && dxdyOutputVector != null) {
                dxdyOutputVector.set(necdx - relativeX, ec_dy - relativeY);
            }

            return ond_isinrange;
        }
    }
}
