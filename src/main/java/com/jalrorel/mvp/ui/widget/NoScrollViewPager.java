package com.jalrorel.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Swiping is off by default. Neither touch hook calls ViewPager, so the pager itself never handles
 * swipes; with false, touches go to the pages.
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
    return scrollEnabled;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return scrollEnabled;
  }

  public void setScrollable(boolean scrollEnable) {
    this.scrollEnabled = scrollEnable;
  }
}
