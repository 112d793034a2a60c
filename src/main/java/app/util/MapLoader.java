/*
 * Turns a received map message into a RobotMap and then, on a background thread, splits its cell
 * bytes into three flat x,y coordinate arrays for free, obstacle and marked cells. toRobotMap
 * copies size, resolution, origin and path id and unpacks the Base64, LZ4-compressed grid;
 * loadPoints reads that grid and hands the arrays to a callback. The single shared instance keeps
 * the last arrays in fields, and a lock lets only one load run at a time.
 */
package app.util;

import android.graphics.PointF;
import android.util.Base64;

import cn.pelnovik.veniimqtt.entity.MapEntity;

import com.jalrorel.mvp.model.entity.RobotMap;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

public class MapLoader {

    private static MapLoader instance = new MapLoader();

    private MapLoader() {
    }

    public static MapLoader getInstance() {
        return instance;
    }

    /**
     * Euclidean distance, in the same units as the points.
     */
    public float distance(PointF a, PointF b) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public RobotMap toRobotMap(MapEntity map) {
        try {
            RobotMap robotMap = new RobotMap();
            robotMap.setPrecision(map.getResolution());
            robotMap.setWidth(map.getWidth());
            robotMap.setHeight(map.getHeight());
            robotMap.setOriginX(map.getX_min());
            robotMap.setOriginY(map.getY_min());
            robotMap.setPathId(map.getPathId());

            if (map.getMap() != null) {
                // The grid is Base64 text of an LZ4 block, and width times height is passed as the
                // expected decompressed size, one byte per cell. Without grid text, the map is
                // returned with no cell data.
                byte[] mapByte = Base64.decode(map.getMap(), Base64.DEFAULT);
                byte[] mapData = ZipUtils.lz4Decompress(mapByte, map.getWidth() * map.getHeight());
                robotMap.setMapDataBytes(mapData);
            }
            return robotMap;
        } catch (Exception e) {
            Logger.tag(MapLoader.class.getName()).error("解析数据出错：非正确内容");
            e.printStackTrace();
        }
        // Any decoding or decompression error is logged and yields null, so callers must check the
        // result.
        return null;
    }

    private float[] obstaclePoints;
    private float[] freePoints;
    private float[] markedPoints;

    /**
     * The boxed Integer serves only as a monitor, so overlapping loadPoints calls run one after
     * another and never interleave writes to the three arrays.
     */
    private final Object lock = 1;

    public void loadPoints(RobotMap map, MapLoadCallback callback) {
        new Thread(() -> {
            synchronized (lock) {
                try {
                    List<Float> obstaclePoints_ = new ArrayList<>();
                    List<Float> freePoints_ = new ArrayList<>();
                    List<Float> markedPoints_ = new ArrayList<>();
                    for (int i = 0; map.getMapDataBytes() != null && i < map.getMapDataBytes().length; i++) {
                        int x = 0;
                        int y = 0;
                        // Only cell values 0, -1 and 127 are kept, as free, obstacle and marked;
                        // other bytes are skipped. Rows are flipped so y grows upward: width 4,
                        // height 3 and index 5 give x = 1, y = 3 - 1 = 2.
                        switch (map.getMapDataBytes()[i]) {
                            case 0:
                                x = i % map.getWidth();
                                y = map.getHeight() - i / map.getWidth();
                                freePoints_.add(Float.valueOf(x));
                                freePoints_.add(Float.valueOf(y));
                                break;
                            case -1:
                                x = i % map.getWidth();
                                y = map.getHeight() - i / map.getWidth();
                                obstaclePoints_.add(Float.valueOf(x));
                                obstaclePoints_.add(Float.valueOf(y));
                                break;
                            case 127:
                                x = i % map.getWidth();
                                y = map.getHeight() - i / map.getWidth();
                                markedPoints_.add(Float.valueOf(x));
                                markedPoints_.add(Float.valueOf(y));
                                break;
                        }
                    }

                    obstaclePoints = new float[obstaclePoints_.size()];

                    for (int i = 0; i < obstaclePoints_.size(); i++) {
                        obstaclePoints[i] = obstaclePoints_.get(i);
                    }

                    freePoints = new float[freePoints_.size()];
                    for (int i = 0; i < freePoints_.size(); i++) {
                        freePoints[i] = freePoints_.get(i);
                    }

                    markedPoints = new float[markedPoints_.size()];
                    for (int i = 0; i < markedPoints_.size(); i++) {
                        markedPoints[i] = markedPoints_.get(i);
                    }
                    // The callback runs on this worker thread, not the caller's, and is skipped if
                    // anything above throws.
                    callback.onPointsLoaded(obstaclePoints, freePoints, markedPoints);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public interface MapLoadCallback {

        void onPointsLoaded(float[] obstaclePoints,
                            float[] freePoints,
                            float[] markedPoints);
    }
}
