// Stand-in for BubbleSeekBar (not served): a horizontal seek bar with a draggable thumb over min..max (bsb_min, bsb_max, bsb_progress in XML).
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    // Both name sets are in use. The bar calls onProgressChanged, getProgressOnActionUp and
    // getProgressOnFinally; by default each hands on to a(...4), a(...3) and b(...4).
    public interface OnProgressChangedListener {

        default void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            a(bubbleSeekBar, progress, progressFloat, fromUser);
        }

        default void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            a(bubbleSeekBar, progress, progressFloat);
        }

        default void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            b(bubbleSeekBar, progress, progressFloat, fromUser);
        }

        default void a(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }

        default void a(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        }

        default void b(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }
    }

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint done = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float min;
    private final float max;
    private float progress;
    private OnProgressChangedListener onProgressChangedListener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        // Track colours and sizes are fixed in this stub and XML attributes other than bsb_min,
        // bsb_max and bsb_progress are ignored, unlike the library, which reads others such as
        // bsb_track_color and bsb_second_track_color.
        track.setColor(0xFFD2D8E5);
        track.setStrokeWidth(2 * density);
        done.setColor(0xFF259DFF);
        done.setStrokeWidth(3 * density);
        min = attrs == null ? 0 : attrs.getAttributeFloatValue(APP_NS, "bsb_min", 0);
        max = attrs == null ? 100 : attrs.getAttributeFloatValue(APP_NS, "bsb_max", 100);
        progress = attrs == null ? min : clamp(attrs.getAttributeFloatValue(APP_NS, "bsb_progress", min));
    }

    public OnProgressChangedListener getOnProgressChangedListener() {
        return onProgressChangedListener;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        onProgressChangedListener = listener;
    }

    public void setProgress(float progress) {
        this.progress = clamp(progress);
        invalidate();
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressChanged(this, Math.round(this.progress), this.progress, false);
            onProgressChangedListener.getProgressOnFinally(this, Math.round(this.progress), this.progress, false);
        }
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Only the track, the filled part and the thumb are drawn in this stub; the library also
     * floats a bubble showing the value above the thumb while dragging.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float x = max > min ? left() + (right() - left()) * (progress - min) / (max - min) : left();
        canvas.drawLine(left(), y, right(), y, track);
        canvas.drawLine(left(), y, x, y, done);
        canvas.drawCircle(x, y, thumbRadius, done);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || right() <= left()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                progress = clamp(min + (max - min) * (event.getX() - left()) / (right() - left()));
                invalidate();
                if (onProgressChangedListener != null) {
                    onProgressChangedListener.onProgressChanged(this, Math.round(progress), progress, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onProgressChangedListener != null) {
                    onProgressChangedListener.getProgressOnActionUp(this, Math.round(progress), progress);
                    onProgressChangedListener.getProgressOnFinally(this, Math.round(progress), progress, true);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
