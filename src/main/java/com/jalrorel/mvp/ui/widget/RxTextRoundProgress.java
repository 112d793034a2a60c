/*
 * Draws a full grey ring and, over it, a blue arc whose sweep follows progress, with a text
 * centred inside; each setter stores its value and calls invalidate so that onDraw repaints with
 * it.
 */
package com.jalrorel.mvp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress ring (0–100) with a text in its middle, as the firmware update shows it.
 */
public class RxTextRoundProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private String progressText = "";

    public RxTextRoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String text) {
        progressText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the view's width and the oval is inset by that much on every
        // side, so a 120-pixel-wide view gets a 10-pixel ring.
        float stroke = getWidth() / 12f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x2E, 0x8B, 0xFF));
        // The arc starts at -90 degrees, the top, and sweeps clockwise; progress 25 gives 90
        // degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360 * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getHeight() / 6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline sits a third of the text size below the centre so the text looks vertically
        // centred.
        canvas.drawText(progressText, getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
    }
}
