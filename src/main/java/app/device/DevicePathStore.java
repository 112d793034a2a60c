/*
 * Serializes saving and loading a DevicePath through DevicePathRepository by guarding both with
 * one shared static lock. A load that throws is printed and answered with a new empty DevicePath
 * instead of failing.
 */
package app.device;

import app.db.repo.DevicePathRepository;

import com.jalrorel.db.table.DevicePath;

public class DevicePathStore {

    public static Object lock = 1;

    public static void save(DevicePath info) {
        synchronized (lock) {
            DevicePathRepository.getInstance().savePath(info);
        }
    }

    public static DevicePath load() {
        DevicePath path;
        synchronized (lock) {
            try {
                path = DevicePathRepository.getInstance().getPath();
            } catch (Exception e) {
                e.printStackTrace();
                return new DevicePath();
            }
        }
        return path;
    }

}
