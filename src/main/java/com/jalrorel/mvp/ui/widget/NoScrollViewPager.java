package com.jalrorel.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Swiping is off by default. With true, ViewPager handles swipes as usual; with false, the pager never
 * handles swipes and touches go to the pages.
 */
public class NoScrollViewPager extends ViewPager {

  private boolean scrollEnabled = false;

  public NoScrollViewPager(Context context) {
    super(context);
  }

  public NoScrollViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return scrollEnabled && super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return scrollEnabled && super.onTouchEvent(ev);
  }

  public void setScrollable(boolean scrollEnable) {
    this.scrollEnabled = scrollEnable;
  }
}
