/*
 * Draws a robot marker on top of a map. setMapData converts a MapEntity into a RobotMap, and
 * setPosition stores the robot's coordinates. onDraw converts them to view pixels with
 * toScreenX/toScreenY, the offset and the scale, then draws an icon bitmap centred there with a
 * translucent circle around it. A TaskTimer task grows and shrinks the circle's radius and calls
 * postInvalidate, but only once start() has run, and stop() is also called on detach. Nothing is
 * drawn until map data exists and posX is no longer -1.
 */
package com.jalrorel.mvp.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import app.device.util.TaskTimer;

import app.util.MapLoader;

import cn.pelnovik.veniimqtt.entity.MapEntity;

import com.jalrorel.R;
import com.jalrorel.mvp.model.entity.RobotMap;

import java.util.TimerTask;

/**
 * 控制面板绘画--机器人位置显示
 */
public class RobotDevicePositionSufaceView extends View implements Handler.Callback {
    /**
     * Pan and zoom set by setTransform: the offset becomes a canvas translation, while the scale
     * is multiplied into the marker coordinates in drawMarker.
     */
    private float offsetX = 0f;
    private float offsetY = 0f;
    private float scale = 2.5f;
    private RobotMap mapData;
    private Paint bitmapPaint;
    private Paint circlePaint;

    private Bitmap controlBitmap;
    /**
     * A posX of -1 means no position has been set yet, and both drawMarker and the pulse task skip
     * their work while it is -1.
     */
    private double posX = -1, posY;
    private Canvas canvas;

    private Handler handler;

    private TaskTimer timer;
    /**
     * Circle radius in pixels, which the pulse task moves between about 14.5 and 30.5 in steps of
     * 0.5.
     */
    private float radius = 15;
    private boolean growing = true;

    //同步互斥锁
    private final Object lock = 1;


    public RobotDevicePositionSufaceView(Context context) {
        super(context);
        init();
    }

    private void loadBitmap() {
        controlBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.control_pic_normal);
    }


    /**
     * 启动呼吸灯圆周波动效果
     */
    private void startPulseTimer() {
        // The timer is only created here, so start() must call timer.start(). Tracing from 15, the
        // radius climbs 15.5 … 30, 30.5; the next tick sees more than 30, clamps to 30 and
        // reverses, falling to 14.5 before it is clamped back to 15.
        timer = new TaskTimer(45, new TimerTask() {
            @Override
            public void run() {
                if (!hasMapData() || posX == -1 || posY == -1) {
                    return;
                }
                if (growing) {
                    if (radius > 30) {
                        growing = false;
                        radius = 30;
                    } else {
                        radius += .5;
                    }
                } else {
                    if (radius < 15) {
                        growing = true;
                        radius = 15;
                    } else {
                        radius += -.5;
                    }
                }
                // canvas is set by the first onDraw, so no redraw is requested before the view has
                // drawn once.
                if (canvas != null) {
                    postInvalidate();
                }
            }
        });
    }

    private void initPaints() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);

        //画圆笔
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.parseColor("#4D2C6CF3"));//透明主色
        circlePaint.setFilterBitmap(true);
        circlePaint.setDither(true);
        circlePaint.setAntiAlias(true);
    }


    /**
     * Removing pending what=0 messages before sending collapses several quick setTransform calls
     * into a single invalidate on the handler's thread.
     */
    private void scheduleRedraw() {
        Message m = Message.obtain();
        m.what = 0;
        if (handler != null) {
            handler.removeMessages(0);
            handler.sendMessage(m);
        } else {
            handler = new Handler(this);
            handler.removeMessages(0);
            handler.sendMessage(m);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                invalidate();
                return true;
            default:
                break;
        }
        return false;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        drawContent();
    }

    // ================================= 绘画点位  ======================================
    public void setMapData(MapEntity entity) {
        //地图数据
        mapData = MapLoader.getInstance().toRobotMap(entity);
    }

    private void drawContent() {
        if (mapData == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT);
        canvas.translate(offsetX, offsetY);//整体偏移
        // restore undoes this scale before drawMarker runs, so the canvas supplies only the
        // translation and the marker applies scale to its own coordinates.
        canvas.save();
        canvas.scale(scale, scale); //基于x,y坐标缩放
        canvas.restore();
        drawMarker(canvas);
    }

    private void init() {
        setFocusable(true);
        setKeepScreenOn(true);
        setFocusableInTouchMode(true);

        initPaints();
        loadBitmap();
        startPulseTimer();
    }

    /**
     * stop() discards the old timer, so a new one is built before starting; calling start twice
     * never leaves two timers running.
     */
    public void start() {
        stop();
        startPulseTimer();
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    private void drawMarker(Canvas canvas) {
        synchronized (lock) {
            if (mapData == null || posX == -1 || posY == -1) {
                return;
            }
            //叠加机器人位置及半透明圆形
            float x = Math.abs(Float.parseFloat(String.valueOf(toScreenX(posX / 1000.0))));
            float y = Math.abs(Float.parseFloat(String.valueOf(toScreenY(posY / 1000.0))));
            float left = x * scale - controlBitmap.getWidth() / 2.0f;
            float top = y * scale - controlBitmap.getHeight() / 2.0f;
            canvas.drawBitmap(controlBitmap, left, top, bitmapPaint);
            canvas.drawCircle(x * scale, y * scale, radius, circlePaint);
        }
    }

    /**
     * A fixed 20 pixels per map unit, measured from the map origin; returns 0 without map data.
     */
    private double toScreenX(double x) {
        if (mapData != null) {
            return (x - mapData.getOriginX()) * 20;
        }
        return 0;
    }

    public RobotDevicePositionSufaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both values are written under the same lock drawMarker reads them under, so a draw never
     * pairs x from one update with y from another.
     */
    public RobotDevicePositionSufaceView setPosition(double x, double y) {
        synchronized (lock) {
            this.posX = x;
            this.posY = y;
            return this;
        }
    }

    public interface PositionCallback{
        void onPositionChanged(Double x, Double y);
        void onTransformChanged(float offsetX, float offsetY, float scale);
    }

    public boolean hasMapData() {
        return mapData != null;
    }

    /**
     * Flips y because screen y grows downward: height 200, y 2.0 and originY 0 give 200 - 40 =
     * 160.
     */
    public double toScreenY(double y) {
        if (mapData != null) {
            return mapData.getHeight() - (y - mapData.getOriginY()) * 20;
        }
        return 0;
    }


    /**
     * Stores the new transform and queues a redraw, which applies on the next draw.
     */
    public void setTransform(float offsetX, float offsetY, float scale) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
        scheduleRedraw();
    }

}
