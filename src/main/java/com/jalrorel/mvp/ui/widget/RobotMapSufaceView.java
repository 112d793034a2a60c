/*
 * Custom Android view that draws a robot's grid map and turns touches into pan, pinch-zoom, taps
 * and zone selection. On the map it draws cleaning zones, the charging dock, an appointed cleaning
 * spot, a recorded finger trail and the device's travelled path. Map data arrives through setMap,
 * which converts it with MapLoader, fits the first scale and offset, rebuilds the zone lists and
 * receives grid points through a loader callback; device positions arrive through
 * setDevicePositions under positionLock. Drawing happens only in onDraw via drawMap, and each
 * state change goes through requestRedraw, which posts one coalesced invalidate message to the
 * view's own Handler. Coordinates move between screen pixels, unscaled grid cells (pixels minus
 * origin, divided by scale) and map coordinates, which zone vertices store as integers multiplied
 * by 1000; cleaning commands are encoded with CommandEncoder and published through
 * MqttSocketManager to the device's MAC.
 */
package com.jalrorel.mvp.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.log.Logger;
import app.mqtt2.CommandEncoder;
import app.mqtt2.MqttSocketManager;
import app.util.MapLoader;

import cn.pelnovik.veniimqtt.entity.ClearZoneEntity;
import cn.pelnovik.veniimqtt.entity.MapEntity;

import com.jalrorel.R;
import com.jalrorel.db.table.Device;
import com.jalrorel.mvp.model.entity.AppointSweepPosition;
import com.jalrorel.mvp.model.entity.ClearZonePosition;
import com.jalrorel.mvp.model.entity.DevicePosition;
import com.jalrorel.mvp.model.entity.FingerPointsEntity;
import com.jalrorel.mvp.model.entity.RobotMap;
import com.jalrorel.mvp.model.entity.ZoneSweepEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements Handler.Callback so that the redraw messages posted by requestRedraw are handled here
 * and become invalidate calls on the thread that owns the handler.
 */
public class RobotMapSufaceView extends View implements Handler.Callback {
    /**
     * Converted map currently shown; it stays null until setMap gets an entity, and while it is
     * null every coordinate conversion returns 0 and drawMap draws nothing.
     */
    private RobotMap map;
    private Bitmap appointBitmap;//定点清扫
    private Bitmap ChargeBitmap;//充电座
    /**
     * Created in init with this view as callback; requestRedraw recreates it if it is ever null.
     */
    private Handler handler;
    private Paint outlinePaint, pointPaint, allowedZonePaint, forbidZonePaint, defaultZonePaint, bitmapPaint, highlightPaint,
            sweepPathPaint, mopPathPaint, chargePaint, zoneBorderPaint, fingerPaint, transparentPaint;

    /**
     * Its size is recomputed from textSize and the current scale on every zone label, so the size
     * set in initPaints is only a starting value.
     */
    private TextPaint textPaint = null;
    /**
     * Base label size before scaling; drawZoneList multiplies it by scale and clamps the result to
     * 20..40 px.
     */
    private int textSize = 8;
    /**
     * Canvas of the draw pass in progress, stored by onDraw before drawMap runs; helper draw
     * methods that take no canvas parameter use it, so they are only valid during onDraw.
     */
    private Canvas canvas;

    /**
     * Gesture state: 0 idle, 1 one finger down that has not moved past 30 px, 2 two-finger pinch,
     * 3 one-finger drag; only a release in state 1 sets the appointed spot.
     */
    private int touchMode = 0;

    //手触摸屏幕的最后位置x,y
    private float lastTouchX = 0, lastTouchY = 0;
    /**
     * Point where the current gesture started; moves are measured against it, not against the
     * previous move event.
     */
    private float touchDownX, touchDownY;
    //双指缩放的中心点
    private PointF panOffset = new PointF();

    // 最后一次缩放比例
    private float lastScale;
    // 记录当前地图上的缩放比例
    private float pinchBaseScale = 2.5f, pinchBaseDistance = 1.0f, pinchBaseAngle = 0,
            rotation = 0,
            offsetX = 0, offsetY = 0,
            originX, originY,
            scale = 2.5f;

    /**
     * Set when setMap refits the map: 10% of the display width horizontally and 200 px vertically.
     */
    private float initialOffsetX, initialOffsetY;

    //地图坐标系
    private float[] mapPoints, mapPathPoints;

    /**
     * Width in grid cells of the map used for the last refit, which divides the display width to
     * get the starting scale.
     */
    private int mapWidth;
    //清扫区域框体（逻辑意义上的框体）
    private List<ClearZoneEntity> clearZones;

    //定点清扫、免W区、虚拟墙（主要用于显示）
    private List<ClearZoneEntity> clearZoneRects;

    /**
     * Number of taps counted toward a double tap; handleTap resets it to 0 or 1.
     */
    private int tapCount = 0;
    /**
     * Static, so the id is shared by every instance of this view; setMap compares a new entity's
     * id with it to decide whether to refit the map.
     */
    private static int mapId = 0;
    /**
     * Times of the first and second tap in milliseconds; they are compared against a 300 ms
     * window.
     */
    private long firstTapTime = 0L,
            secondTapTime = 0L;

    /**
     * While true, setMap keeps the zones the user added and only reloads forbidden zones, and a
     * touch on a zone is reported only for ids above 110.
     */
    private boolean editingArea = false;

    private MapDoubleClickListener doubleClickListener;
    private ZoneClickListener zoneClickListener;
    /**
     * Gates both the tap-to-set appointed spot and startAppointSweep; when false, setMap with mop
     * 0 also resets the stored spot.
     */
    private boolean appointEnabled;

    public boolean isChargeFound() {
        return chargeFound;
    }

    public void setEditeId(int id) {
        editeId = id;
    }

    /**
     * A zone whose id equals this value skips the custom-zone fill in drawZoneList, so the zone
     * being edited is not painted as an ordinary custom zone.
     */
    private int editeId = 0;

    /**
     * Screen-space box for the spot marker, rebuilt on each draw by updateAppointRect and null
     * when no spot is set.
     */
    private RectF appointIconRect;

    /**
     * Guards devicePoints and pathId, which setDevicePositions replaces and drawDevicePath reads
     * during onDraw.
     */
    private final Object positionLock = 1;

    /**
     * Path id of the stored device points; drawDevicePath draws them only when it equals the
     * current map's path id.
     */
    private int pathId = 0;

    public boolean hasMap() {
        return null != map;
    }

    /**
     * True only when the last map entity reported the dock state "find".
     */
    private boolean chargeFound = false;
    //充电座坐标
    private Point chargePoint = new Point();
    //充电座偏角
    private float chargeAngle = -1000;

    /**
     * Hides forbidden zones and zones with ids up to 100 when false; zones with ids above 110
     * (other than editeId) are still drawn.
     */
    private boolean zonesVisible = true;

    /**
     * Receives the last device position and every transform change, but only while the map is not
     * locked.
     */
    private RobotDevicePositionSufaceView.PositionCallback touchListener;

    /**
     * Appointed spot box taken from the map's point or curpoint area, in unscaled grid cells; it
     * is drawn inside the scaled canvas.
     */
    private Rect appointRect;

    /**
     * Zones are hit-tested on touch down only when this is true.
     */
    private boolean canEditZone = false;

    /**
     * Set when touch down lands on a zone; every later event of that gesture is ignored, so a zone
     * tap never pans, zooms or counts as a map tap.
     */
    private boolean zoneTouched = false;

    /**
     * 锁定地图，用于扫区域
     */
    private boolean mapLocked = false;

    /**
     * devicePoints hold the device's raw coordinates (map units times 1000), while fingerPoints
     * hold unscaled grid cells recorded while the map is locked.
     */
    private List<PointF> devicePoints, fingerPoints;

    /**
     * 指哪扫哪
     */
    private AppointSweepPosition appointPosition;

    /**
     * Returns the tapped spot if one is set, otherwise the centre of appointRect in grid cells,
     * otherwise a new position holding the sentinel on both axes.
     */
    public AppointSweepPosition getAppointPosition() {
        // The value 2.1474836E09F is the sentinel used throughout this class for "no spot on this
        // axis".
        if (null != appointPosition && appointPosition.getX() != 2.1474836E09F && appointPosition.getY() != 2.1474836E09F) {
            return appointPosition;
        } else {
            if (null != appointRect) {
                AppointSweepPosition position = new AppointSweepPosition();
                position.setX((appointRect.left + appointRect.right) / 2f);
                position.setY((appointRect.top + appointRect.bottom) / 2f);
                return position;
            }
            return new AppointSweepPosition(2.1474836E09F, 2.1474836E09F);
        }
    }

    private boolean appointContinue;

    /**
     * Sets both axes back to the sentinel instead of dropping the object, so later calls that read
     * appointPosition still find an instance.
     */
    public void resetAppointPosition() {
        if (null != appointPosition) {
            appointPosition.setX(2.1474836E09F);
            appointPosition.setY(2.1474836E09F);
            requestRedraw();
        }
    }

    /**
     * 触摸事件
     */
    private void updateAppointPosition(float x, float y) {
        // Takes grid cells, i.e. the screen point with origin removed and scale divided out;
        // setting a tapped spot drops any appointRect from the map so only one spot is shown.
        if (appointEnabled) {
            appointPosition.setX(x);
            appointPosition.setY(y);
            appointRect = null;
        }
    }

    /**
     * 标注点
     */
    private void drawAppointRect(Canvas canvas) {
        if (null != appointRect) {//绘制标注点
            canvas.drawRect(appointRect, allowedZonePaint);
            canvas.drawRect(appointRect, zoneBorderPaint);
        }
    }

    /**
     * Rebuilds the marker box from the spot: the 1500-unit square from buildZonePosition is
     * converted back to grid cells and scaled, so the icon's bottom centre sits at the spot.
     */
    private void updateAppointRect() {
        float x = appointPosition.getX(),
                y = appointPosition.getY();
        if (x != 2.1474836E09F && y != 2.1474836E09F) {
            ClearZonePosition position = buildZonePosition(x, y);
            // Adding the two corner values and dividing by 2000 averages them and removes the
            // factor 1000 in one step; for example x 4250 and 5750 give 10000 / 2000 = 5.0.
            float screenx = Float.parseFloat(String.valueOf(toScreenX((position.getLeftTop().get(0) + position.getRightBottom().get(0)) / 2000f))) * scale;
            float screeny = Float.parseFloat(String.valueOf(toScreenY((position.getLeftTop().get(1) + position.getRightBottom().get(1)) / 2000f))) * scale;
            // The bitmap is placed centred horizontally and entirely above the point, so its
            // bottom edge marks the spot.
            appointIconRect = new RectF(screenx - appointBitmap.getWidth() / 2, screeny - appointBitmap.getHeight(), screenx + appointBitmap.getWidth() / 2, screeny);
        } else {
            appointIconRect = null;
        }
    }

    /**
     * 标注点
     */
    private void drawAppointIcon() {
        // updateAppointRect runs on every draw because the marker position depends on the current
        // scale.
        if (appointEnabled) {
            updateAppointRect();
            if (null != appointIconRect) {
                canvas.drawBitmap(appointBitmap, null, appointIconRect, bitmapPaint);
            }
        }
    }

    /**
     * 充电座坐标
     */
    private void drawChargeIcon() {
        // The dock is drawn only when both coordinates are nonzero and the angle is not the -1000
        // value setMap stores when no dock is reported.
        if (chargePoint.x != 0 && chargePoint.y != 0 && chargeAngle != -1000) {
            float absX = Math.abs(Float.parseFloat(String.valueOf(toScreenX(chargePoint.x / 1000f)))),
                    absY = Math.abs(Float.parseFloat(String.valueOf(toScreenY(chargePoint.y / 1000f))));
            absX = absX * scale;
            absY = absY * scale;
            // The icon box spans half the bitmap's width and height, centred on the dock point.
            RectF rect = new RectF(absX - ChargeBitmap.getWidth() / 4, absY - ChargeBitmap.getHeight() / 4, ChargeBitmap.getWidth() / 4 + absX, ChargeBitmap.getHeight() / 4 + absY);
            // Converts the radian heading to canvas degrees: with chargeAngle 0, angle is π/2 and
            // the rotation is (1 − 0.5) × 180 = 90°.
            float angle = (float) (chargeAngle + Math.PI / 2f);

            // The rotation is undone right after drawing so that the zones and path drawn later
            // keep an unrotated canvas.
            canvas.rotate((float) ((1f - angle / Math.PI) * 180f), absX, absY);
            canvas.drawBitmap(ChargeBitmap, null, rect, chargePaint);
            canvas.rotate((float) (-(1f - angle / Math.PI) * 180f), absX, absY);
        }
    }

    /**
     * 创建一个定点清扫
     */
    public RobotMapSufaceView startAppointSweep(Device device, int mapId, int cleanType, int workNoisy) {
        // Does nothing when spot cleaning is disabled, and returns this in every case for
        // chaining.
        if (appointEnabled) {
            float x, y;
            x = appointPosition.getX();
            y = appointPosition.getY();

            ClearZoneEntity entity = new ClearZoneEntity();
            // Three cases: a spot from the map continues an existing job at the box centre, a
            // tapped spot starts a new point job, and with neither set the sentinel position is
            // sent as a "curpoint" job.
            if (null != appointRect) {
                appointContinue = true;
                x = (appointRect.left + appointRect.right) / 2f;
                y = (appointRect.top + appointRect.bottom) / 2f;
                entity.setMode("point");
            } else if (x != 2.1474836E09F && y != 2.1474836E09F) {
                appointContinue = false;
                entity.setMode("point");
            } else {//当前点坐标
                appointContinue = false;
                entity.setMode("curpoint");
            }

            // The command area is a square of 1500 map units times 1000 around the chosen point,
            // built the same way as the drawn marker.
            ClearZonePosition position = buildZonePosition(x, y);

            ZoneSweepEntity sweep = new ZoneSweepEntity();
            sweep.mapId = mapId;

            //添加指哪扫哪设置的框
            entity.setId(101);//指哪扫哪只支持一个框，id固定为101
            entity.getVertexs().add(position.getLeftTop());
            entity.getVertexs().add(position.getRightTop());
            entity.getVertexs().add(position.getRightBottom());
            entity.getVertexs().add(position.getLeftBottom());
            String type = "sweepMop";
            // cleanType 1 maps to mopOnly, 2 to sweepOnly, and any other value to sweepMop.
            switch (cleanType) {
                case 1:
                    type = "mopOnly";
                    break;
                case 2:
                    type = "sweepOnly";
                    break;
            }
            entity.setCleanType(type);
            String noisy = "auto";
            // workNoisy 1, 3 and 4 map to quiet, strong and max; any other value, 2 included,
            // sends auto.
            switch (workNoisy) {
                case 1:
                    noisy = "quiet";
                    break;
                case 3:
                    noisy = "strong";
                    break;
                case 4:
                    noisy = "max";
                    break;
            }
            entity.setWorkNoisy(noisy);
            entity.setActive("depth");
            sweep.extraAreas.add(entity);
            // The start mode follows the branch taken above: continue only when the spot came from
            // the map's appointRect.
            sweep.startMode = appointContinue ? "appContinueClean" : "reAppointClean";
            sendCommand(device, 1030, sweep);
        }
        return this;
    }

    /**
     * 是否 显示区域
     */
    public void setShowZones(boolean show) {
        zonesVisible = show;
    }

    /**
     * 显示定点清扫开关
     */
    public RobotMapSufaceView setAppointEnabled(boolean enabled) {
        appointEnabled = enabled;
        return this;
    }

    public boolean getShowZones() {
        return zonesVisible;
    }

    /**
     * 地图坐标系 getX转化为 屏幕getX
     */
    public double toScreenX(double worldX) {
        // Grid column of a map x: with originX -10 and precision 0.05, worldX -5 gives (−5 + 10) /
        // 0.05 = 100.
        return null != map ? (worldX - map.getOriginX()) / map.getPrecision() : 0;
    }

    /**
     * 屏幕坐标系getX转化为 地图getX
     */
    public double toMapX(double screenX) {
        return null != map ? screenX * map.getPrecision() + map.getOriginX() : 0;
    }

    /**
     * 地图坐标系Y 转化为 屏幕getY
     */
    public double toScreenY(double worldY) {
        // The grid's y axis points down while the map's points up, so the value is measured from
        // the map height: with height 200, originY -5 and precision 0.05, worldY 0 gives 200 − 100
        // = 100.
        return null != map ? map.getHeight() - (worldY - map.getOriginY()) / map.getPrecision() : 0;
    }

    /**
     * 屏幕坐标系getY 转化为 地图Y
     */
    public double toMapY(double screenY) {
        // Exact inverse of toScreenY, so converting a grid row to map y and back returns the same
        // row.
        return null != map ? (map.getHeight() - screenY) * map.getPrecision() + map.getOriginY() : 0;
    }

    /**
     * 开始区域编辑
     */
    public void beginEditing() {
        // Affects the next setMap and zone taps only; it does not change the stored zone lists by
        // itself.
        editingArea = true;
        requestRedraw();
    }

    /**
     * 取消区域编辑
     */
    public void cancelEditing() {
        editingArea = false;
        requestRedraw();
    }

    /**
     * 地图双击
     */
    public void setMapDoubleClickListener(MapDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public void setZoneClickListener(ZoneClickListener listener) {
        zoneClickListener = listener;
    }

    public void setCanEditeZone(boolean caneditezone) {
        canEditZone = caneditezone;
    }

    /**
     * 加载图标素材
     */
    private void loadBitmaps() {
        //指哪扫哪
        appointBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.appoint_sweep_icon);
        ChargeBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_charge);
    }

    /**
     * 加载宠物素材
     */
    private void loadPetIcon() {
        BitmapFactory.decodeResource(getResources(), R.mipmap.pet_shit_icon);
    }

    public RobotMapSufaceView(Context context) {
        super(context);
        init();
    }


    public RobotMapSufaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Focus and keep-screen-on are set before the handler is created; the paints and bitmaps
        // must exist before the first onDraw, which uses them without null checks.
        setFocusable(true);
        setKeepScreenOn(true);
        setFocusableInTouchMode(true);

        handler = new Handler(this);
        initPaints();
        loadBitmaps();
        loadPetIcon();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        //外框
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(1.1f);
        outlinePaint.setColor(Color.parseColor("#ffffff"));
        //区域
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setAntiAlias(true);
        pointPaint.setStrokeWidth(1);
        pointPaint.setColor(Color.parseColor("#9a3E4253"));

        //透明点
        transparentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        transparentPaint.setStyle(Paint.Style.STROKE);
        transparentPaint.setStrokeWidth(1);
        transparentPaint.setColor(Color.TRANSPARENT);
        //图标
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);// 滤镜效果
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);
        //选中区域
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(Color.parseColor("#4D2C6CF3"));
        highlightPaint.setFilterBitmap(true);
        highlightPaint.setDither(true);
        highlightPaint.setAntiAlias(true);
        //可清扫区域
        allowedZonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        allowedZonePaint.setStyle(Paint.Style.FILL);
        allowedZonePaint.setStrokeWidth(1);
        allowedZonePaint.setColor(Color.parseColor("#3300b7ee"));
        //禁扫区
        forbidZonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        forbidZonePaint.setStyle(Paint.Style.FILL);
        forbidZonePaint.setStrokeWidth(1);
        forbidZonePaint.setColor(Color.parseColor("#33ff1f1f"));
        //默认区域
        defaultZonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        defaultZonePaint.setStyle(Paint.Style.FILL);
        defaultZonePaint.setStrokeWidth(1);
        defaultZonePaint.setColor(Color.parseColor("#335D677D"));
        //区域上的文字
        textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);//抗锯齿

        //区域边框
        zoneBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        zoneBorderPaint.setStyle(Paint.Style.STROKE);
        zoneBorderPaint.setStrokeWidth(1);
        zoneBorderPaint.setColor(Color.WHITE);
        //清扫路径画笔
        sweepPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sweepPathPaint.setColor(Color.parseColor("#803E4253"));
        sweepPathPaint.setStyle(Paint.Style.STROKE);
        sweepPathPaint.setStrokeWidth(4f);
        //拖地路径画笔
        mopPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mopPathPaint.setColor(Color.parseColor("#103E4253"));
        mopPathPaint.setStyle(Paint.Style.STROKE);
        mopPathPaint.setStrokeWidth(4f);
        //充电座
        chargePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        chargePaint.setFilterBitmap(true);
        chargePaint.setDither(true);
        chargePaint.setAntiAlias(true);
        //手指画笔
        fingerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fingerPaint.setColor(Color.RED);
        fingerPaint.setStyle(Paint.Style.STROKE);
        fingerPaint.setStrokeWidth(2f);

        // The zone and point lists and the sentinel spot are created here, so every other method
        // can assume they are non-null.
        clearZones = new ArrayList<>();
        clearZoneRects = new ArrayList<>();
        devicePoints = new ArrayList<>();
        fingerPoints = new ArrayList<>();
        appointPosition = new AppointSweepPosition(2.1474836E09F, 2.1474836E09F);
    }

    /**
     * 发送命令
     */
    private void sendCommand(Device device, int cmd, Object object) {
        // Encodes the object under a single command code for the device's MAC and publishes the
        // payload through the shared MQTT manager.
        String payload = CommandEncoder.Companion.getInstance().encodeWithContent(new int[]{cmd}, device.getMac(), object);
        MqttSocketManager.INSTANCE.sendMessage(payload, device.getMac());
    }

    /**
     * 开始区域清扫
     */
    public RobotMapSufaceView sweepZones(Device device, int mapId, int workNoisy, boolean all) {


        // Builds one request from copies of the zones so the sent entities carry this call's
        // active mode without changing the stored ones.
        ZoneSweepEntity sweep = new ZoneSweepEntity();
        sweep.mapId = mapId;
        ClearZoneEntity entity;

        for (int i = 0; i < clearZones.size(); i++) {
            entity = new ClearZoneEntity();
            ClearZoneEntity item = clearZones.get(i);
            entity.setId(item.getId());
            entity.setCleanType(item.getCleanType());
            entity.setName(item.getName());
            entity.setTag(item.getTag());
            entity.setVertexs(item.getVertexs());
            entity.setWorkNoisy(item.getWorkNoisy());
            // workNoisy 1 sends "normal" and every other value sends "depth".
            entity.setActive(workNoisy == 1 ? "normal" : "depth");
            // Only zones with ids above 110 go into the request; lower ids are skipped even though
            // they are stored.
            if (entity.getId() > 110) {
                entity.setMode("default");
                sweep.extraAreas.add(entity);
            }
        }
        // The map's own zones in clearZoneRects are included only for a full clean.
        if (all) {
            for (int i = 0; i < clearZoneRects.size(); i++) {
                entity = new ClearZoneEntity();
                ClearZoneEntity item = clearZoneRects.get(i);
                entity.setId(item.getId());
                entity.setCleanType(item.getCleanType());
                entity.setName(item.getName());
                entity.setTag(item.getTag());
                entity.setVertexs(item.getVertexs());
                entity.setWorkNoisy(item.getWorkNoisy());
                entity.setActive(workNoisy == 1 ? "normal" : "depth");
                if (entity.getId() > 110) {
                    entity.setMode("default");
                    sweep.extraAreas.add(entity);
                }
            }
        }
        // Without a qualifying zone no command is sent and the stored zones are kept.
        if (sweep.extraAreas.isEmpty()) {
            return this;
        }
        sweep.startMode = all ? "appContinueClean" : "reAppointClean";
        sendCommand(device, 1030, sweep);
        // After sending, both zone lists are emptied, so zones must be added again before the next
        // zone clean.
        clearAllZones();
        return this;
    }

    public RobotMapSufaceView setDevicePositions(List<DevicePosition> positions, int pathId) {
        // The whole list is replaced under the lock so drawDevicePath never sees a partly rebuilt
        // list.
        synchronized (positionLock) {
            this.pathId = pathId;
            devicePoints.clear();
            double x = 0, y = 0;
            PointF point;
            for (DevicePosition position : positions) {
                x = position.getX();
                y = position.getY();
                point = new PointF();
                point.x = (float) x;
                point.y = (float) y;
                devicePoints.add(point);
            }
            // x and y hold the last point; with an empty list they stay 0 and no position callback
            // is made.
            if (x != 0 && y != 0) {
                if (touchListener != null && !mapLocked) {
                    touchListener.onPositionChanged(x, y);
                }
            }
            requestRedraw();
        }
        return this;
    }

    public int getMapPathId() {
        // Returns -1 without a map, which setDevicePositions callers can compare against.
        return hasMap() ? map.getPathId() : -1;
    }

    /**
     * Takes a point in grid cells and returns a square of ±750 around it in map units times 1000;
     * a point at map (2.0, 3.0) gives corners from (1250, 2250) to (2750, 3750).
     */
    public ClearZonePosition buildZonePosition(float x, float y) {
        List<Integer> leftTop, rightTop, leftBottom, rightBottom;
        leftTop = new ArrayList<>();
        rightTop = new ArrayList<>();
        leftBottom = new ArrayList<>();
        rightBottom = new ArrayList<>();
        int offset = 750;
        leftTop.add((int) (toMapX(x) * 1000 - offset));
        leftTop.add((int) (toMapY(y) * 1000 + offset));

        rightTop.add((int) (toMapX(x) * 1000 + offset));
        rightTop.add((int) (toMapY(y) * 1000 + offset));

        leftBottom.add((int) (toMapX(x) * 1000 - offset));
        leftBottom.add((int) (toMapY(y) * 1000 - offset));

        rightBottom.add((int) (toMapX(x) * 1000 + offset));
        rightBottom.add((int) (toMapY(y) * 1000 - offset));

        return new ClearZonePosition(leftTop, rightTop, rightBottom, leftBottom);
    }

    /**
     * Converts a screen rectangle to map corners by removing the last drawn origin, dividing by
     * scale, and converting to map units times 1000; it depends on originX, originY and scale from
     * the latest drawMap.
     */
    public ClearZonePosition rectToPosition(Rect rect) {
        List<Integer> leftTop, rightTop, leftBottom, rightBottom;
        leftTop = new ArrayList<>();
        rightTop = new ArrayList<>();
        leftBottom = new ArrayList<>();
        rightBottom = new ArrayList<>();

        leftTop.add((int) (toMapX((rect.left - originX) / scale) * 1000));//此处 x  lt rb 全部根据  rect的left 相对起始点的距离缩放算出缩放后的left 最终算出 距离左边界 的世界坐标的距离 即topleft x
        leftTop.add((int) (toMapY((rect.top - originY) / scale) * 1000));//缩放后的top 往上距离底边 即 topleft y

        rightTop.add((int) (toMapX((rect.right - originX) / scale) * 1000));//缩放后的right 距离 左边界 即 topRight x
        rightTop.add((int) (toMapY((rect.top - originY) / scale) * 1000));//缩放后的top 距离底边 即 topRight y

        leftBottom.add((int) (toMapX((rect.left - originX) / scale) * 1000));//缩放后的left 距离左边界 即 LeftBottom x
        leftBottom.add((int) (toMapY((rect.bottom - originY) / scale) * 1000));//缩放后的bottom 距离 底边即 LeftBottom y

        rightBottom.add((int) (toMapX((rect.right - originX) / scale) * 1000));//缩放后的right 距离左边界 即 RightBottom x
        rightBottom.add((int) (toMapY((rect.bottom - originY) / scale) * 1000));//缩放后的bottom 距离 底边即 RightBottom y

        return new ClearZonePosition(leftTop, rightTop, rightBottom, leftBottom);
    }

    public RectF positionToRect(ClearZonePosition zonePosition) {
        List<Integer> leftTop, rightBottom;
        leftTop = zonePosition.getLeftTop();
        rightBottom = zonePosition.getRightBottom();
        // Reverse of rectToPosition: grid cells are scaled and the origin is added back, giving
        // screen pixels for drawing outside the translated canvas.
        float left = (float) ((toScreenX(leftTop.get(0) / 1000f) * scale + originX));
        float right = (float) ((toScreenX(rightBottom.get(0) / 1000f) * scale + originX));
        float top = (float) ((toScreenY(leftTop.get(1) / 1000f) * scale + originY));
        float bottom = (float) ((toScreenY(rightBottom.get(1) / 1000f) * scale + originY));
        return new RectF(left, top, right, bottom);
    }


    //刷新地图点
    public void requestRedraw() {
        // Every call removes pending redraw messages before posting one, so bursts of position or
        // touch updates collapse into a single invalidate.
        Message m = Message.obtain();
        m.what = 0;
        if (handler == null) {
            handler = new Handler(this);
        }
        handler.removeMessages(0);
        handler.sendMessage(m);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // invalidate runs on the handler's thread, which makes it the place where calls
                // from other threads reach the view.
                invalidate();// 刷新UI
                return true;
            default:
                return false;
        }
    }

    /**
     * 处理点击事件，检测双击
     */
    public void handleTap() {
        // Counts taps from touch down; a second tap within 300 ms of the first fires the
        // double-click listener.
        tapCount++;

        if (1 == tapCount) {
            firstTapTime = System.currentTimeMillis();
        } else if (2 == tapCount) {
            secondTapTime = System.currentTimeMillis();

            // For example taps at 1000 ms and 1250 ms are 250 ms apart and count as a double tap;
            // taps at 1000 and 1400 do not.
            if (secondTapTime - firstTapTime < 300L) {
                tapCount = 0;
                firstTapTime = 0L;
                if(null != doubleClickListener){
                    doubleClickListener.onDoubleClick();
                }

            } else {
                // A slow second tap becomes the first tap of a new pair, so three taps at 0, 400
                // and 600 ms still fire on the third.
                firstTapTime = secondTapTime;
                tapCount = 1;
            }
            secondTapTime = 0L;
        }
    }


    /**
     * 绘制路径
     */
    private void drawFingerPath() {
        // Finger points are stored in grid cells, so this is called inside the scaled part of
        // drawMap.
        float x, y;
        Path path = new Path();
        for (int i = 0; i < fingerPoints.size(); i++) {
            x = fingerPoints.get(i).x;
            y = fingerPoints.get(i).y;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, fingerPaint);
    }

    /*
     * 绘制机器人路径
     */
    private void drawDevicePath() {
        synchronized (positionLock) {
            // Points recorded for another path id are not drawn, which keeps a stale path off a
            // newly loaded map.
            if (null != map && pathId == map.getPathId()) {
                float nowx, nowy, lastx = 0, lasty = 0;
                boolean draw, isLastDraw = false;
                Path path = new Path();
                for (int i = 0; i < devicePoints.size(); i++) {
                    nowx = devicePoints.get(i).x;
                    nowy = devicePoints.get(i).y;

                    //按坐标余数区分路径类型
                    int mod_x = (int) (nowx) % 4;
                    int nod_y = (int) (nowy) % 4;
                    if (mod_x < 0) {
                        mod_x = mod_x + 4;
                    }
                    if (nod_y < 0) {
                        nod_y = nod_y + 4;
                    }
                    // Packs both remainders into 0..15: x remainder 1 and y remainder 1 give 1 <<
                    // 2 | 1 = 5.
                    int mod_value = mod_x << 2 | nod_y;
                    // Combined value 0 or 5 marks a point drawn with sweepPathPaint; any other
                    // value marks one drawn with mopPathPaint.
                    draw = mod_value != 0 && mod_value != 5;

                    // Converts the raw coordinate to grid cells and then to pixels by hand,
                    // because this runs after the canvas scale was restored.
                    nowx = Math.abs(Float.parseFloat(String.valueOf(toScreenX((nowx / 1000f)))));
                    nowy = Math.abs(Float.parseFloat(String.valueOf(toScreenY((nowy / 1000f)))));

                    nowx = nowx * scale;
                    nowy = nowy * scale;

                    if (i == 0) {//第一个点
                        path.moveTo(nowx, nowy);
                    } else {
                        // When the kind changes, the path built so far is flushed with the
                        // previous kind's paint and restarted from the last point, so each segment
                        // takes the paint of the point it ends at.
                        if (draw != isLastDraw) {
                            if (!isLastDraw) {
                                canvas.drawPath(path, sweepPathPaint);
                            } else {
                                canvas.drawPath(path, mopPathPaint);
                            }
                            path.reset();
                        }
                        //按理不会为空，防止上一个点不在当前状态内。
                        if (path.isEmpty()) {
                            path.moveTo(lastx, lasty);
                        }
                        path.lineTo(nowx, nowy);
                    }
                    isLastDraw = draw;
                    lastx = nowx;
                    lasty = nowy;
                }
                // The last open run is flushed after the loop, with the paint of the last point's
                // kind.
                if (!isLastDraw) {
                    canvas.drawPath(path, sweepPathPaint);
                } else {
                    canvas.drawPath(path, mopPathPaint);
                }
            }
        }
    }

    private void drawZones(Canvas canvas) {
        drawZoneList(canvas, clearZones);
    }

    private void drawZoneRects(Canvas canvas) {
        drawZoneList(canvas, clearZoneRects);
    }

    private void drawZoneList(Canvas canvas, List<ClearZoneEntity> zoneEntities) {
        // Zones with fewer than four vertices or an id of 0 or less are skipped; vertex 0 is taken
        // as the top-left corner and vertex 2 as the opposite one.
        if (null != zoneEntities && zoneEntities.size() > 0) {
            for (ClearZoneEntity zoneEntity : zoneEntities) {
                List<List<Integer>> vertexs = zoneEntity.getVertexs();
                if (null == vertexs || vertexs.size() < 4 || zoneEntity.getId() <= 0) {
                    continue;
                }
                float left = (float) toScreenX(vertexs.get(0).get(0) / 1000f) * scale;
                float top = (float) toScreenY(vertexs.get(0).get(1) / 1000f) * scale;
                float right = (float) toScreenX(vertexs.get(2).get(0) / 1000f) * scale;
                float bottom = (float) toScreenY(vertexs.get(2).get(1) / 1000f) * scale;
                RectF tmpRect = new RectF(left, top, right, bottom);
                //自定义区域
                if (zoneEntity.getId() > 110 && zoneEntity.getId() != editeId) {
                    canvas.drawRect(tmpRect, allowedZonePaint);
                    canvas.drawRect(tmpRect, zoneBorderPaint);
                } else if ("forbid".equals(zoneEntity.getActive())) {//自定义禁区
                    if (zonesVisible) {
                        canvas.drawRect(tmpRect, forbidZonePaint);
                        canvas.drawRect(tmpRect, zoneBorderPaint);
                    } else {
                        continue;
                    }
                } else if (zoneEntity.getId() <= 100) {//默认区域
                    if (zonesVisible) {
                        canvas.drawRect(tmpRect, defaultZonePaint);
                        canvas.drawRect(tmpRect, zoneBorderPaint);
                    }else{
                        continue;
                    }
                }

                //文字居中
                //绘制区域文字
                List<String> areaNames = Arrays.asList(getContext().getResources().getStringArray(R.array.areas));
                String zoneText = zoneEntity.getId() <= areaNames.size() ? areaNames.get(zoneEntity.getId() - 1) : zoneEntity.getName();
                zoneText = null == zoneText ? "" : zoneText;
                // Forbidden zones get no clean-type suffix; default zones get a "-" separator
                // before it, custom zones get it appended directly.
                if (null != zoneEntity.getCleanType() && !"forbid".equals(zoneEntity.getActive())) {
                    if (zoneEntity.getId() <= 100) {
                        zoneText = zoneText + "-";
                    }
                    switch (zoneEntity.getCleanType()) {
                        case "sweepOnly":
                            zoneText = zoneText + getContext().getResources().getString(R.string.clean_type2);
                            break;
                        case "mopOnly":
                            zoneText = zoneText + getContext().getResources().getString(R.string.clean_type1);
                            break;
                        case "sweepMop":
                            zoneText = zoneText + getContext().getResources().getString(R.string.clean_type3);
                            break;
                    }
                }

                if (null != tmpRect && !TextUtils.isEmpty(zoneText)) {
                    float tf = textSize;
                    tf = tf * scale;
                    // Scaled size clamped to 20..40 px: at scale 2.5 the size is 20, at scale 4 it
                    // is 32, at scale 6 it is 40.
                    tf = tf < 20 ? 20 : (tf > 40 ? 40 : tf);
                    int size = (int) tf;
                    textPaint.setTextSize(size);
                    Rect rect = new Rect();
                    textPaint.getTextBounds(zoneText, 0, zoneText.length(), rect);
                    // Text is centred horizontally, and the baseline sits half the text size below
                    // the vertical middle: top 100, bottom 200 and size 20 give 160.
                    if (tmpRect.right - tmpRect.left > rect.width()) {
                        canvas.drawText(zoneText, (tmpRect.left + tmpRect.right - rect.width()) / 2, (tmpRect.top + tmpRect.bottom + size) / 2, textPaint);
                    } else {
                        // If the full text is too wide, characters are dropped from the end with
                        // "..." added until it fits; if even one character does not fit, no label
                        // is drawn.
                        for (int i = zoneText.length(); i > 0; i--) {
                            String text = zoneText.substring(0, i) + "...";
                            rect = new Rect();
                            textPaint.getTextBounds(text, 0, text.length(), rect);
                            if (tmpRect.right - tmpRect.left > rect.width()) {
                                canvas.drawText(text, (tmpRect.left + tmpRect.right - rect.width()) / 2, (tmpRect.top + tmpRect.bottom + size) / 2, textPaint);
                                break;
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * 地图绘制
     */
    private void drawMap() {
        // Nothing is drawn until setMap has supplied a map, so the view stays blank before that.
        if (map == null) {
            Logger.tag("RobotMapSufaceView").error("没有地图数据，返回画图");
            return;
        }

        canvas.drawColor(android.graphics.Color.TRANSPARENT);

        // Zoom about the pinch midpoint m: the new offset is m − (m − offset) × scale / lastScale,
        // so the map point under m stays put. With m 500, offset 100, lastScale 2 and scale 4 the
        // offset becomes −300, and (500 − 100) / 2 = (500 + 300) / 4 = 200.
        if (panOffset.x != 0 || panOffset.y != 0) {
            float tmpoffsetX = panOffset.x;
            float tmpoffsetY = panOffset.y;

            offsetX += tmpoffsetX - (tmpoffsetX - offsetX) * scale / lastScale - offsetX;
            offsetY += tmpoffsetY - (tmpoffsetY - offsetY) * scale / lastScale - offsetY;
        }

        // originX and originY keep the translation used for this frame; touch handling and
        // rectangle conversion subtract them to turn pixels back into grid cells.
        canvas.translate(offsetX, offsetY);
        originX = offsetX;
        originY = offsetY;
        // Saved after translating but before scaling, so restore removes only the scale; later
        // items are drawn translated and multiply by scale themselves.
        canvas.save();
        // 缩放
        canvas.scale(scale, scale);
        // Reports the transform on every frame, so a linked view can follow pan and zoom, except
        // while the map is locked.
        if (touchListener != null && !mapLocked) {
            touchListener.onTransformChanged(originX, originY, scale);
        }
        //点
        if (mapPathPoints != null && mapPathPoints.length > 0) {
            canvas.drawPoints(mapPoints, outlinePaint);
            canvas.drawPoints(mapPathPoints, pointPaint);
        }

        //定点清扫框体
        drawAppointRect(canvas);
        //手指经过路线
        drawFingerPath();
        // From here on the canvas is translated but not scaled; the dock, zones, spot icon and
        // device path convert their positions to pixels with scale.
        canvas.restore();

        //充电座坐标
        drawChargeIcon();
        //自定义区域
        drawZones(canvas);
        drawZoneRects(canvas);
        //标注清扫
        drawAppointIcon();
        //机器扫过的线
        drawDevicePath();

        //记录最后一次地图缩放比例
        lastScale = scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is kept only for this pass; the draw helpers use it in place of a parameter.
        this.canvas = canvas;
        drawMap();
    }

    /**
     * 两点中点
     */
    private void midpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // 2点触屏距离
    private float pinchDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    //两点触屏角度
    private float pinchAngle(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, and the masked action lets the second finger's down and up
        // events be told apart.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                zoneTouched = false;
                //单点触屏按下动作
                touchMode = 1;
                //记录坐标
                lastTouchX = touchDownX = event.getX();
                lastTouchY = touchDownY = event.getY();
                // Zone lists are searched in the order getClearZoneRect returns them, user zones
                // first, and the first hit that passes the filter wins.
                if (canEditZone && null != getClearZoneRect() && getClearZoneRect().size() > 0) {
                    for (int i = 0; i < getClearZoneRect().size(); i++) {
                        // The touch is turned into grid cells before containsPoint converts it to
                        // map units.
                        if (containsPoint(getClearZoneRect().get(i), (lastTouchX - originX) / scale, (lastTouchY - originY) / scale)) {
                            if (zoneClickListener != null) {
                                //非编辑状态或者点击的是自定义区域
                                if (!editingArea || getClearZoneRect().get(i).getId() > 110) {
                                    zoneTouched = true;
                                    zoneClickListener.onZoneClick(getClearZoneRect().get(i));
                                    break;
                                }
                            }
                        }
                    }
                }
                // A touch that missed every zone counts toward a double tap.
                if (!zoneTouched) {
                    handleTap();
                    requestRedraw();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //多点触屏按下动作
                if (!zoneTouched) {
                    // Base distance, angle and midpoint are taken only when a pinch starts, so a
                    // third finger does not reset them.
                    if (touchMode != 2) {
                        //记录2点距离
                        pinchBaseDistance = pinchDistance(event);
                        //记录2点角度
                        pinchBaseAngle = pinchAngle(event);
                        midpoint(panOffset, event);
                    }
                    touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                //单点、多点触屏离开动作
                if (!zoneTouched) {
                    if (touchMode == 1) {
                        // Only a release without movement (mode 1) sets the spot; a drag or pinch
                        // leaves it unchanged.
                        updateAppointPosition((event.getX() - originX) / scale, (event.getY() - originY) / scale);
                    }
                    touchMode = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //单点、多点触屏移动动作
                if (!zoneTouched) {
                    if (touchMode == 2) {
                        //计算双指当前位置距离
                        float currentDistance = pinchDistance(event);
                        //计算缩放比例
                        float newScale = pinchBaseScale * (currentDistance / pinchBaseDistance);
                        // Zoom is clamped to 2..15; the base scale tracks it so the next move
                        // scales from the clamped value, e.g. a pinch from 10 at 2× distance gives
                        // 15, not 20.
                        if (newScale > 15f) {
                            scale = 15f;
                            pinchBaseScale = 15f;
                        } else {
                            if (newScale <= 15 && newScale > 2f) {
                                scale = newScale;
                                pinchBaseScale = newScale;
                            } else {
                                scale = 2f;
                                pinchBaseScale = 2.0f;
                            }
                        }
                        //记录最后一次两点手指的距离
                        pinchBaseDistance = currentDistance;

                        //计算双指旋转的角度

                        float currentAngle = pinchAngle(event);
                        // The rotation is accumulated from the change in finger angle since the
                        // previous move.
                        float newAngle = currentAngle - pinchBaseAngle + rotation;
                        rotation = newAngle;
                        //记录最后一次两点手指的角度
                        pinchBaseAngle = currentAngle;
                    } else if (touchMode == 1 || touchMode == 3) {//单点
                        // Pans by the step since the previous move event, but not while the map is
                        // locked.
                        if (lastTouchX != 0 && lastTouchY != 0) {
                            float touchOffsetX = event.getX() - lastTouchX;
                            float touchOffsetY = event.getY() - lastTouchY;
                            if (!mapLocked) {
                                offsetX += touchOffsetX;
                                offsetY += touchOffsetY;
                            }
                        }
                        // While locked, the finger's path is recorded in grid cells in place of
                        // panning.
                        if (mapLocked) {
                            fingerPoints.add(new PointF((event.getX() - originX) / scale, (event.getY() - originY) / scale));
                        }
                        // The 30 px threshold is measured against the down point. Moving past it
                        // switches to mode 3, so the release is no longer treated as a tap.
                        if (Math.abs(event.getX() - touchDownX) > 30 || Math.abs(event.getY() - touchDownY) > 30) {
                            touchMode = 3;
                        }
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                    }
                    requestRedraw();
                }
                break;
        }
        return true;
    }

    /**
     * 是否 锁定地图
     */
    public void setMapLock(boolean lock) {
        // Unlocking discards the recorded trail and redraws without it; locking leaves the list as
        // it is.
        mapLocked = lock;
        if (!lock) {
            fingerPoints.clear();
            requestRedraw();
        }
    }

    //保存锁定地图轨迹
    public String encodeFingerPath(Device device) {
        float x, y;
        int newx, newy;
        int lastx, lasty;
        List<List<Integer>> listListInt = new ArrayList<>();
        // Each point is converted to map units times 1000 and kept only if it is at least 200 from
        // the last kept point; the first point is always kept. For example kept (0,0), then
        // (120,160) at distance 200 is kept, while (100,100) at 141 is dropped.
        for (int i = 0; i < fingerPoints.size(); i++) {
            x = fingerPoints.get(i).x;
            y = fingerPoints.get(i).y;
            newx = (int) (toMapX(x) * 1000);
            newy = (int) (toMapY(y) * 1000);
            if (listListInt.size() > 0) {
                //上一个点，防止过多的点重复发送
                lastx = listListInt.get(listListInt.size() - 1).get(0);
                lasty = listListInt.get(listListInt.size() - 1).get(1);
                int distance = newx - lastx;
                int distance_y = newy - lasty;
                distance = (int) Math.sqrt(distance * distance + distance_y * distance_y);
                if (distance >= 200) {
                    List<Integer> listint = new ArrayList<>();
                    listint.add(newx);
                    listint.add(newy);
                    listListInt.add(listint);
                }
            } else {
                List<Integer> listint = new ArrayList<>();
                listint.add(newx);
                listint.add(newy);
                listListInt.add(listint);
            }
        }
        // The payload is only returned, not sent; the trail is cleared afterward, so a second call
        // without new strokes encodes an empty list.
        FingerPointsEntity entity = new FingerPointsEntity(10, listListInt);
        String payload = CommandEncoder.Companion.getInstance().encodeWithContent(new int[]{1598}, device.getMac(), entity);
        //删除记录点
        fingerPoints.clear();
        return payload;
    }

    /**
     * 是否触摸在矩形内
     */
    private boolean containsPoint(ClearZoneEntity zoneEntity, float screenX, float screenY) {
        // Vertex 0 gives left and top and vertex 2 gives right and bottom, in map units times 1000
        // where y grows upward.
        int left = zoneEntity.getVertexs().get(0).get(0);
        int top = zoneEntity.getVertexs().get(0).get(1);
        int right = zoneEntity.getVertexs().get(2).get(0);
        int bottom = zoneEntity.getVertexs().get(2).get(1);
        // The arguments are grid cells; they are turned into map units times 1000 to match the
        // stored vertices.
        double mapx = toMapX(screenX) * 1000, mapy = toMapY(screenY) * 1000;
        // Because map y points up, a point is inside when it lies between bottom and top, edges
        // included.
        boolean contains = left <= mapx && right >= mapx && bottom <= mapy && top >= mapy;
        return contains;
    }

    /**
     * 设置地图数据并重绘
     *
     * @param mapEntity 地图数据
     * @param mop       为0时同时更新区域和标注点
     */
    public RobotMapSufaceView setMap(MapEntity mapEntity, int mop) {

        if (mapEntity != null) {
            RobotMap robotMap = MapLoader.getInstance().toRobotMap(mapEntity);
            // A different map id sets offsetX to 0, which triggers the refit below and drops the
            // user's pan and zoom.
            if (mapId != mapEntity.getMapId()) {
                offsetX = 0;
            }
            mapId = mapEntity.getMapId();
            map = robotMap;
        }

        if (map == null) {
            return this;
        }
        Logger.error("传入地图数据，准备重绘... id %s pathid %s", mapId, map.getPathId());
        // Refit fits the map to 80% of the display width, capped at 15× but not limited from
        // below: display 1080 and map width 400 give 2.16, with offset 108 by 200.
        if (offsetX == 0) {
            mapWidth = map.getWidth();
            map.getHeight();
            float displayWidth = (float) getResources().getDisplayMetrics().widthPixels;
            scale = 0.8f * displayWidth / mapWidth;
            if (scale > 15) {
                scale = 15;
            }
            pinchBaseScale = scale;
            initialOffsetX = 0.1f * displayWidth;
            initialOffsetY = 200;
            offsetX = initialOffsetX;
            offsetY = initialOffsetY;
        }

        if (mapEntity != null) {
            // The dock heading arrives as an integer scaled by 1000 and is kept in radians; any
            // other state clears the dock to 0,0 and -1000.
            if ("find".equals(mapEntity.getChargeHandleState())) {
                chargeFound = true;
                chargeAngle = mapEntity.getChargeHandlePhi() / 1000f;
                chargePoint.set(mapEntity.getChargeHandlePos().get(0), mapEntity.getChargeHandlePos().get(1));
            } else {
                chargeFound = false;
                chargePoint.set(0, 0);
                chargeAngle = -1000;
            }

            // Only mop 0 rebuilds the zones and the spot from the entity; other values update just
            // the map and the dock.
            if (mop == 0) {
                if (!editingArea) {//编辑时不清空自己加的区域
                    clearAllZones();
                }
                if (!appointEnabled) {
                    resetAppointPosition();
                }
                clearAppointRect();
                List<ClearZoneEntity> areaEntities = mapEntity.getArea();
                if (null != areaEntities) {
                    for (ClearZoneEntity entity : areaEntities) {
                        // A point or curpoint area becomes appointRect; with several, the last one
                        // wins.
                        if ("point".equals(entity.getMode()) || "curpoint".equals(entity.getMode())) {
                            setAppointRect(entity.getVertexs());
                        } else if ("default".equals(entity.getMode()) && (!editingArea || "forbid".equals(entity.getActive()))) {//编辑时只添加禁区
                            addRectZone(entity);
                        }
                    }
                }
            }
        }

        //计算地图栅格坐标
        try {
            // The loader hands back the point arrays through a callback that stores them and
            // redraws; a thrown exception is printed and leaves the previous arrays in place.
            MapLoader.getInstance().loadPoints(map, (mapPoints, mapPathPoints, rectPoints) -> {
                this.mapPoints = mapPoints;
                this.mapPathPoints = mapPathPoints;
                requestRedraw();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    private void setAppointRect(List<List<Integer>> vertexs) {
        if (null != vertexs && vertexs.size() >= 4) {
            // Stored in grid cells, not pixels, because drawAppointRect draws it inside the scaled
            // canvas.
            int left = (int) toScreenX(vertexs.get(0).get(0) / 1000f),
                    top = (int) toScreenY(vertexs.get(0).get(1) / 1000f),
                    right = (int) toScreenX(vertexs.get(2).get(0) / 1000f),
                    bottom = (int) toScreenY(vertexs.get(2).get(1) / 1000f);
            appointRect = new Rect(left, top, right, bottom);
        }
    }

    /**
     * 增加一个指定的矩形区域，同id的区域会被替换
     */
    public RobotMapSufaceView addRectZone(ClearZoneEntity clearZone) {
        // Zones with fewer than four vertices are ignored, since drawing and hit-testing read
        // vertices 0 and 2.
        if (null == clearZone || null == clearZone.getVertexs() || clearZone.getVertexs().size() < 4) {
            return this;
        }
        ClearZoneEntity item;
        // A zone with the same id is removed first, so the new one replaces it but moves to the
        // end of the list.
        for (int i = 0; i < clearZoneRects.size(); i++) {
            item = clearZoneRects.get(i);
            if (item.getId() == clearZone.getId()) {
                clearZoneRects.remove(i);
                break;
            }
        }
        clearZoneRects.add(clearZone);
        return this;
    }

    /**
     * 增加一个区域
     */
    public void addZone(ClearZoneEntity clearZone) {
        // Zones without an id get one above every id in both lists and at least 111: with ids {3,
        // 112} the new id is 113, with {3} it is 111.
        if (clearZone.getId() <= 0) {
            int id = 0;
            for (ClearZoneEntity item : getClearZoneRect()) {
                id = Math.max(id, item.getId());
            }
            if (id < 111) {
                id = 111;
            } else {
                id++;
            }
            clearZone.setId(id);
        }
        clearZones.add(clearZone);
    }

    public void replaceZone(ClearZoneEntity zone) {
        // The user list is searched first; the map list is changed only if the id was not found
        // there, and an unknown id changes nothing.
        boolean find = false;
        for (int i = 0; i < clearZones.size(); i++) {
            if (clearZones.get(i).getId() == zone.getId()) {
                clearZones.set(i, zone);
                find = true;
                break;
            }
        }
        if (!find) {
            for (int i = 0; i < clearZoneRects.size(); i++) {
                if (clearZoneRects.get(i).getId() == zone.getId()) {
                    clearZoneRects.set(i, zone);
                    break;
                }
            }
        }
    }

    /**
     * 删除区域
     */
    public void removeZone(int id) {
        // Removes the first match from each list, so one id can be removed from both.
        for (int index = 0; index < clearZones.size(); index++) {
            if (clearZones.get(index).getId() == id) {
                clearZones.remove(index);
                break;
            }
        }
        for (int index = 0; index < clearZoneRects.size(); index++) {
            if (clearZoneRects.get(index).getId() == id) {
                clearZoneRects.remove(index);
                break;
            }
        }
    }

    /**
     * @return 清扫区域坐标转化后的坐标
     */
    public List<ClearZoneEntity> getClearZonePositions() {
        return clearZones;
    }

    /**
     * @return 区域框体
     */
    public List<ClearZoneEntity> getClearZoneRect() {
        // A new list on each call, user zones first, so changes to it do not reach the stored
        // lists.
        List<ClearZoneEntity> clearZonePositions = new ArrayList<>();
        clearZonePositions.addAll(clearZones);
        clearZonePositions.addAll(clearZoneRects);
        return clearZonePositions;
    }

    public RobotMap getMap() {
        return map;
    }

    /**
     * 清空禁扫区域、定点免扫区域、定点清扫区域
     */
    public void clearAllZones() {
        // Leaves appointRect and the spot as they are; clearAppointRect and resetAppointPosition
        // handle those.
        if (null != clearZones) {
            clearZones.clear();
        }
        if (null != clearZoneRects) {
            clearZoneRects.clear();
        }
    }

    /**
     * 清空标注点区域
     */
    public void clearAppointRect() {
        // Only forgets the map-provided spot box; a tapped spot in appointPosition is kept.
        appointRect = null;
    }

    /**
     * 地图双击事件
     */
    public interface MapDoubleClickListener {
        void onDoubleClick();
    }

    /**
     * 区域图块点击事件
     */
    public interface ZoneClickListener {
        void onZoneClick(ClearZoneEntity zoneEntity);
    }

    /**
     * Returns the live point that setMap updates in place, so callers see later changes.
     */
    public Point getChargePoint() {
        return chargePoint;
    }

    public void setTouchEventListener(RobotDevicePositionSufaceView.PositionCallback listener) {
        touchListener = listener;
    }


    public int getMapId() {
        return mapId;
    }
}
