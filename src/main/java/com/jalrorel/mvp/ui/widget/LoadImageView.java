/*
 * Swaps the image for a white spinner drawable while loading. The drawable captured at
 * construction comes back on reset or after a 60 s timeout. Detaching stops the spinner and the
 * pending timeout. Reattaching while still loading restarts both, so the timeout counts a fresh 60
 * s.
 */
package com.jalrorel.mvp.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.o;

public class LoadImageView extends o {

    // -1: idle, 0: loading, 1: finished
    public int loadState = -1;
    private a.q.a.a_2 spinner;

    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                resetState();
            }
        }
    };
    /**
     * Captured in init, after the superclass constructor, so it is the drawable set there; images
     * set later by callers are not recorded.
     */
    private Drawable originalDrawable;
    private OnLoadStartListener loadListener;

    public LoadImageView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Leaves loadState at 1, so isLoading turns false and startLoading can run again.
     */
    private void resetState() {
        timeoutHandler.removeMessages(0);
        loadState = 1;
        if (spinner != null) {
            spinner.stop();
            setImageDrawable(originalDrawable);
        }
    }

    public void reset() {
        resetState();
    }

    public boolean isLoading() {
        return loadState == 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timeoutHandler.removeMessages(0);
        if (spinner != null) {
            spinner.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadState == 0) {
            if (spinner != null) {
                spinner.start();
            }
            // Removing first keeps at most one pending timeout.
            timeoutHandler.removeMessages(0);
            timeoutHandler.sendEmptyMessageDelayed(0, 60000);
        }
    }

    public void init(Context context, AttributeSet attrs) {
        originalDrawable = getDrawable();
        spinner = new a.q.a.a_2(getContext());
        spinner.a(new int[]{Color.parseColor("#FFFFFF")});
        spinner.a(10.0F);
    }

    public LoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void startLoading(OnLoadStartListener listener) {
        // Stored before the guard: a call while loading only replaces the listener, and
        // onLoadStart fires only on the change into loading.
        this.loadListener = listener;
        if (loadState == 0) {
            // 如果已经开始加载，就不需要重复了
            return;
        }
        loadState = 0;
        setImageDrawable(spinner);
        if (spinner != null) {
            spinner.start();
        }
        if (loadListener != null) {
            loadListener.onLoadStart();
        }
        timeoutHandler.sendEmptyMessageDelayed(0, 60000);
    }

    public interface OnLoadStartListener {
        void onLoadStart();
    }
}
