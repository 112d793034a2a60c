/*
 * Opens a fresh database through DatabaseUpgradeHelper and hands the session to DeviceUtils and to
 * DeviceRepository, then feeds DeviceManager.syncDevices a server answer with two robots. The test
 * checks that both robots are stored, that the one flagged as default has its id saved under
 * default_device_id and comes back from getDefaultDevice, and that the other keeps its flag of
 * "0".
 */
package app.db.repo;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.device.DeviceManager;
import app.device.util.DeviceUtils;
import app.storage.prefs.PreferenceStore;

import com.jalrorel.db.dao.DaoSchemaMaster;
import com.jalrorel.db.table.Device;
import com.jalrorel.mvp.model.entity.BaseHttpResult;
import com.jalrorel.mvp.model.entity.QueryDevicesEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

/** The robots table (DEVICE) synced from the server's device list, on a real SQLite database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceTableTest {

    @Before
    public void openDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        // Hawk is set up, without encryption, before the sync stores the default robot's id
        // through PreferenceStore.
        Hawk.init(app).setEncryption(new NoEncryption()).build();
        DeviceUtils.setDeviceDao(new DaoSchemaMaster(new DatabaseUpgradeHelper(app, "devices.db").getWritableDb()).newSession());
        // The repository read the session once, when its class was loaded by an earlier test.
        DeviceRepository.getInstance().dao = DeviceUtils.deviceDao;
    }

    @Test
    public void syncKeepsAndReportsTheDefaultRobot() {
        BaseHttpResult<List<QueryDevicesEntity>> answer = new BaseHttpResult<>();
        List<QueryDevicesEntity> robots = new ArrayList<>();
        robots.add(robot(7, "AA:01", "0"));
        // Robot 9 is the only one flagged "1", so it must become the default.
        robots.add(robot(9, "AA:02", "1"));
        answer.setDatas(robots);

        DeviceManager.Companion.syncDevices(answer, true);

        List<Device> stored = DeviceManager.Companion.getAllDevices();
        assertEquals(2, stored.size());
        // The id is stored as a Long, so the expected value is boxed the same way; an Integer 9
        // would not be equal.
        assertEquals(Long.valueOf(9L), PreferenceStore.get("default_device_id"));
        Device byDefault = DeviceManager.Companion.getDefaultDevice();
        assertEquals("AA:02", byDefault.getMac());
        assertEquals("1", byDefault.getDefaultDevice());
        assertEquals("0", DeviceManager.Companion.getDeviceById(7L).getDefaultDevice());
    }

    private static QueryDevicesEntity robot(int id, String mac, String isDefault) {
        QueryDevicesEntity robot = new QueryDevicesEntity();
        robot.setDevice_id(id);
        robot.setDevice_macaddress(mac);
        robot.setBinddevice_id(String.valueOf(id));
        robot.setUser_defaultdevice(isDefault);
        return robot;
    }
}
