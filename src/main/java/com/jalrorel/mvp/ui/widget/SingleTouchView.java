/*
 * Draws a bitmap through a matrix built from centerPoint, imageScale and imageDegree, and
 * onTouchEvent changes those three. Gesture state lives in fields across events: the down and last
 * positions for a drag, and a snapshot of finger distance, angle, scale and degree taken when a
 * second finger lands. The hit test undoes the icon's turn so that it matches what onDraw paints.
 * A gesture ends as a tap only if it never passes the touch slop and never uses two fingers.
 */
package com.jalrorel.mvp.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.jalrorel.mvp.model.entity.Divination;

import common.widget.core.util.image.BitmapUtils;

/**
 * Shows one icon about to be placed on the feng-shui map. One finger drags it, two fingers scale
 * and turn it. A tap on the icon hands it on as a Divination (onDivinationClick); a tap beside it
 * drops it (onCleared). With no icon set it takes no touches.
 */
public class SingleTouchView extends View {
    private Bitmap bitmap;
    private PointF centerPoint = new PointF();
    private int idType;
    private float imageScale = 1f;
    private float imageDegree;
    private int placed;
    private ClickListener clickListener;

    private final Matrix matrix = new Matrix();
    /**
     * How far in pixels a finger may stray from its down point and still count as a tap.
     */
    private final int touchSlop;
    private boolean dragging;
    private boolean moved;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    /**
     * Taken when the second finger lands; each move scales and turns from this snapshot rather
     * than from the last move, so errors do not build up. An oldDist of 0 means no two-finger
     * gesture is active.
     */
    private float oldDist;
    private float oldRotation;
    private float oldScale;
    private float oldDegree;

    public SingleTouchView(Context context) {
        this(context, null);
    }

    public SingleTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PointF getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(PointF centerPoint) {
        this.centerPoint = centerPoint;
        invalidate();
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public float getImageScale() {
        return imageScale;
    }

    public void setImageScale(float imageScale) {
        this.imageScale = imageScale;
        invalidate();
    }

    public float getImageDegree() {
        return imageDegree;
    }

    public void setImageDegree(float imageDegree) {
        this.imageDegree = imageDegree;
        invalidate();
    }

    /** 1 while the icon was taken from the list and not yet touched here. */
    public int getPlaced() {
        return placed;
    }

    public void setPlaced(int placed) {
        this.placed = placed;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** Ends any gesture and puts the icon in the middle of the view. */
    public void resetTouch() {
        dragging = false;
        moved = false;
        placed = 0;
        // Before layout the size is zero, so the icon would go to (0, 0).
        centerPoint = new PointF(getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    public void setImageResource(int resId) {
        setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setImageDrawable(Drawable drawable) {
        setImageBitamp(drawable == null ? null : BitmapUtils.drawableToBitmap(drawable));
    }

    public void setImageBitamp(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        matrix.reset();
        // The bitmap's centre goes to the origin first so that scaling and turning happen about
        // it, then it moves to centerPoint; a 100 x 60 bitmap at scale 2 covers 200 x 120 around
        // centerPoint.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(imageScale, imageScale);
        matrix.postRotate(imageDegree);
        matrix.postTranslate(centerPoint.x, centerPoint.y);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    /** Whether (x, y) falls on the icon as drawn, turned and scaled about its centre. */
    private boolean isOnImage(float x, float y) {
        // Turning the offset back by the icon's angle puts it in the icon's own axes. At 90
        // degrees and scale 1, a point 40 below the centre of a 100 x 60 icon becomes (40, 0) and
        // hits, though 40 exceeds the unturned half-height of 30.
        double rad = Math.toRadians(-imageDegree);
        float dx = x - centerPoint.x;
        float dy = y - centerPoint.y;
        double rx = dx * Math.cos(rad) - dy * Math.sin(rad);
        double ry = dx * Math.sin(rad) + dy * Math.cos(rad);
        return Math.abs(rx) <= bitmap.getWidth() * imageScale / 2
                && Math.abs(ry) <= bitmap.getHeight() * imageScale / 2;
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private static float rotation(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                placed = 0;
                moved = false;
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                // A drag starts only on the icon; a down beside it can still end as a tap.
                dragging = isOnImage(downX, downY);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts scaling and turning. This stops any drag and marks
                // the gesture as moved, so it cannot end as a tap.
                if (event.getPointerCount() == 2) {
                    dragging = false;
                    moved = true;
                    oldDist = spacing(event);
                    oldRotation = rotation(event);
                    oldScale = imageScale;
                    oldDegree = imageDegree;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && oldDist > 0) {
                    // Scale 1 with fingers 100 apart at the start and 150 apart now gives 1.5; a
                    // finger angle of 30 and then 45 adds 15 degrees.
                    imageScale = oldScale * spacing(event) / oldDist;
                    imageDegree = oldDegree + rotation(event) - oldRotation;
                    invalidate();
                } else if (dragging) {
                    // Moves by the change since the previous event, so the icon follows the
                    // finger.
                    centerPoint = new PointF(centerPoint.x + event.getX() - lastX, centerPoint.y + event.getY() - lastY);
                    invalidate();
                }
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting ends scaling; dragging has stayed off since the second finger
                // landed, so the remaining finger moves nothing until a new down.
                oldDist = 0;
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // The hit test uses the release point, not the down point.
                if (!moved && clickListener != null) {
                    if (isOnImage(event.getX(), event.getY())) {
                        clickListener.onDivinationClick(toDivination());
                    } else {
                        clickListener.onCleared();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private Divination toDivination() {
        Divination divination = new Divination();
        divination.setIdType(idType);
        divination.setX(centerPoint.x);
        divination.setY(centerPoint.y);
        divination.setScale(imageScale);
        divination.setRotate(imageDegree);
        return divination;
    }

    public interface ClickListener {
        void onDivinationClick(Divination divination);

        void onCleared();
    }
}
