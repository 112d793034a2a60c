// Stand-in for WaveLoadingView (not served): a circle filled with waving water up to the progress, with a title in the middle.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WaveLoadingView extends View {

    private final Paint water = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint title = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Path wave = new Path();
    private String centerTitle = "";
    private int progressValue = 50;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        // This stub reads no XML attributes and always draws a circle, unlike the library, which
        // takes shape, wave colour and titles from attributes such as wlv_shapeType, wlv_waveColor
        // and wlv_titleCenter.
        super(context, attrs);
        water.setColor(0xFF259DFF);
        border.setColor(0xFF259DFF);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        title.setColor(Color.WHITE);
        title.setTextAlign(Paint.Align.CENTER);
        title.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics()));
    }

    public String getCenterTitle() {
        return centerTitle;
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle == null ? "" : centerTitle;
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    // 0 (empty) to 100 (full)
    public void setProgressValue(int progressValue) {
        this.progressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - border.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        float level = cy + radius - 2 * radius * progressValue / 100f;
        float amplitude = radius / 12;
        double phase = SystemClock.uptimeMillis() / 300.0;
        wave.reset();
        wave.moveTo(0, getHeight());
        for (int x = 0; x <= getWidth(); x += 4) {
            wave.lineTo(x, level + amplitude * (float) Math.sin(phase + x * 2 * Math.PI / (2 * radius)));
        }
        wave.lineTo(getWidth(), getHeight());
        wave.close();
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawPath(wave, water);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, border);
        title.setColor(level < cy ? Color.WHITE : water.getColor());
        canvas.drawText(centerTitle, cx, cy - (title.ascent() + title.descent()) / 2, title);
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
