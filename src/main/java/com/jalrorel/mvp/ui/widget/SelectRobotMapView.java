/*
 * Renders a map for picking areas. setMapData converts a MapEntity to a RobotMap, fits it into a
 * 220dp square while offsetX is 0, and reads the charging dock pose. For type 0 it also rebuilds
 * the area list, then has MapLoader produce white and gray point arrays whose callback queues a
 * redraw. onDraw translates by the offset, then draws the points, the selected rectangle and the
 * clear zones in a scaled layer measured in map cells. The dock icon is drawn after restore and
 * applies scale itself. Area rectangles take vertices 0 and 2 as opposite corners, given in
 * thousandths of a map unit.
 */
package com.jalrorel.mvp.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import app.log.Logger;

import app.util.MapLoader;
import app.util.UiHelper;

import cn.pelnovik.veniimqtt.entity.ClearZoneEntity;
import cn.pelnovik.veniimqtt.entity.MapEntity;

import com.jalrorel.R;
import com.jalrorel.mvp.model.entity.RobotMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 可视化地图，选择区域
 */
public class SelectRobotMapView extends View implements Handler.Callback {
    /**
     * offsetX also works as a "not yet fitted" flag: setMapData recomputes scale and offsets only
     * while it is 0.
     */
    private float offsetX = 0f;
    private float offsetY = 0f;
    private float scale = 2.5f;
    private RobotMap mapData;
    private Paint whiteStrokePaint, gridPaint, clearPaint;
    private Paint mapBitmapPaint;
    private Paint highlightPaint;

    private Canvas canvas;
    /**
     * Point arrays in map cells, filled by the loadPoints callback and drawn inside the scaled
     * canvas.
     */
    private float[] grayPoints, whitePoints;

    private List<ClearZoneEntity> clearZones;

    private Handler handler;

    private float fitOffsetX, fitOffsetY;
    private int mapWidth, mapHeight;
    /**
     * Rectangle in map cells taken from a "point" mode area; null when there is none.
     */
    private Rect selectedRect;
    private Bitmap chargeIcon;
    /**
     * Dock position in thousandths of a map unit; an x or y of 0 hides the icon.
     */
    private Point chargeHandlePos = new Point();
    /**
     * Dock heading in radians after dividing by 1000; -1000 is the sentinel for "not found" and
     * hides the icon.
     */
    private float chargeHandlePhi = -1000;

    private Paint normalAreaPaint, forbidAreaPaint, defaultAreaPaint, textPaint, outlinePaint;
    private Paint borderPaint, faintBorderPaint, chargeBitmapPaint, redStrokePaint;
    /**
     * When false, zones with id up to 110 are neither filled nor outlined, while zones above 110
     * are always drawn.
     */
    private boolean showAreas = true;

    public SelectRobotMapView(Context context) {
        super(context);
        init();
    }

    /**
     * At least four vertices are required, but only the first and third are read, as opposite
     * corners, and the results are truncated to int map cells.
     */
    private void updateSelectedRect(List<List<Integer>> vertexs) {
        if (vertexs == null || vertexs.size() < 4) {
            return;
        }
        int left = (int) toScreenX(vertexs.get(0).get(0) / 1000f);
        int top = (int) toScreenY(vertexs.get(0).get(1) / 1000f);
        int right = (int) toScreenX(vertexs.get(2).get(0) / 1000f);
        int bottom = (int) toScreenY(vertexs.get(2).get(1) / 1000f);
        selectedRect = new Rect(left, top, right, bottom);
    }

    /**
     * 绘画框选区高亮矩形
     */
    private void drawSelectedRect(Canvas canvas) {
        if (selectedRect != null) {
            canvas.drawRect(selectedRect, normalAreaPaint);
            canvas.drawRect(selectedRect, outlinePaint);
        }
    }

    /**
     * 绘画充电座图标
     */
    private void drawChargeHandle() {
        // Hidden while the dock is unset: either coordinate 0 or phi still at the -1000 sentinel.
        if (chargeHandlePos.x == 0 || chargeHandlePos.y == 0 || chargeHandlePhi == -1000) {
            return;
        }

        Rect dst;
        float cx = Math.abs(Float.parseFloat(String.valueOf(toScreenX(chargeHandlePos.x / 1000f))));
        float cy = Math.abs(Float.parseFloat(String.valueOf(toScreenY(chargeHandlePos.y / 1000f))));
        float centerX = cx * scale;
        float centerY = cy * scale;

        // The icon box runs from 100 below to 250 above the dock x and 180 either side of y, in
        // thousandths before conversion. min/max reorder top and bottom because toScreenY flips
        // the axis.
        float screenLeft = Float.parseFloat(String.valueOf(toScreenX((chargeHandlePos.x - 100) / 1000f))) * scale;
        float screenRight = Float.parseFloat(String.valueOf(toScreenX((chargeHandlePos.x + 250) / 1000f))) * scale;
        float screenTop = Math.abs(Float.parseFloat(String.valueOf(toScreenY((chargeHandlePos.y - 180) / 1000f)))) * scale;
        float screenBottom = Math.abs(Float.parseFloat(String.valueOf(toScreenY((chargeHandlePos.y + 180) / 1000f)))) * scale;
        dst = new Rect((int) screenLeft, Math.min((int) screenTop, (int) screenBottom), (int) screenRight, Math.max((int) screenTop, (int) screenBottom));
        // Converts phi to canvas degrees. Phi 0 gives a rotation of π/2 and 180 * (1 - 0.5) = 90°,
        // while phi π/2 gives 0°. The canvas is rotated back afterwards so that nothing drawn
        // later is turned.
        float rotation = (float) (chargeHandlePhi + Math.PI / 2.0f);
        float math = (float) (180 * (1 - rotation / Math.PI));

        canvas.rotate(math, centerX, centerY);//绘画图标，根据phi转向
        canvas.drawBitmap(chargeIcon, null, dst, chargeBitmapPaint);
        canvas.rotate(-math, centerX, centerY);
    }

    private void drawMap() {
        if (mapData == null) {
            Logger.error("没有地图数据，返回画图");
            return;
        }
        canvas.drawColor(Color.TRANSPARENT);
        canvas.translate(offsetX, offsetY);
        canvas.save();

        // Everything until restore is drawn in map cells multiplied by scale.
        canvas.scale(scale, scale);

        //叠加物理地图数据
        if (grayPoints != null && grayPoints.length > 0) {
            canvas.drawPoints(whitePoints, whiteStrokePaint);
            canvas.drawPoints(grayPoints, gridPaint);
        }
        drawSelectedRect(canvas);//所有内部矩形
        drawClearZones(canvas);
        canvas.restore();
        drawChargeHandle();
    }

    /**
     * Wanted on-screen label size in pixels. drawClearZones divides it by scale because labels are
     * drawn inside the scaled canvas.
     */
    private int textSize = 30;

    private void init() {
        setFocusable(true);
        setKeepScreenOn(true);
        setFocusableInTouchMode(true);
        // The handler is created up front; requestRedraw also creates one if it is missing.
        handler = new Handler(this);
        initPaints();
        loadChargeIcon();
        preloadPetIcon();
    }

    private void loadChargeIcon() {
        chargeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_charge);
    }

    private void initPaints() {
        whiteStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whiteStrokePaint.setStyle(Paint.Style.STROKE);
        whiteStrokePaint.setAntiAlias(true);
        whiteStrokePaint.setStrokeWidth(1.1f);
        whiteStrokePaint.setColor(Color.parseColor("#ffffff"));

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(1.0f);
        gridPaint.setColor(Color.parseColor("#9a3E4253"));

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeWidth(1.0f);
        clearPaint.setColor(Color.TRANSPARENT);

        mapBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mapBitmapPaint.setFilterBitmap(true);
        mapBitmapPaint.setDither(true);
        mapBitmapPaint.setAntiAlias(true);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(Color.parseColor("#4D2C6CF3"));//透明主色
        highlightPaint.setFilterBitmap(true);
        highlightPaint.setDither(true);
        highlightPaint.setAntiAlias(true);

        //框选内部矩形
        normalAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalAreaPaint.setStyle(Paint.Style.FILL);
        normalAreaPaint.setStrokeWidth(1.0f);
        normalAreaPaint.setColor(Color.parseColor("#3300b7ee"));//透明主色

        //禁区内部矩形
        forbidAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        forbidAreaPaint.setStyle(Paint.Style.FILL);
        forbidAreaPaint.setStrokeWidth(1.0f);
        forbidAreaPaint.setColor(Color.parseColor("#33ff1f1f"));//红色

        //默认区内部矩形
        defaultAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        defaultAreaPaint.setStyle(Paint.Style.FILL);
        defaultAreaPaint.setStrokeWidth(1.0f);
        defaultAreaPaint.setColor(Color.parseColor("#335D677D"));//背景倒影色

        textPaint = new Paint();
        //设置画笔为填充状态
        textPaint.setStyle(Paint.Style.FILL);
        //设置画笔的字体
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(1.0f);
        outlinePaint.setColor(Color.WHITE);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#803E4253"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4f);
        faintBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        faintBorderPaint.setColor(Color.parseColor("#103E4253"));
        faintBorderPaint.setStyle(Paint.Style.STROKE);
        faintBorderPaint.setStrokeWidth(4f);
        chargeBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        chargeBitmapPaint.setFilterBitmap(true);
        chargeBitmapPaint.setDither(true);
        chargeBitmapPaint.setAntiAlias(true);
        redStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redStrokePaint.setColor(Color.RED);
        redStrokePaint.setStyle(Paint.Style.STROKE);
        redStrokePaint.setStrokeWidth(2);
        clearZones = new ArrayList<>();
    }

    private void preloadPetIcon() {
        BitmapFactory.decodeResource(this.getResources(), R.mipmap.pet_shit_icon);
    }


    /**
     * Removing pending what=0 messages first means bursts of requests produce a single invalidate.
     */
    public void requestRedraw() {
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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        drawMap();
    }


    /**
     * Flips y and converts map units to cells: height 300, y 2.0, originY 0.5 and precision 0.05
     * give 300 - 30 = 270.
     */
    public double toScreenY(double y) {
        if (mapData != null) {
            return mapData.getHeight() - (y - mapData.getOriginY()) / mapData.getPrecision();
        }
        return 0;
    }

    public void clearSelectedRect() {
        selectedRect = null;
    }

    /**
     * Zones with fewer than four vertices are ignored. A zone whose id matches an existing one
     * replaces the first match, and the new entry goes to the end of the list, so it is drawn last
     * and on top.
     */
    public SelectRobotMapView addClearZone(ClearZoneEntity zone) {
        if (zone == null || zone.getVertexs() == null || zone.getVertexs().size() < 4) {
            return this;
        }
        for (int i = 0; i < this.clearZones.size(); i++) {
            if (clearZones.get(i).getId() == zone.getId()) {
                this.clearZones.remove(i);
                break;
            }
        }
        this.clearZones.add(zone);
        return this;
    }

    public SelectRobotMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void drawClearZones(Canvas canvas) {
        if (clearZones == null || clearZones.size() <= 0) {
            return;
        }
        for (ClearZoneEntity zone : clearZones) {
            List<List<Integer>> vertexs = zone.getVertexs();
            // A zone with fewer than four vertices ends the whole method, so zones after it in the
            // list are not drawn either.
            if (vertexs == null || vertexs.size() < 4) {
                return;
            }
            float screenLeft = (float) (toScreenX((vertexs.get(0).get(0) / 1000f)));
            float screenTop = (float) (toScreenY((vertexs.get(0).get(1) / 1000f)));
            float screenRight = (float) (toScreenX((vertexs.get(2).get(0) / 1000f)));
            float screenBottom = (float) (toScreenY((vertexs.get(2).get(1) / 1000f)));

            RectF dst = new RectF(screenLeft, screenTop, screenRight, screenBottom);
            RectF drawn = null;
            // Ids above 110 are always drawn with the normal fill. Lower ids use the red fill when
            // active is "forbid" and the default fill otherwise, and only while showAreas is true.
            if (zone.getId() > 110) {
                //框选区域都画实线
                canvas.drawRect(dst, normalAreaPaint);
                canvas.drawRect(dst, outlinePaint);
                drawn = dst;
            } else {
                if ("forbid".equals(zone.getActive())) {
                    if (showAreas) {
                        canvas.drawRect(dst, forbidAreaPaint);
                        canvas.drawRect(dst, outlinePaint);
                        drawn = dst;
                    }
                } else {
                    if (showAreas) {
                        canvas.drawRect(dst, defaultAreaPaint);
                        canvas.drawRect(dst, outlinePaint);
                        drawn = dst;
                    }
                }
            }
            // Names come from the areas string array indexed by id - 1, so only ids from 1 to the
            // array length get a label, and only on rectangles that were actually drawn.
            List<String> stringList = Arrays.asList(getContext().getResources().getStringArray(R.array.areas));
            if (drawn != null && zone.getId() > 0 && zone.getId() <= stringList.size()) {
                //写出区域名称
                String text = stringList.get(zone.getId() - 1);
                int textCount = text.length();
                // The text is drawn in the scaled canvas, so dividing by scale keeps it at
                // textSize screen pixels.
                float unsignedTextSize = textSize / scale;
                textPaint.setTextSize(unsignedTextSize);
                //区域宽度放得下文字时才写

                if (((drawn.right - drawn.left)) * scale > textCount * textSize) {
                    //直接写在中间位置
                    float x = (drawn.left + drawn.right - (textCount * textSize) / scale) / 2;
                    float y = (drawn.top + drawn.bottom + textSize / scale) / 2;
                    canvas.drawText(text, x, y, textPaint);
                }
            }
        }
    }

    /**
     * Converts map units to cells from the origin: x 2.0, originX -1.0 and precision 0.05 give 60.
     */
    public double toScreenX(double x) {
        if (mapData != null) {
            return (x - mapData.getOriginX()) / mapData.getPrecision();
        }
        return 0;
    }

    public void clearClearZones() {
        if (clearZones != null) {
            clearZones.clear();
        }
    }


    /**
     * A null entity keeps the current map and skips the dock and area updates. Type 0 rebuilds the
     * selection and zones from the entity's areas, while other types keep them. The method returns
     * early only while mapData is still null.
     */
    public SelectRobotMapView setMapData(MapEntity mm, int type) {
        RobotMap m = null;
        if (mm != null) {
            //地图数据
            m = MapLoader.getInstance().toRobotMap(mm);
            mapData = m;
        }
        if (mapData == null) {
            return this;
        }
        Logger.error("传入地图数据，准备重绘...");
        if (offsetX == 0) {
            mapWidth = mapData.getWidth();
            mapHeight = mapData.getHeight();
            // Fits the whole map into a 220dp square. If 220dp is 660 px, a 400x300 map gets scale
            // min(1.65, 2.2) = 1.65, fitOffsetX 0 and fitOffsetY (660 - 495) / 2 = 82.5. Because
            // offsetX then stays 0, the fit runs again on the next call.
            float width = UiHelper.applyDimensionToPx(this.getContext(), 220f);
            float height = UiHelper.applyDimensionToPx(this.getContext(), 220f);
            float x = mapWidth;
            float y = mapHeight;
            //缩放系数
            scale = Math.min(width / x, height / y);//保证地图适应画布的比例大小
            //画布居中显示
            fitOffsetX = Math.abs(((width - x * scale) / 2));
            fitOffsetY = Math.abs(((height - y * scale) / 2));
            offsetX = fitOffsetX;
            offsetY = fitOffsetY;
        }

        if (mm != null) {
            //充电座图标
            if ("find".equals(mm.getChargeHandleState())) {
                chargeHandlePhi = (mm.getChargeHandlePhi() / 1000f);
                chargeHandlePos.set(mm.getChargeHandlePos().get(0), mm.getChargeHandlePos().get(1));
            } else {
                chargeHandlePos.set(0, 0);
                chargeHandlePhi = -1000;
            }

            //清空内部矩阵
            if (type == 0) {
                clearClearZones();
                clearSelectedRect();
                List<ClearZoneEntity> areas = mm.getArea();
                if (areas != null) {
                    for (ClearZoneEntity area : areas) {
                        // "point" areas set the selection rectangle, with a later one replacing an
                        // earlier one. "default" areas become clear zones, and other modes are
                        // ignored.
                        if ("point".equals(area.getMode())) {
                            updateSelectedRect(area.getVertexs());
                        } else if ("default".equals(area.getMode())) {
                            addClearZone(area);
                        }
                    }
                }
            }
        }

        //对地图数据解析
        try {
            // The callback stores both arrays and queues a redraw. An exception from loading is
            // printed, and setMapData still returns this.
            MapLoader.getInstance().loadPoints(m, (whitePoints, grayPoints, extraPoints) -> {
                this.whitePoints = whitePoints;
                this.grayPoints = grayPoints;
                requestRedraw();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

}
