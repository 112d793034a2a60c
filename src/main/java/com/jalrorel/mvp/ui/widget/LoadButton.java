/*
 * Turns a text button into a loading indicator. startLoading clears the text, shows a spinner
 * drawable on the left and animates the layout size from the size saved at first layout toward
 * twice shrinkFactor. It notifies the listener when the 500 ms animation ends. reset, cancel, a
 * cancelled animation and a 60 s timeout all call resetButton, which restores the saved text and
 * size. loadState gates the animation and blocks repeated starts.
 */
package com.jalrorel.mvp.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.y;

import com.jalrorel.R;

import app.util.UiHelper;

public class LoadButton extends y {

    private ValueAnimator animator;
    /**
     * Width and height saved at the first layout pass in which both are still 0; resetButton
     * writes them back, so it depends on that layout having happened.
     */
    private float[] originalSize = new float[2];
    /**
     * Field initializers run after the superclass constructor, so this holds the text set there
     * (for example from XML); later setText calls by callers do not update it.
     */
    private String originalText = getText().toString();
    private int shrinkFactor = 0;
    private a.q.a.a_2 spinner;
    // -1: idle, 0: loading, 1: finished
    private int loadState = -1;
    /**
     * Copy of the spinner's initial 0,0,80,80 bounds; onDraw uses its size and startLoading
     * reapplies it.
     */
    private Rect spinnerBounds;
    private OnAnimationEndListener animationEndListener;

    /**
     * Message 0 is sent 60000 ms after startLoading and resets the button; resetButton and
     * onDetachedFromWindow remove any pending one.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                resetButton();
            }
        }
    };

    public LoadButton(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Target side length of the shrunk button in pixels, e.g. shrinkFactor 40 gives 80.
     */
    private float getShrinkSize() {
        return shrinkFactor * 2;
    }

    private float getCenterX() {
        return getWidth() / 2;
    }

    private void resetButton() {
        timeoutHandler.removeMessages(0);
        // Sets 1, not -1; either way startLoading's guard lets the next start through.
        loadState = 1;
        setText(originalText);
        if (spinner != null) {
            spinner.stop();
            setCompoundDrawables(null, null, null, null);
        }
        getLayoutParams().width = (int) originalSize[0];
        getLayoutParams().height = (int) originalSize[1];
        requestLayout();
    }

    public void reset() {
        resetButton();
    }

    public void cancel() {
        resetButton();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timeoutHandler.removeMessages(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Puts the spinner's left edge at the horizontal center, then while loading shifts the
        // canvas left by half the spinner width plus drawable padding, e.g. (80 + 10) / 2 = 45 px.
        int mX = (int) getCenterX();
        spinner.setBounds(mX, spinnerBounds.top, mX + spinnerBounds.right, spinnerBounds.bottom);
        int offsetx = (spinnerBounds.width() + getCompoundDrawablePadding()) / 2;

        if (loadState == 0) {
            canvas.translate(-offsetx, 0);
        } else {
            canvas.translate(0, 0);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Saves only once, so later layouts, including those during the shrink animation, leave
        // the saved size unchanged.
        if (originalSize[0] == 0 && originalSize[1] == 0) {
            originalSize[0] = getWidth();
            originalSize[1] = getHeight();
        }
    }

    public void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoadingButton);
        // Attribute index 0 of LoadingButton, read as an int and passed through
        // UiHelper.applyDimensionToPx.
        shrinkFactor = UiHelper.applyDimensionToPx(context, array.getInt(0, 0));
        array.recycle();
        spinner = new a.q.a.a_2(getContext());
        spinner.a(new int[]{getTextColors().getDefaultColor()});
        spinner.setBounds(0, 0, 80, 80);
        spinnerBounds = spinner.copyBounds();
        spinner.a(10.0F);

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            // Stops resizing once the state leaves loading, so later ticks cannot overwrite a
            // reset made mid-animation.
            if (loadState != 0) return;
            // Linear interpolation from original to shrink size: original width 400, target 80 and
            // value 0.5 give (80 - 400) * 0.5 + 400 = 240.
            getLayoutParams().width = (int) ((getShrinkSize() - originalSize[0]) * (float) animation.getAnimatedValue() + originalSize[0]);
            getLayoutParams().height = (int) ((getShrinkSize() - originalSize[1]) * (float) animation.getAnimatedValue() + originalSize[1]);
            requestLayout();
        });

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                // Do nothing
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (animationEndListener != null)
                    animationEndListener.onLoadingAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Cancelling the animator restores the button the same way reset does.
                resetButton();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // Do nothing
            }
        });
    }

    public LoadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void startLoading(OnAnimationEndListener listener) {
        // The listener is stored before the guard, so a repeat call while loading only replaces
        // the listener.
        this.animationEndListener = listener;
        if (loadState == 0) {
            // 如果已经开始加载，就不需要重复了
            return;
        }
        loadState = 0;
        setText("");
        // Restores the spinner bounds, which onDraw moves to the center on each frame.
        spinner.setBounds(spinnerBounds);
        setCompoundDrawables(spinner, null, null, null);
        spinner.start();
        if (spinner != null)
            animator.start();
        timeoutHandler.sendEmptyMessageDelayed(0, 60000);
    }

    public interface OnAnimationEndListener {
        void onLoadingAnimationEnd();
    }
}
