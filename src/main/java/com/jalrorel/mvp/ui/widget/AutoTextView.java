package com.jalrorel.mvp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.y;

import app.util.UiHelper;

import com.jalrorel.baseconfig.DraletroApplication;

public class AutoTextView extends y {

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重寫onDraw，判斷是否多於1行。如果多於1行則縮小字體
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //获取行数
        int lines = getLineCount();

        float oldTextSize = getTextSize();

        float sp = UiHelper.dpToPx(DraletroApplication.getInstance().getApplicationContext(), 15f);//最小字体也不能小于15sp，可自己设置

        // Each shrink re-lays out and redraws, so 5 px steps repeat until one line fits or the
        // size reaches the floor. With a 30 px floor from 48 px: 48, 43, 38, 33, 30, stop.
        if (lines > 1) {
            if (oldTextSize > sp) {
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(oldTextSize - 5, sp));//每次缩小5px
            }
        }
    }

    /**
     * 重写setText，重置TextView默认字体像素大小
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Runs on every text change, so shrinking restarts from 24 dp.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiHelper.dpToPx(DraletroApplication.getInstance().getApplicationContext(), 24f));//还原默认字体大小
    }

}
