// Stand-in for SmartRefreshLayout 1.x (not served): holds one content view; a pull past its top refreshes, past its bottom loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.c.i_2;
import com.scwang.smartrefresh.layout.i.b_2;
import com.scwang.smartrefresh.layout.i.d_2;

public class SmartRefreshLayout extends ViewGroup implements i_2 {

    private final int touchSlop;
    private d_2 refreshListener;
    private b_2 loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean pulled;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
        }
    }

    // A pull is noticed on the way to the content, which still gets every event.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulled = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulled && content != null) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && !content.canScrollVertically(-1)) {
                pulled = true;
                startRefresh();
            } else if (dy < -touchSlop && !content.canScrollVertically(1)) {
                pulled = true;
                startLoadMore();
            }
        }
        // Never intercepts, so the content is not moved and no header or footer is shown, and a
        // refresh or load-more starts once the finger passes the touch slop at an edge, where
        // SmartRefreshLayout drags a header or footer and starts only on release past it.
        return false;
    }

    private void startRefresh() {
        if (!refreshing && !loading && refreshListener != null) {
            refreshing = true;
            refreshListener.b(this);
        }
    }

    private void startLoadMore() {
        if (enableLoadMore && !refreshing && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.a(this);
        }
    }

    // autoRefresh: runs the refresh listener once the current work on the main thread is done.
    public boolean a() {
        // Gives whether the post was queued, not whether a refresh starts; SmartRefreshLayout
        // animates its header open first.
        return post(this::startRefresh);
    }

    // finishLoadMore
    public i_2 b() {
        loading = false;
        return this;
    }

    // finishRefresh
    public i_2 c() {
        refreshing = false;
        return this;
    }

    // setEnableLoadMore
    public i_2 c(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    // setOnRefreshListener
    public i_2 a(d_2 listener) {
        refreshListener = listener;
        return this;
    }

    // setOnLoadMoreListener
    public i_2 a(b_2 listener) {
        loadMoreListener = listener;
        return this;
    }

    // setEnableNestedScroll
    @Override
    public i_2 a(boolean enabled) {
        setNestedScrollingEnabled(enabled);
        return this;
    }
}
