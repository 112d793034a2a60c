/*
 * Singleton repository for Device rows keyed by MAC address: saving reuses the id of a row with
 * the same MAC so that row is replaced.
 */
package app.db.repo;

import com.jalrorel.db.dao.DeviceDao;
import com.jalrorel.db.table.Device;

public class DeviceRepository extends BaseRepository<Device> {

    private static DeviceRepository instance = new DeviceRepository();

    public static DeviceRepository getInstance() {
        return instance;
    }

    private DeviceRepository() {
    }

    public void saveDevice(Device device) {
        Device unDevice = instance.dao.queryBuilder(Device.class).where(DeviceDao.Properties.Mac.eq(device.getMac())).build().unique();
        if (unDevice != null) {
            device.setId(unDevice.getId());
        }
        instance.save(device);
    }

    public Device findByMac(String mac) {
        Device device = new Device();
        try {
            // If the query throws, the blank Device made above is returned; if nothing matches,
            // the query's null result is returned.
            device = instance.dao.queryBuilder(Device.class).where(DeviceDao.Properties.Mac.eq(mac)).build().unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device;
    }
}
