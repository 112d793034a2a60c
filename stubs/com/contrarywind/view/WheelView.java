// Stand-in for WheelView (not served): a vertical wheel of labels; drag or fling, it settles on one item and reports it.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import c.b.a.f.a_2;
import c.e.c.b_2;

public class WheelView extends View {

    public enum DividerType { FILL, WRAP }

    public enum c_2 { FILL, WRAP }

    /**
     * Fixed at five in this stub, with no setter; the library's wheel lets setItemsVisibleCount
     * change how many items are shown.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private a_2<?> adapter;
    private b_2 listener;
    private boolean cyclic;
    private int gravity = Gravity.CENTER;
    private DividerType dividerType = DividerType.FILL;
    private int dividerColor = 0xFFD5D5D5;
    private int textColorOut = 0xFFA8A8A8;
    private int textColorCenter = 0xFF2A2A2A;
    private float lineSpacingMultiplier = 1.6f;
    private String label = "";
    // The item at the centre line, fractional while moving.
    private float position;
    private float lastY;
    private boolean flinging;
    private boolean settling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        setTextSize(18);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextSize(float sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
        invalidate();
    }

    // Shown after each item's text.
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    public void setAdapter(a_2<?> adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        flinging = settling = false;
        position = Math.max(0, Math.min(Math.round(position), count() - 1));
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(b_2 listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        int count = count();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(position);
        return cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(index, count - 1));
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        flinging = settling = false;
        position = index;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return (paint.descent() - paint.ascent()) * lineSpacingMultiplier;
    }

    private String text(int index) {
        return adapter.getLabel(index) + label;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (int i = 0; i < count(); i++) {
            widest = Math.max(widest, paint.measureText(text(i)));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight() + (int) itemHeight();
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        int count = count();
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
        for (int k = first; k <= first + VISIBLE_ITEMS + 2 && count > 0; k++) {
            int index = cyclic ? Math.floorMod(k, count) : k;
            if (index < 0 || index >= count) {
                continue;
            }
            String text = text(index);
            float y = centerY + (k - position) * itemHeight;
            paint.setColor(Math.abs(k - position) < 0.5f ? textColorCenter : textColorOut);
            canvas.drawText(text, textX(paint.measureText(text)), y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        float left = 0;
        float right = getWidth();
        if (dividerType == DividerType.WRAP && count > 0) {
            float textWidth = paint.measureText(text(getCurrentItem()));
            left = textX(textWidth) - itemHeight / 4;
            right = left + textWidth + itemHeight / 2;
        }
        paint.setColor(dividerColor);
        canvas.drawLine(left, centerY - itemHeight / 2, right, centerY - itemHeight / 2, paint);
        canvas.drawLine(left, centerY + itemHeight / 2, right, centerY + itemHeight / 2, paint);
    }

    // Left edge for a text of this width, following the gravity.
    private float textX(float textWidth) {
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
            return getPaddingLeft();
        }
        if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
            return getWidth() - getPaddingRight() - textWidth;
        }
        return (getWidth() - textWidth) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                flinging = settling = false;
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                position = clamp(position + (lastY - event.getY()) / itemHeight);
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((count() - 1) * itemHeight);
                scroller.fling(0, (int) (position * itemHeight), 0, velocity, 0, 0, min, max);
                flinging = true;
                postInvalidateOnAnimation();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!flinging && !settling) {
            return;
        }
        float itemHeight = itemHeight();
        if (scroller.computeScrollOffset()) {
            position = clamp(scroller.getCurrY() / itemHeight);
            postInvalidateOnAnimation();
            return;
        }
        if (flinging) {
            flinging = false;
            settling = true;
            int from = (int) (position * itemHeight);
            scroller.startScroll(0, from, 0, (int) (Math.round(position) * itemHeight) - from, 200);
            postInvalidateOnAnimation();
            return;
        }
        settling = false;
        int selected = getCurrentItem();
        position = selected;
        invalidate();
        if (listener != null) {
            listener.a(selected);
        }
    }

    private float clamp(float value) {
        return cyclic ? value : Math.max(0, Math.min(value, count() - 1));
    }
}
