/*
 * Draws a robot map in a view that can be panned, pinch-zoomed and rotated, and overlays wall and
 * path points, a charge-dock bitmap and user-placed Divination icons. loadMap converts a MapEntity
 * through MapLoader and then either restores a saved transform or resets to a default fit. It then
 * asks MapLoader for the wall and path point arrays, whose callback stores them and requests a
 * redraw. Touch handling changes translateX, translateY, scale and mapRotation and calls
 * requestRedraw, which posts a message so that handleMessage calls invalidate. onDraw then
 * translates, scales and rotates the canvas around the map centre before drawing. Each Divination
 * keeps the scale, origin and rotation that were current when it was added, so its screen
 * coordinates can later be mapped back into map space.
 */
package com.jalrorel.mvp.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import app.log.Logger;
import app.util.MapLoader;
import common.widget.core.util.image.BitmapUtils;

import cn.pelnovik.veniimqtt.entity.ClearZoneEntity;
import cn.pelnovik.veniimqtt.entity.MapEntity;

import com.jalrorel.R;
import com.jalrorel.mvp.model.entity.AppointSweepPosition;
import com.jalrorel.mvp.model.entity.Divination;
import com.jalrorel.mvp.model.entity.DivinationMapData;
import com.jalrorel.mvp.model.entity.RobotMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 占卦地图
 */
public class DivinationMapView extends View implements Handler.Callback {
    /**
     * Null until loadMap converts an entity; drawMap, toMapX and toMapY check for it before use.
     */
    private RobotMap robotMap;

    // 地图是否锁定
    private boolean mapLocked;

    /**
     * Map size in map units, copied from robotMap in loadMap. Half of each value is the rotation
     * centre used by rotatePoint and drawMap, and the width sets the default fit scale.
     */
    private int mapWidth;

    private int mapHeight;

    /**
     * Flat x,y arrays in the form Canvas.drawPoints takes, filled by the MapLoader callback in
     * loadMap.
     */
    private float[] wallPoints;
    private float[] pathPoints;

    /**
     * 充电/停靠位置
     */
    private Point chargePoint = new Point();
    // 充电点的角度，-1000 表示充电点位置未知
    private float chargePhi = -1000;


    private Paint pointPaint;

    private Paint clearPaint;

    private Paint borderPaint;

    private Paint bitmapPaint;

    private Paint highlightPaint;

    private Paint whiteStrokePaint;

    private Paint bitmapDrawPaint;

    private Paint redStrokePaint;

    // 上一次触摸点
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    /**
     * Screen position of ACTION_DOWN, used to tell when a press has moved far enough to count as a
     * drag.
     */
    private float touchDownX, touchDownY;
    /**
     * Pinch midpoint in screen pixels. (0,0) means no pinch has happened since init, and drawMap
     * then skips the zoom-centre correction.
     */
    private PointF midPoint = new PointF();

    private float defaultOffsetX, defaultOffsetY;

    private Bitmap chargeBitmap;


    // 双指连线上一次的角度
    private float lastAngle = 0;

    /**
     * 地图的偏移量，偏移的坐标为起点
     * 屏幕左上角为起点
     */
    public float scale = 2.5f;
    private float translateX = 0, translateY = 0;
    /**
     * Scale at the end of the previous drawMap, so scale / lastScale is the zoom change since the
     * last frame.
     */
    private float  lastScale;

    /**
     * Draws only when the dock position is known: both coordinates are nonzero and chargePhi is
     * not -1000. The position is divided by 1000 before toMapX/toMapY. The rect's half-size is
     * bitmap size / (scale * 4), so after canvas scaling the icon always appears at half its
     * bitmap size; a 64 px bitmap shows 32 px wide at any zoom. The angle is phi + π/2 turned into
     * degrees as (1 - angle/π) * 180; phi 0 gives 90°. The canvas is rotated back afterwards so
     * that later drawing is not turned. Uses the canvas stored by onDraw.
     */
    private void drawChargePoint() {
        float x, y;

        if (chargePoint.x != 0 && chargePoint.y != 0 && chargePhi != -1000) {
            double mapX = toMapX(chargePoint.x / 1000.0f);
            double mapY = toMapY(chargePoint.y / 1000.0f);

            x = Math.abs(Float.parseFloat(String.valueOf(mapX)));
            y = Math.abs(Float.parseFloat(String.valueOf(mapY)));

            RectF rectf = new RectF(x - chargeBitmap.getWidth() / (scale * 4), y - chargeBitmap.getHeight() / (scale * 4), x + chargeBitmap.getWidth() / (scale * 4), y + chargeBitmap.getHeight() / (scale * 4));
            float angle = (float) (chargePhi + Math.PI / 2);
            float angle_diff = angle;
            angle_diff = (float) ((1 - angle_diff / Math.PI) * 180);
            canvas.rotate(angle_diff, x, y);
            canvas.drawBitmap(chargeBitmap, null, rectf, bitmapDrawPaint);
            canvas.rotate(-angle_diff, x, y);
        }
    }

    /**
     * Base for pinch zoom. Each move multiplies it by newDist / oldDist and clamps the result to
     * 2..15.
     */
    private float oldScale = scale;

    /**
     * Icons in insertion order. Hit-testing walks from the end, so the most recently added icon
     * wins where icons overlap.
     */
    private List<Divination> divinations = new ArrayList<>();

    private Paint blueZonePaint,redZonePaint, grayZonePaint;

    private TextPaint textPaint;

    /**
     * 上一次绘制时的原点坐标
     */
    float originX, originY;
    // 地图的旋转角度
    float mapRotation = 0f;

    /**
     * Subtracts the map origin and divides by precision. For example, origin -5 and precision 0.05
     * turn x = 1 into (1 + 5) / 0.05 = 120. Returns 0 when no map is loaded.
     */
    public double toMapX(double x) {
        if (robotMap != null) {
            return (x - robotMap.getOriginX()) / robotMap.getPrecision();
        }
        return 0;
    }

    /**
     * Flips y so that it grows downward as rows do. With height 400 and the numbers from toMapX, y
     * = 1 gives 400 - 120 = 280.
     */
    public double toMapY(double y) {
        if (robotMap != null) {
            return robotMap.getHeight() - (y - robotMap.getOriginY()) / robotMap.getPrecision();
        }
        return 0;
    }

    public DivinationMapView(Context context) {
        super(context);
        init();

    }

    public DivinationMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private int textSize = 8;

    public void setShowZones(boolean showZones) {
    }

    private Paint boundaryPaint, faintBoundaryPaint;

    private com.jalrorel.mvp.ui.widget.DivinationMapView.ZoneClickListener zoneClickListener;

    public void setZoneClickListener(ZoneClickListener listener) {
        this.zoneClickListener = listener;
    }

    public void setMapDoubleClickListener(MapDoubleClickListener doubleClickListener) {
    }

    public void setCanEditeZone(boolean canEditeZone){}
    /**
     * Unlocking discards the points recorded while the map was locked and redraws. While locked,
     * drags record points instead of panning.
     */
    public void setMapLock(boolean mapLocked){
        this.mapLocked = mapLocked;
        if(!mapLocked){
            lockedPoints.clear();
            requestRedraw();
        }
    }

    /**
     * 0 means no gesture, 1 a single press, 2 a pinch, and 3 a drag past the 30 px threshold.
     */
    private int touchMode = 0;

    // 双指按下时两个触点的距离
    private float oldDist = 1f;

    /**
     * Maps the icon's stored screen position back into map space with the transform from when it
     * was placed, as (x - offsetX) / mapScale, then rotates it by that placement's rotation. The
     * half-size is scale * bitmap size / mapScale / 2. For example, x = 300, offsetX = 100 and
     * mapScale = 2 put the centre at 100, and a 40 px icon at scale 1 spans 90..110. It converts
     * the icon bitmap on every call.
     */
    private RectF getDivinationRect(Divination divination) {
        PointF rotateItemPoints = rotatePoint(new PointF((divination.getX() - divination.getOffsetX()) / divination.getMapScale(), (divination.getY() - divination.getOffsetY()) / divination.getMapScale()), divination.getMapRotate());

        float px = rotateItemPoints.x;
        float py = rotateItemPoints.y;

        Bitmap bitmap = getDivinationIcon(divination.getIdType());
        float disLeft = divination.getScale() * (bitmap.getWidth()) / divination.getMapScale();
        disLeft /= 2;
        float disTop = divination.getScale() * (bitmap.getHeight()) / divination.getMapScale();
        disTop /= 2;
        return new RectF(px - disLeft, py - disTop, px + disLeft, py + disTop);
    }

    /**
     * Map-space points recorded during drags while the map is locked. The list is created in
     * initPaints.
     */
    private List<PointF> lockedPoints;

    public boolean hasMap() {
        return this.robotMap != null;
    }

    /**
     * 加载地图
     * @param mapEntity 地图
     */
    public com.jalrorel.mvp.ui.widget.DivinationMapView loadMap(MapEntity mapEntity, DivinationMapData data) {
        // A null entity keeps the previous robotMap. If there is still no map, nothing else
        // changes. Returns this so calls can be chained.
        if (mapEntity != null) {
            robotMap = MapLoader.getInstance().toRobotMap(mapEntity);
            mapEntity.getMapId();
        }
        if (robotMap == null) {
            return this;
        }

        Logger.debug("传入地图数据，准备重绘...");
        // Saved data is used only when dx * dy is nonzero, so a saved pan with either offset
        // exactly 0 is treated as absent. Otherwise init resets state, including translateX to 0,
        // and that triggers the default fit below.
        if( data != null && data.getDx() * data.getDy() != 0){
            translateX = data.getDx();
            translateY = data.getDy();
            scale  = data.getScale();
            oldDist = data.getOldDist();
            oldScale = data.getOldScale();
            mapRotation = data.getOldRotation();
            divinations = data.getListDivination();
        } else {
            init();
        }
        // Dimensions follow the current map whenever they differ from its width and height.
        if (mapWidth != robotMap.getWidth() || mapHeight != robotMap.getHeight()) {
            mapWidth = robotMap.getWidth();
            mapHeight = robotMap.getHeight();
        }
        // The default fit sets scale to 0.8 * screenWidth / mapWidth, capped at 15. A 1080 px
        // screen and a 400-unit map give 2.16. The map is placed 10% of the screen width from the
        // left and 200 px from the top.
        if (translateX == 0) {
            final DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            scale = 0.8f * screenWidth / mapWidth;
            if (scale > 15)
                scale = 15;
            oldScale = scale;
            defaultOffsetX = 0.1f * screenWidth;
            defaultOffsetY = 200;
            translateX = defaultOffsetX;
            translateY = defaultOffsetY;
        }
        if (mapEntity != null) {

            // Only the "find" state carries a position. Phi arrives in thousandths and is divided
            // by 1000, and the position is elements 0 and 1 of the list. Any other state marks the
            // dock as unknown.
            if ("find".equals(mapEntity.getChargeHandleState())) {
            //充电座有坐标信息
            chargePhi = (float) mapEntity.getChargeHandlePhi() / 1000;
            chargePoint.set((int) mapEntity.getChargeHandlePos().get(0), (int) mapEntity.getChargeHandlePos().get(1));
            } else {
                chargePoint.set(0,0);
                chargePhi = -1000;
            }
        }
        try {
           // The callback replaces both point arrays and requests a redraw. Exceptions are
           // printed, and the map stays loaded.
           MapLoader.getInstance().loadPoints(robotMap, (wallData, pathData, unusedData) -> {
                wallPoints = wallData;
                pathPoints = pathData;
                requestRedraw();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Rotates a point about the map centre by -rotateAngle degrees by converting it to polar form
     * relative to the centre, subtracting the angle and converting back. An angle of 0 returns the
     * same instance. For example, a 200x200 map, the point (200,100) and 90° give relative (100,0)
     * at 0°, which becomes -90° and maps to (100,0).
     */
    public PointF rotatePoint( PointF defaultPoint, float rotateAngle)
    {
        float x, y;
        float centerX, centerY;
        if(rotateAngle == 0) {
            return defaultPoint;
        }
        centerX= (float) mapWidth /2;
        centerY= (float) mapHeight /2;

        x= defaultPoint.x - (float) mapWidth /2;
        y= defaultPoint.y - (float) mapHeight /2;

        double r= Math.sqrt(x*x+y*y);
        double a;

        a=Math.atan2(y, x)*180/Math.PI;
        if(a>360){
            a-=360;
        }
        if(a<0){
            a+=360;
        }
        a = a-rotateAngle;
        x= (float) ((r*Math.cos(Math.toRadians(a)))+centerX);
        y= (float) ((r*Math.sin(Math.toRadians(a)))+centerY);
        return new PointF(x, y);

    }

    /**
     * Called by both constructors and by loadMap when there is no saved data. It recreates the
     * handler, paints and bitmaps, resets the transform apart from scale and translateY, and
     * clears the icons. translateX = 0 is the signal loadMap uses to apply the default fit.
     */
    private void init() {
        setFocusable(true);
        setKeepScreenOn(true);
        setFocusableInTouchMode(true);
        redrawHandler = new Handler(this);
        initPaints();
        loadIcons();
        loadPetShitIcon();

        translateX  = 0;
        originX = originY = lastScale = mapRotation = lastTouchX = lastTouchY = 0;
        lastAngle = 0;
        oldDist = 1f;
        midPoint.set(0,0);
        divinations.clear();
    }

    private void loadIcons() {
        BitmapFactory.decodeResource(getResources(),R.mipmap.appoint_sweep_icon);
        // This bitmap is drawn by drawChargePoint and sets the dock icon's size.
        chargeBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_charge);

    }

    private RobotDevicePositionSufaceView.PositionCallback touchEventListener;

    public void setTouchEventListener(RobotDevicePositionSufaceView.PositionCallback listener) {
        this.touchEventListener = listener;
    }

    private List<ClearZoneEntity> clearZones;

    /**
     * 重绘用的 Handler
     */
    private Handler redrawHandler;

    /**
     * 请求重绘
     */
    public void requestRedraw() {
        // Removing any pending message 0 before sending means a burst of touch moves produces one
        // invalidate. The handler is created lazily if it is missing.
        Message message = Message.obtain();
        message.what = 0;
        if (redrawHandler != null) {
            redrawHandler.removeMessages(0);
            redrawHandler.sendMessage(message);
        } else {
            redrawHandler = new Handler(this);
            redrawHandler.removeMessages(0);
            redrawHandler.sendMessage(message);
        }
    }

    private void loadPetShitIcon() {
        BitmapFactory.decodeResource(getResources(), R.mipmap.pet_shit_icon);
    }

    /**
     * Returns the live list, so changes made by the caller affect what is drawn.
     */
    public List<Divination> getDivinations() {
        return divinations;
    }

    /**
     * Removes the first icon with a matching id and redraws only when one was found.
     */
    public void removeDivination(int id){
        Iterator<Divination> iterator = divinations.iterator();
        while (iterator.hasNext()) {
            if( id == iterator.next().getId() ){
                iterator.remove();
                requestRedraw();
                break;
            }
        }
    }
    /**
     * Saves the transform and the icon list in the fields that loadMap reads back from its data
     * argument.
     */
    public DivinationMapData getMapData(){
        DivinationMapData data = new DivinationMapData();
        data.setScale(scale);
        data.setOldDist(oldDist);
        data.setOldScale(oldScale);
        data.setDx(translateX);
        data.setDy(translateY);
        data.setOldRotation(mapRotation);
        data.setListDivination(divinations);
        return data;
    }

    /**
     * 根据占卦类型获得资源
     *
     * @param idType
     * @return
     */
    public Bitmap getDivinationIcon(int idType) {
        int res;
        switch (idType) {
            case 2:
                res = R.mipmap.ic_fs2;
                break;
            case 3:
                res = R.mipmap.ic_fs3;
                break;
            case 4:
                res = R.mipmap.ic_fs4;
                break;
            case 5:
                res = R.mipmap.ic_fs5;
                break;
            case 6:
                res = R.mipmap.ic_fs6;
                break;
            default:
                res = R.mipmap.ic_fs1;
                break;
        }
        Drawable drawable = getContext().getResources().getDrawable(res);
        return BitmapUtils.drawableToBitmap(drawable);
    }

    /**
     * Records the current scale, origin and rotation on the icon so that getDivinationRect can
     * later map its screen x/y into map space. The id is the largest existing id + 1, so ids stay
     * unique after removals; for example, ids 1 and 3 give 4, and an empty list gives 1.
     */
    public void addDivination(Divination d) {
        d.setMapScale(scale);
        d.setOffsetX(originX);
        d.setOffsetY(originY);
        d.setMapRotate(mapRotation);
        int maxId = 0;
        for (Divination divination : divinations) {
            maxId = Math.max(maxId, divination.getId());
        }
        d.setId(maxId + 1);
        divinations.add(d);

        requestRedraw();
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

    /**
     * Holds the canvas from onDraw so that drawChargePoint and drawDivinations can use it. It is
     * valid only during drawing.
     */
    private Canvas canvas;//画板
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //获取画布
        this.canvas = canvas;
        drawMap();
    }

    /**
     * 绘制地图，放大，缩小操作
     */
    private void drawMap() {
        //如果没有地图数据则不绘制
        if (robotMap == null) {
            Logger.tag("RobotMapSufaceView").error("没有地图数据，返回画图");
            return;
        }

        canvas.drawColor(0);

        //以双指中点为中心缩放时修正平移量
        if (!(midPoint.x == 0 && midPoint.y == 0)) {
            // Keeps the map point under the pinch midpoint fixed while zooming, using translate =
            // mid - (mid - translate) * scale / lastScale. For example, mid 500, translate 100 and
            // a zoom from 2 to 4 give 500 - 400 * 2 = -300.
            translateX += midPoint.x - (midPoint.x - translateX) * scale / lastScale - translateX;
            translateY += midPoint.y - (midPoint.y - translateY) * scale / lastScale - translateY;
        }
        // Recorded before drawing so that touch handling converts screen points with the same
        // offset that was drawn.
        originX = translateX;
        originY = translateY;
        canvas.save();
        // 平移和缩放操作
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale);
        // Rotates about the map centre in map units after scaling, so the map turns around its own
        // middle.
        canvas.rotate(mapRotation, mapWidth / 2.0f, mapHeight / 2.0f);

        // The listener hears about every frame's transform, except while the map is locked.
        if(touchEventListener != null && !mapLocked) {
            touchEventListener.onTransformChanged(originX, originY, scale);
        }
        //绘制墙线
        if (pathPoints != null && pathPoints.length > 0) {
            canvas.drawPoints(wallPoints, borderPaint);
            canvas.drawPoints(pathPoints, pointPaint);
        }

        drawChargePoint();
        drawDivinations();

        canvas.restore();
        // Updated after drawing so that the next frame's midpoint correction uses only the zoom
        // change since this frame.
        lastScale = scale;
    }

    /**
     * 按各自的旋转角绘制占卦图标
     */
    private void drawDivinations() {
        // Each icon is turned about its own centre by its rotation minus the map rotation at
        // placement, and then turned back so that the next icon starts from the shared map
        // rotation.
        for (Divination divination : divinations) {
            RectF rectF = getDivinationRect(divination);
            Bitmap bitmap = getDivinationIcon(divination.getIdType());
            float centerX = (rectF.right + rectF.left) / 2;
            float centerY = (rectF.bottom + rectF.top) / 2;
            canvas.rotate(divination.getRotate() - divination.getMapRotate(), centerX, centerY);
            canvas.drawBitmap(bitmap, null, rectF, bitmapDrawPaint);
            canvas.rotate(-(divination.getRotate() - divination.getMapRotate()), centerX, centerY);
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        //绘制墙
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(1.1f);
        borderPaint.setColor(Color.parseColor("#ffffff"));
        //绘制区域
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setAntiAlias(true);
        pointPaint.setStrokeWidth(1);
        pointPaint.setColor(Color.parseColor("#9a3E4253"));

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeWidth(1);
        clearPaint.setColor(Color.TRANSPARENT);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(Color.parseColor("#4D2C6CF3"));
        highlightPaint.setFilterBitmap(true);
        highlightPaint.setDither(true);
        highlightPaint.setAntiAlias(true);

        blueZonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blueZonePaint.setStyle(Paint.Style.FILL);
        blueZonePaint.setStrokeWidth(1);
        blueZonePaint.setColor(Color.parseColor("#3300b7ee"));

        redZonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redZonePaint.setStyle(Paint.Style.FILL);
        redZonePaint.setStrokeWidth(1);
        redZonePaint.setColor(Color.parseColor("#33ff1f1f"));

        grayZonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayZonePaint.setStyle(Paint.Style.FILL);
        grayZonePaint.setStrokeWidth(1);
        grayZonePaint.setColor(Color.parseColor("#335D677D"));

        /***************文字*********************/
        textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        /*****************边框**********************/
        whiteStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whiteStrokePaint.setStyle(Paint.Style.STROKE);
        whiteStrokePaint.setStrokeWidth(1);
        whiteStrokePaint.setColor(Color.WHITE);

        boundaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boundaryPaint.setColor(Color.parseColor("#803E4253"));
        boundaryPaint.setStyle(Paint.Style.STROKE);
        boundaryPaint.setStrokeWidth(4);

        faintBoundaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        faintBoundaryPaint.setColor(Color.parseColor("#103E4253"));
        faintBoundaryPaint.setStyle(Paint.Style.STROKE);
        faintBoundaryPaint.setStrokeWidth(4);

        // 位图画笔，用于绘制充电点和占卦图标
        bitmapDrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapDrawPaint.setFilterBitmap(true);
        bitmapDrawPaint.setDither(true);
        bitmapDrawPaint.setAntiAlias(true);

        // 红色轮廓
        redStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redStrokePaint.setColor(Color.RED);
        redStrokePaint.setStyle(Paint.Style.STROKE);
        redStrokePaint.setStrokeWidth(2);

        // These lists are created here, so every init call starts them empty.
        clearZones = new ArrayList<>();
        new ArrayList<>();
        lockedPoints = new ArrayList<>();
        new AppointSweepPosition((float) Integer.MAX_VALUE, (float) Integer.MAX_VALUE);

    }

    public Point getChargePoint() {
        return chargePoint;
    }

    public List<ClearZoneEntity> getClearZoneRect() {
        return clearZones;
    }

    /**
     * Returns the map rotation instead of the View's own rotation property.
     */
    @Override
    public float getRotation() {
        return mapRotation;
    }

    public static interface MapDoubleClickListener {
    }

    public static interface ZoneClickListener {
        public void onZoneClicked(Divination divination);
    }

    private final int NONE = 0;



    /**
     * Width-to-height ratio of the map; a height of 0 gives float Infinity or NaN.
     */
    public float  getWHScale() {return Math.abs((float)mapWidth / (float)mapHeight);}

    /**
     * Uses pointers 0 and 1 only, so any further fingers are ignored.
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0F, (event.getY(0) + event.getY(1)) / 2.0F);
    }

    private float getPinchAngle(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    private float getPinchDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                lastTouchX = touchDownX = event.getX();
                lastTouchY = touchDownY = event.getY();

                break;
            case MotionEvent.ACTION_POINTER_DOWN: // 多点触摸
                // 缩放和旋转
                if (touchMode != 2) {
                    oldDist = getPinchDistance(event);
                    lastAngle = getPinchAngle(event);
                    computeMidPoint(midPoint, event);
                }
                touchMode = 2;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // 单击时查找被点中的占卦图标
                if (touchMode == 1) {
                    if( divinations != null && divinations.size() > 0) {
                        for (int i = divinations.size() - 1; i >= 0; i--) {
                            Divination divination = divinations.get(i);
                            float ratio = scale;
                            float x = (lastTouchX - originX) / ratio;
                            float y = (lastTouchY - originY) / ratio;

                            PointF rotateItemPoints = rotatePoint(new PointF(x, y), mapRotation);
                            x = rotateItemPoints.x;
                            y = rotateItemPoints.y;

                            RectF rectF = getDivinationRect(divination);
                            if (rectF.contains(x, y)) {
                                divination.setScale(divination.getScale() * scale / divination.getMapScale());
                                divination.setX(lastTouchX);
                                divination.setY(lastTouchY);
                                divination.setRotate(mapRotation - divination.getMapRotate() + divination.getRotate());

                                zoneClickListener.onZoneClicked(divination);
                                break;
                            }
                        }
                    }
                }
                // Lifting any finger ends the gesture, so after a pinch the remaining finger
                // neither pans nor taps.
                touchMode = NONE;

                break;
            case MotionEvent.ACTION_MOVE:
                //滑动
                if (touchMode == 2) {
                    float newDist = getPinchDistance(event);
                    // Zooming is incremental because oldDist is updated on each move. oldScale 3
                    // with the distance going from 200 to 220 gives 3.3, and the result is clamped
                    // to 2..15.
                    float distance = oldScale * (newDist / oldDist);
                    if (distance > 15) {
                        distance = 15;
                        oldScale = 15;
                    } else if (distance > 2 && distance <= 15) {
                        oldScale = distance;
                    } else {
                        distance = 2;
                        oldScale = 2;
                    }
                    oldDist = newDist;
                    scale = distance;
                    float newAngle = getPinchAngle(event);
                    // Adds the change in the angle of the line between the fingers to the map
                    // rotation.
                    mapRotation += newAngle - lastAngle;
                    lastAngle = newAngle;
                } else if (touchMode == 1 || touchMode == 3) {
                    // A last touch of exactly (0,0) is treated as unset, so no pan step is
                    // applied.
                    if (lastTouchX != 0 && lastTouchY != 0) {
                        float dx = event.getX() - lastTouchX;
                        float dy = event.getY() - lastTouchY;

                        if (!this.mapLocked) {
                            translateX += dx;
                            translateY += dy;
                        }
                    }

                    // 地图锁定，记录手绘点
                    if (mapLocked) {
                        // Records the point in scaled map units, without undoing the map rotation.
                        PointF point = new PointF((event.getX() - originX) / scale, (event.getY() - originY) / scale);
                        lockedPoints.add(point);
                    }

                    // Movement over 30 px from the down point turns a press into a drag, so
                    // lifting will not hit-test icons.
                    if (Math.abs(event.getX() - touchDownX) > 30 || Math.abs(event.getY() - touchDownY) > 30) {
                        touchMode = 3;
                    }

                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                }
                // Every action requests a redraw, and because this method returns true, all events
                // are consumed.
                requestRedraw();
                break;
        }
        return true;
    }
}
