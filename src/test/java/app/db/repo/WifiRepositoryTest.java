/*
 * Opens a fresh database through DatabaseUpgradeHelper, points DeviceUtils and WifiRepository at
 * its session, then saves six networks and checks that the repository keeps only the five latest,
 * newest first.
 */
package app.db.repo;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.device.util.DeviceUtils;

import com.jalrorel.db.dao.DaoSchemaMaster;
import com.jalrorel.db.table.DBWifi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The saved Wi-Fi networks (table DBWIFI) on a real SQLite database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiRepositoryTest {

    @Before
    public void openDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceUtils.setDeviceDao(new DaoSchemaMaster(new DatabaseUpgradeHelper(app, "wifi.db").getWritableDb()).newSession());
        // The repository read the session once, when its class was loaded by an earlier test.
        WifiRepository.getInstance().dao = DeviceUtils.deviceDao;
    }

    @Test
    public void keepsTheLastFiveNetworks() {
        // Six saves, one more than are kept, so net1 must be dropped.
        for (int i = 1; i <= 6; i++) {
            WifiRepository.getInstance().saveWifi(new DBWifi("net" + i, "pass" + i, i));
        }
        List<String> names = new ArrayList<>();
        for (DBWifi wifi : WifiRepository.getInstance().getAllWifi()) {
            names.add(wifi.getName());
        }
        // Newest first: net6 was saved last.
        assertEquals(Arrays.asList("net6", "net5", "net4", "net3", "net2"), names);
        assertEquals("pass4", WifiRepository.getInstance().getPassword("net4"));
        // A name that is no longer stored yields an empty string, not null.
        assertEquals("", WifiRepository.getInstance().getPassword("net1"));
    }
}
