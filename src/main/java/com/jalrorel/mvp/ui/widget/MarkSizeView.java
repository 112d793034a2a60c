/*
 * Lets the user draw, move and resize one rectangular region over other content and act on it with
 * save and close icons. On ACTION_DOWN, onTouchEvent picks a mode: an icon, one of four corner
 * handles, the body, or outside. moveOrResize applies later movement to raw edge fields and
 * normalizes them into selectionRect. onDraw paints the fill, dashed outline, scale icon, icons
 * and name from that state. Results go to an OnRegionListener, and repaints go through
 * invalidateView, which posts one message to this view's Handler callback.
 */
package com.jalrorel.mvp.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.j.b_2;
import com.jalrorel.R;

public class MarkSizeView extends View implements Handler.Callback {
    private static final int DEFAULT_COLOR = Color.parseColor("#3300b7ee");
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#259dff");
    private static final int TIP_BG_COLOR = Color.parseColor("#4d259dff");
    /**
     * Margin added on every side of icon and handle rectangles in the hit tests.
     */
    private static final int HANDLE_TOUCH_SLOP = b_2.b(8.0F);
    private static final int FORBID_COLOR = Color.parseColor("#33ff1f1f");
    private final int sideHandleSize = b_2.b(30.0F);
    /**
     * Set in onDraw and used by drawContent only during that draw pass.
     */
    private Canvas canvas;
    private Rect selectionRect, saveIconRect, closeIconRect;
    private Bitmap saveIcon, closeIcon, scaleIcon;
    /**
     * Region fill used unless forbidden is set, in which case FORBID_COLOR is used.
     */
    private int fillColor = DEFAULT_COLOR;
    private int lineColor = 0;
    private int strokeWidth = b_2.b(3.0F);
    private int accentColor = HIGHLIGHT_COLOR;

    private Paint linePaint, borderPaint;
    private Paint accentPaint, bitmapPaint;
    private TextPaint textPaint;
    private OnRegionListener listener;
    /**
     * Handle rectangles centered on the selection corners; only bottomRightCorner gets an icon,
     * the other three are touch targets only.
     */
    private RectF topLeftCorner, topRightCorner, bottomLeftCorner, bottomRightCorner;

    private int saveIconRes = R.mipmap.control_btn_region_save,
            closeIconRes = R.mipmap.control_btn_region_close;
    private int scaleIconRes = R.mipmap.control_btn_region_scale;
    private int cornerHandleSize = b_2.b(30.0F);
    private Paint dashPaint;

    /**
     * Read in drawContent; setForbid does not request a redraw itself.
     */
    private boolean forbidden = false;

    /**
     * moveOrResize sets this to whether the area exceeds 200 square pixels; icon and outside
     * touches and showRegionWithTag set it to true.
     */
    private boolean hasSelection = false;
    /**
     * Handles, icons and name are drawn only while true; ACTION_DOWN clears it and ACTION_UP or
     * ACTION_CANCEL sets it again.
     */
    private boolean showHandles = false;
    private boolean moving = false;
    private boolean resizing = false;
    /**
     * Set when ACTION_DOWN lands outside the region and all handles; the rest of that gesture goes
     * to the listener when one is set.
     */
    private boolean outsideTouch = false;
    /**
     * Set when ACTION_DOWN hits the save or close icon; MOVE and UP of that gesture then leave the
     * region alone.
     */
    private boolean handleTouched = false;

    /**
     * Last touch position; moveOrResize measures each step from it and then updates it, so deltas
     * are incremental.
     */
    private int touchX, touchY;
    /**
     * Raw edges changed during a drag; they may cross, with left greater than right, and are
     * normalized into selectionRect.
     */
    private int selectionLeft, selectionTop, selectionRight, selectionBottom;
    /**
     * 0 none, 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right; picks which raw edges a
     * resize moves.
     */
    private int dragHandle = 0;

    private Handler handler;
    private int regionType;
    private String regionName = "";
    private String regionTag = "";
    private StaticLayout nameLayout;

    public MarkSizeView(Context context) {
        super(context);
        init(context, null);
    }

    public MarkSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MarkSizeView);
            // Styleable indices: 2 fill, 5 line color, 4 stroke width, 6 accent, 7 handle size, 1
            // save icon, 0 close icon; scaleIconRes is not read from attributes.
            fillColor = array.getColor(2, DEFAULT_COLOR);
            lineColor = array.getColor(5, 0);
            strokeWidth = array.getDimensionPixelSize(4, b_2.b(3));
            accentColor = array.getColor(6, HIGHLIGHT_COLOR);
            cornerHandleSize = array.getDimensionPixelSize(7, b_2.b(30));
            saveIconRes = array.getResourceId(1, R.mipmap.control_btn_region_save);
            closeIconRes = array.getResourceId(0, R.mipmap.control_btn_region_close);
            array.recycle();
        }

        setFocusable(true);
        setKeepScreenOn(true);
        setFocusableInTouchMode(true);
        // invalidateView posts message 0 to this handler, and handleMessage turns it into
        // invalidate.
        handler = new Handler(this);
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setPathEffect(new android.graphics.DashPathEffect(new float[]{4f, 4f}, 0));
        borderPaint.setColor(fillColor);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setAntiAlias(true);

        accentPaint = new Paint();
        accentPaint.setColor(accentColor);
        accentPaint.setAntiAlias(true);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        textPaint = new TextPaint();
        textPaint.setStrokeWidth(5f);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(b_2.b(20.0F));

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(4);
        dashPaint.setPathEffect(new android.graphics.DashPathEffect(new float[]{15f, 5f}, 0));
        dashPaint.setColor(Color.parseColor("#4b000000"));

        selectionRect = new Rect();
        saveIconRect = new Rect();
        closeIconRect = new Rect();

        topLeftCorner = new RectF();
        topRightCorner = new RectF();

        bottomLeftCorner = new RectF();
        bottomRightCorner = new RectF();

        saveIcon = BitmapFactory.decodeResource(getResources(), saveIconRes);
        closeIcon = BitmapFactory.decodeResource(getResources(), closeIconRes);
        scaleIcon = BitmapFactory.decodeResource(getResources(), scaleIconRes);
        // Builds a layout for the initial empty name so drawRegionName always has one.
        updateNameLayout();
    }

    private void drawContent() {
        canvas.drawColor(Color.TRANSPARENT);
        // Nothing is drawn for a region of zero width or height, which includes the state after
        // reset.
        if (selectionRect.right - selectionRect.left == 0 || selectionRect.bottom - selectionRect.top == 0) return;
        // A disabled view still shows the current region's fill and dashed outline but, through
        // the return below, no handles or icons.
        if (hasSelection || !isEnabled()) {
            // fill rect
            if (selectionRect.right - selectionRect.left != 0 && selectionRect.bottom - selectionRect.top != 0) {
                if (!forbidden) {
                    borderPaint.setColor(fillColor);
                } else {
                    borderPaint.setColor(FORBID_COLOR);
                }
                canvas.drawRect(selectionRect, borderPaint);
                // Dashed outline drawn 2 px outside the filled area.
                Rect tempRect = new Rect(selectionRect.left - 2, selectionRect.top - 2, selectionRect.right + 2, selectionRect.bottom + 2);
                canvas.drawRect(tempRect, dashPaint);
            }
        }
        if (!isEnabled()) return;
        // for scale
        if (hasSelection && showHandles) {
            canvas.drawBitmap(scaleIcon, null, bottomRightCorner, accentPaint);
        }

        // icons
        if (hasSelection && showHandles) {
            canvas.drawBitmap(saveIcon, null, saveIconRect, bitmapPaint);
            canvas.drawBitmap(closeIcon, null, closeIconRect, bitmapPaint);
        }
        if (hasSelection && showHandles) {
            drawRegionName(canvas, selectionRect);
        }
    }

    private void drawRegionName(Canvas canvas, Rect rect) {
        int rectWidth = rect.right - rect.left;
        int rectHeight = rect.bottom - rect.top;
        // The layout is 300 px wide whatever the text, so the name shows only in regions at least
        // 300 px wide and as tall as the text; a 250 px wide region shows none.
        if (rectWidth < nameLayout.getWidth() || rectHeight < nameLayout.getHeight()) {
            return;
        }
        canvas.save();
        // Draws the centered text from the region's top-left corner.
        canvas.translate(rect.left, rect.top);
        nameLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Places the four corner handles (cornerHandleSize squares) and the two icons (sideHandleSize
     * squares) around selectionRect. The close icon sits on the top-left corner and the save icon
     * on the top-right. onTouchEvent tests the icons first, so touches there hit the icon.
     */
    private void updateHandles() {
        // update circles
        topLeftCorner.set(selectionRect.left - cornerHandleSize / 2, selectionRect.top - cornerHandleSize / 2,
                selectionRect.left + cornerHandleSize / 2, selectionRect.top + cornerHandleSize / 2);
        topRightCorner.set(selectionRect.right - cornerHandleSize / 2, selectionRect.top - cornerHandleSize / 2,
                selectionRect.right + cornerHandleSize / 2, selectionRect.top + cornerHandleSize / 2);

        bottomLeftCorner.set(selectionRect.left - cornerHandleSize / 2, selectionRect.bottom - cornerHandleSize / 2,
                selectionRect.left + cornerHandleSize / 2, selectionRect.bottom + cornerHandleSize / 2);

        bottomRightCorner.set(selectionRect.right - cornerHandleSize / 2, selectionRect.bottom - cornerHandleSize / 2,
                selectionRect.right + cornerHandleSize / 2, selectionRect.bottom + cornerHandleSize / 2);

        // update icons
        closeIconRect.set(selectionRect.left - sideHandleSize / 2, selectionRect.top - sideHandleSize / 2,
                selectionRect.left + sideHandleSize / 2, selectionRect.top + sideHandleSize / 2);
        saveIconRect.set(selectionRect.right - sideHandleSize / 2, selectionRect.top - sideHandleSize / 2,
                selectionRect.right + sideHandleSize / 2, selectionRect.top + sideHandleSize / 2);
    }

    private boolean hitTestRect(Rect rect, int touchX, int touchY) {
        // An empty rectangle never hits, so icons cleared by reset cannot be touched.
        if (rect.isEmpty()) return false;
        Rect extRect = new Rect(rect.left - HANDLE_TOUCH_SLOP, rect.top - HANDLE_TOUCH_SLOP,
                rect.right + HANDLE_TOUCH_SLOP, rect.bottom + HANDLE_TOUCH_SLOP);
        return extRect.contains(touchX, touchY);
    }

    private boolean hitTestRectF(RectF rect, int touchX, int touchY) {
        RectF extRect = new RectF(rect.left - HANDLE_TOUCH_SLOP, rect.top - HANDLE_TOUCH_SLOP,
                rect.right + HANDLE_TOUCH_SLOP, rect.bottom + HANDLE_TOUCH_SLOP);
        return extRect.contains(touchX, touchY);
    }

    /**
     * With resizing, moves the two edges of dragHandle; with moving, shifts all four; otherwise
     * only recomputes hasSelection. For handle 4, last touch (100, 100) and new touch (130, 90)
     * add 30 to right and -10 to bottom. Dragging an edge past its opposite crosses the raw edges,
     * and the min/max below flips the rectangle.
     */
    private void moveOrResize(int x, int y) {
        if (resizing) {
            int deltaX = x - touchX;
            int deltaY = y - touchY;
            switch (dragHandle) {
                case 1:
                    selectionLeft += deltaX;
                    selectionTop += deltaY;
                    break;
                case 2:
                    selectionRight += deltaX;
                    selectionTop += deltaY;
                    break;
                case 3:
                    selectionLeft += deltaX;
                    selectionBottom += deltaY;
                    break;
                case 4:
                    selectionRight += deltaX;
                    selectionBottom += deltaY;
                    break;
            }

            touchX = x;
            touchY = y;
        } else if (moving) {
            int deltaX = x - touchX;
            int deltaY = y - touchY;
            selectionLeft += deltaX;
            selectionTop += deltaY;
            selectionRight += deltaX;
            selectionBottom += deltaY;
            touchX = x;
            touchY = y;
        } else {
            hasSelection = selectionRect.height() * selectionRect.width() > 200;
            return;
        }

        // update rect
        selectionRect.set(Math.min(selectionLeft, selectionRight), Math.min(selectionTop, selectionBottom),
                Math.max(selectionLeft, selectionRight), Math.max(selectionTop, selectionBottom));

        // update circles
        topLeftCorner.set(selectionRect.left - cornerHandleSize / 2, selectionRect.top - cornerHandleSize / 2,
                selectionRect.left + cornerHandleSize / 2, selectionRect.top + cornerHandleSize / 2);
        topRightCorner.set(selectionRect.right - cornerHandleSize / 2, selectionRect.top - cornerHandleSize / 2,
                selectionRect.right + cornerHandleSize / 2, selectionRect.top + cornerHandleSize / 2);

        bottomLeftCorner.set(selectionRect.left - cornerHandleSize / 2, selectionRect.bottom - cornerHandleSize / 2,
                selectionRect.left + cornerHandleSize / 2, selectionRect.bottom + cornerHandleSize / 2);

        bottomRightCorner.set(selectionRect.right - cornerHandleSize / 2, selectionRect.bottom - cornerHandleSize / 2,
                selectionRect.right + cornerHandleSize / 2, selectionRect.bottom + cornerHandleSize / 2);
        // The area must exceed 200 square pixels: 10 by 20 gives 200 and no selection, 10 by 21
        // gives 210 and a selection.
        hasSelection = selectionRect.height() * selectionRect.width() > 200;
    }

    public void showRegion(RectF rect, int regionType) {
        showRegionWithTag(rect, regionType, "");
    }

    /**
     * Shows a region given by code, in either corner order, with handles and icons visible. It
     * keeps regionType and tag to report on save or close. Leaves resizing set with handle 4, as
     * if the bottom-right corner were held.
     */
    public void showRegionWithTag(RectF rect, int regionType, String tag) {
        this.regionType = regionType;
        this.regionTag = tag;
        selectionLeft = (int) Math.min(rect.left, rect.right);
        selectionTop = (int) Math.min(rect.top, rect.bottom);
        selectionRight = (int) Math.max(rect.left, rect.right);
        selectionBottom = (int) Math.max(rect.bottom, rect.top);
        showHandles = true;
        hasSelection = true;
        resizing = true;
        dragHandle = 4;


        // update rect
        selectionRect.set(Math.min(selectionLeft, selectionRight), Math.min(selectionTop, selectionBottom),
                Math.max(selectionLeft, selectionRight), Math.max(selectionTop, selectionBottom));

        updateHandles();
        invalidateView();
    }

    public void reset() {
        selectionRect.left = 0;
        selectionRect.right = 0;
        selectionRect.top = 0;
        selectionRect.bottom = 0;
        showHandles = false;
        hasSelection = false;
        // With resizing and moving cleared, the moveOrResize call below only recomputes
        // hasSelection, which stays false for the zeroed rectangle.
        selectionBottom = selectionRight = selectionTop = selectionLeft = 0;
        resizing = false;
        moving = false;
        dragHandle = 0;
        moveOrResize(0, 0);
        // Clearing the icon rectangles makes hitTestRect ignore them until a region is shown again
        // or a drag ends.
        closeIconRect.setEmpty();
        saveIconRect.setEmpty();
        invalidateView();
    }

    /**
     * A 200 px square centered horizontally, with its center 300 px above the view's center and no
     * clamping to the view. A 1080 by 1920 view gives (440, 560, 640, 760).
     */
    public Rect getDefaultZone() {
        int rectSize = 200;
        int width = getWidth();
        int height = getHeight();
        int midx = width / 2;
        int midy = height / 2;
        return new Rect(midx - rectSize / 2, midy - rectSize / 2 - 300, midx + rectSize / 2, midy + rectSize / 2 - 300);
    }

    public void setForbid(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public void setReginName(String regionName) {
        // Null or empty names are ignored, so the shown name cannot be cleared here.
        if (TextUtils.isEmpty(regionName)) {
            return;
        }
        this.regionName = regionName;
        updateNameLayout();
        invalidateView();
    }

    private void updateNameLayout() {
        // Fixed 300 px width, centered, line spacing multiplier 1 plus 0 extra, with font padding
        // included.
        this.nameLayout = new StaticLayout(this.regionName, textPaint, 300, Layout.Alignment.ALIGN_CENTER, 1, 0, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 0, the repaint request from invalidateView, is handled.
        switch (msg.what) {
            case 0:
                invalidate();
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        drawContent();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so it does not consume the touch.
        if (!isEnabled()) return false;

        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts from cleared flags; handles stay hidden until ACTION_UP or
                // ACTION_CANCEL.
                showHandles = false;
                resizing = false;
                moving = false;
                handleTouched = false;
                hasSelection = false;
                outsideTouch = false;
                dragHandle = 0;
                // The order settles overlaps: close, save, the four corners, the region body, then
                // outside.
                if (hitTestRect(closeIconRect, x, y)) {
                    // close region
                    handleTouched = true;
                    hasSelection = true;
                    touchX = x;
                    touchY = y;
                    if (listener != null) {
                        // Reports only the region type; the view does not clear the region here.
                        listener.onRegionAction(regionType);
                    }
                } else if (hitTestRect(saveIconRect, x, y)) {
                    // saved region
                    handleTouched = true;
                    hasSelection = true;
                    touchX = x;
                    touchY = y;
                    if (listener != null) {
                        // The listener receives this view's own selectionRect instance; regionType
                        // and regionTag are cleared only when a listener is set.
                        listener.onRegionChanged(selectionRect, regionType, regionTag);
                        regionType = 0;
                        regionTag = "";
                    }
                } else if (hitTestRectF(topLeftCorner, x, y)) {
                    // scale top left
                    resizing = true;
                    touchX = x;
                    touchY = y;
                    dragHandle = 1;
                } else if (hitTestRectF(topRightCorner, x, y)) {
                    // scale top right
                    resizing = true;
                    touchX = x;
                    touchY = y;
                    dragHandle = 2;
                } else if (hitTestRectF(bottomLeftCorner, x, y)) {
                    // scale bottom left
                    resizing = true;
                    touchX = x;
                    touchY = y;
                    dragHandle = 3;
                } else if (hitTestRectF(bottomRightCorner, x, y)) {
                    // scale bottom right
                    resizing = true;
                    touchX = x;
                    touchY = y;
                    dragHandle = 4;
                } else if (selectionRect.contains(x, y)) {
                    // touch to move
                    moving = true;
                    touchX = x;
                    touchY = y;
                } else {
                    // Outside touches go to onCanvasTouch and return early, skipping the repaint
                    // at the end.
                    resizing = false;
                    outsideTouch = true;
                    hasSelection = true;
                    if (listener != null) {
                        listener.onCanvasTouch(event);
                    }
                    return true;
                }
                invalidateView();
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture that started on an icon does not move the region.
                if (handleTouched) break;
                // move or resize selection
                if (outsideTouch) {
                    // Without a listener, moveOrResize runs with neither resizing nor moving set,
                    // so it only recomputes hasSelection.
                    if (listener != null) {
                        listener.onCanvasTouch(event);
                    } else {
                        moveOrResize(x, y);
                        invalidateView();
                    }
                    break;
                }
                moveOrResize(x, y);
                invalidateView();
                break;
            case MotionEvent.ACTION_UP:
                // ACTION_UP
                // update view
                showHandles = true;
                // Handles reappear on release; a gesture that began on an icon ends here without
                // changing the region.
                if (handleTouched) break;
                if (outsideTouch) {
                    if (listener != null) {
                        listener.onCanvasTouch(event);
                        break;
                    }
                }
                // Applies the final position, then copies the normalized rectangle back to the raw
                // edges so the next drag starts from uncrossed edges.
                moveOrResize(x, y);
                selectionLeft = selectionRect.left;
                selectionTop = selectionRect.top;
                selectionRight = selectionRect.right;
                selectionBottom = selectionRect.bottom;

                // A release with no selection or a side under 10 px goes to onRegionAction and
                // keeps the old icon positions; with no listener set, the region stays as drawn.
                if ((!hasSelection || selectionRect.height() < 10 || selectionRect.width() < 10) && listener != null) {
                    listener.onRegionAction(regionType);
                    break;
                }

                // update icons
                closeIconRect.set(selectionLeft - sideHandleSize / 2, selectionTop - sideHandleSize / 2,
                        selectionLeft + sideHandleSize / 2, selectionTop + sideHandleSize / 2);

                // Icons move only on release; during a drag they keep their old place but are
                // hidden because showHandles is false.
                saveIconRect.set(selectionRight - sideHandleSize / 2, selectionTop - sideHandleSize / 2,
                        selectionRight + sideHandleSize / 2, selectionTop + sideHandleSize / 2);
                invalidateView();
                break;
            case MotionEvent.ACTION_CANCEL:
                showHandles = true;
                break;
        }
        // Every path except an outside ACTION_DOWN ends with a repaint request and consumes the
        // event.
        invalidateView();
        return true;
    }

    public void setmOnClickListener(OnRegionListener listener) {
        this.listener = listener;
    }

    /**
     * Drops any pending message 0 before posting, so several calls before the handler runs lead to
     * one invalidate.
     */
    public void invalidateView() {
        Message msg = Message.obtain();
        msg.what = 0;
        if (handler != null) {
            handler.removeMessages(0);
            handler.sendMessage(msg);
        } else {
            // init always sets handler; this branch would create one bound to the calling thread's
            // looper.
            handler = new Handler(this);
            handler.removeMessages(0);
            handler.sendMessage(msg);
        }
    }

    /**
     * Called from onTouchEvent: onRegionAction on close or on a release that leaves too small a
     * region, onRegionChanged on save, onCanvasTouch for gestures that start outside the region.
     */
    public interface OnRegionListener {
        void onRegionAction(int regionType);

        void onRegionChanged(Rect rect, int regionType, String tag);

        void onCanvasTouch(MotionEvent event);
    }
}
