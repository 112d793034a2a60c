/*
 * Keeps one stored device path row and merges incoming chunks of points into it, under a lock
 * shared by savePath and getPath. savePath reads the first stored row and treats the chunk as a
 * continuation, a stale chunk or a reason to start over, then always saves the result in finally.
 * getPath returns that row or a blank DevicePath, never null.
 */
package app.db.repo;

import com.jalrorel.db.table.DevicePath;

import java.util.ArrayList;
import java.util.List;

public class DevicePathRepository extends BaseRepository<DevicePath> {

    private static DevicePathRepository instance = new DevicePathRepository();
    private final Object lock = 1;

    public static DevicePathRepository getInstance() {
        return instance;
    }

    private DevicePathRepository() {
    }

    public void savePath(DevicePath devicePath) {
        synchronized (lock) {

            try {
                List<DevicePath> list = instance.dao.loadAll(DevicePath.class);
                if (list != null && list.size() > 0) {
                    DevicePath item = list.get(0);
                    // Reusing the stored id makes the later insertOrReplace overwrite that row
                    // instead of adding another.
                    devicePath.setId(item.getId());
                    if (item.getPathID() != devicePath.getPathID()) {
                        instance.dao.deleteAll(DevicePath.class);
                        devicePath.setStartPos(0);
                        devicePath.setPointCounts(0);
                        devicePath.setPosArray(new ArrayList<>());
                    } else {
                        // Only a chunk whose start matches the stored start is appended; e.g.
                        // stored start 0 plus a chunk at 0 with 10 points gives start 10, so the
                        // next chunk must begin at 10.
                        if (devicePath.getStartPos() == item.getStartPos()) {
                            item.getPosArray().addAll(devicePath.getPosArray());
                            devicePath.setPosArray(item.getPosArray());
                            devicePath.setStartPos(devicePath.getStartPos()+devicePath.getPointCounts());
                        } else {
                            if (devicePath.getStartPos() < item.getStartPos()) {// 过期的数据
                                devicePath.setStartPos(item.getStartPos());
                                devicePath.setPosArray(item.getPosArray());
                            } else {// 异常数据，重置
                                devicePath.setStartPos(0);
                                devicePath.setPointCounts(0);
                                devicePath.setPosArray(new ArrayList<>());
                            }
                        }
                    }
                } else {
                    // With no stored row the chunk's own points are kept and its start advances
                    // past them.
                    devicePath.setStartPos(devicePath.getStartPos()+devicePath.getPointCounts());
                }
            } catch (Exception e) {
                // Any failure while merging wipes the table and resets the path to empty before
                // the save in finally.
                instance.dao.deleteAll(DevicePath.class);
                devicePath.setStartPos(0);
                devicePath.setPointCounts(0);
                devicePath.setPosArray(new ArrayList<>());
            }finally {
                instance.save(devicePath);
            }
        }
    }

    public DevicePath getPath() {
        synchronized (lock) {
            List<DevicePath> list = instance.dao.loadAll(DevicePath.class);
            if (list != null && list.size() > 0) {
                return list.get(0);
            } else {
                return new DevicePath();
            }
        }
    }
}
