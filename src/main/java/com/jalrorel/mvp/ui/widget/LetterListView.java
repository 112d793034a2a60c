/*
 * A vertical A–Z and "#" index bar. onDraw splits the height into equal rows, draws each letter
 * centred in its row and shades the background while touched. dispatchTouchEvent maps the touch y
 * to a row and reports that letter to the listener whenever the row changes.
 */
package com.jalrorel.mvp.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalrorel.R;

public class LetterListView extends View {
    OnTouchingLetterChangedListener listener;
    /**
     * Public, static and shared by all instances; the number of rows follows its length.
     */
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * -1 means no row is selected. It is reset on release so that the next press reports even the
     * same letter again.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();
    boolean touching = false;

    public interface OnTouchingLetterChangedListener {
        public void onLetterChanged(String s);
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LetterListView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(Color.parseColor("#08000000"));
        }
        int height = getHeight();
        int width = getWidth();
        // Integer division, so leftover pixels stay at the bottom. For example, 540 / 27 = 20 px
        // per row.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.color_333333));
            paint.setTextSize(24);
            paint.setAntiAlias(true);
            // 字母水平居中
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom edge of row i.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Resetting clears the paint, which is why colour, size and antialiasing are set again
            // for every letter.
            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final float y = event.getY();
        final int oldy = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // Row index from the touch fraction. For example, y = 100 on a 540 px view gives 100 / 540
        // * 27 = 5, which is "F". Out-of-range rows, such as when the finger slides off the view,
        // are ignored.
        int c = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // With no listener, the selection is not updated either.
                if (oldy != c && listener != null) {
                    if (c >= 0 && c < letters.length) {
                        listener.onLetterChanged(letters[c]);
                        selectedIndex = c;
                        invalidate();
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if (oldy != c && listener != null) {
                    if (c >= 0 && c < letters.length) {
                        listener.onLetterChanged(letters[c]);
                        selectedIndex = c;
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                selectedIndex = -1;
                invalidate();
                break;
        }
        // Because this returns true without calling super, every event is consumed here and
        // onTouchEvent is never reached.
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
