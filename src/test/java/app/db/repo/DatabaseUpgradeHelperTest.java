/*
 * Writes a database file in an older schema with a plain SQLiteOpenHelper at a given version, then
 * opens the same file through DatabaseUpgradeHelper and checks what is left. Before each test Hawk
 * is set up without encryption and a login password is stored, so the tests can also see whether
 * the upgrade removes it. Version 11 keeps the user row, gains writable isadmin and ispush
 * columns, empties DEVICE and removes the password; version 10 is rebuilt with no users and keeps
 * the password.
 */
package app.db.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.storage.prefs.PreferenceStore;

import com.jalrorel.db.dao.DBWifiDao;
import com.jalrorel.db.dao.DaoSchemaMaster;
import com.jalrorel.db.dao.DaoSession;
import com.jalrorel.db.dao.DeviceDao;
import com.jalrorel.db.dao.DevicePathDao;
import com.jalrorel.db.table.Device;
import com.jalrorel.db.table.User;

import java.util.List;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

/** DatabaseUpgradeHelper on a database file left by an older app version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseUpgradeHelperTest {

    private static final String DB = "old.db";

    private Application app;

    @Before
    public void initPreferences() {
        app = RuntimeEnvironment.getApplication();
        Hawk.init(app).setEncryption(new NoEncryption()).build();
        PreferenceStore.put("mqtt_login_password", "secret");
    }

    @Test
    public void version11GainsTheUserColumnsKeepsTheUserAndEmptiesTheDeviceTable() {
        writeOldDatabase(11);

        DaoSession session = openWithHelper();

        List<User> users = session.getUserDao().loadAll();
        assertEquals(1, users.size());
        assertEquals("13800000000", users.get(0).getMobile());
        // The added column reads 0 on the row that existed before the upgrade.
        assertEquals(0, users.get(0).getIsadmin());
        User user = users.get(0);
        user.setIsadmin(1);
        user.setIspush(1);
        session.insertOrReplace(user);
        // detachAll clears greenDAO's entity cache, so the next loadAll reads ispush back from the
        // database rather than returning the object just saved.
        session.getUserDao().detachAll();
        assertEquals(1, session.getUserDao().loadAll().get(0).getIspush());
        assertEquals(0, session.loadAll(Device.class).size());
        assertNull(PreferenceStore.get("mqtt_login_password"));
    }

    @Test
    public void version10IsRebuiltEmpty() {
        writeOldDatabase(10);

        DaoSession session = openWithHelper();

        assertEquals(0, session.getUserDao().loadAll().size());
        assertEquals("secret", PreferenceStore.get("mqtt_login_password"));
    }

    private DaoSession openWithHelper() {
        // getWritableDb opens the file that writeOldDatabase left, so any upgrade from its version
        // runs before the session exists.
        return new DaoSchemaMaster(new DatabaseUpgradeHelper(app, DB).getWritableDb()).newSession();
    }

    /** The schema before the USER columns isadmin and ispush, with one user and one robot. */
    private void writeOldDatabase(int version) {
        // The version given here is stored in the file and is the only thing that differs between
        // the two tests.
        SQLiteOpenHelper old = new SQLiteOpenHelper(app, DB, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                StandardDatabase database = new StandardDatabase(db);
                DeviceDao.createTable(database, false);
                DBWifiDao.createTable(database, false);
                DevicePathDao.createTable(database, false);
                db.execSQL("CREATE TABLE \"USER\" (\"_id\" INTEGER PRIMARY KEY ,\"UID\" TEXT,\"MOBILE\" TEXT,"
                        + "\"NICK_NAME\" TEXT,\"NAME\" TEXT,\"REAL_NAME\" TEXT,\"PROVINCE\" TEXT,\"CITY\" TEXT,"
                        + "\"DISTRICT\" TEXT,\"DETAIL\" TEXT,\"MOBILE_ADR\" TEXT,\"HEAD_IMG\" TEXT,\"ADDRESS_ID\" TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase db = old.getWritableDatabase();
        ContentValues user = new ContentValues();
        user.put("UID", "u1");
        user.put("MOBILE", "13800000000");
        db.insert("USER", null, user);
        ContentValues device = new ContentValues();
        device.put("MAC", "AA:BB");
        device.put("CREATE_TIME", 0);
        device.put("CREATE_TIME_UDP", 0);
        device.put("SWEEP_TIME", 0);
        device.put("SWEEP_AREA", 0);
        device.put("IS_SWEEP", 0);
        device.put("IS_DEVICE_WORK", 1);
        device.put("DEVICE_MQTT_SERVER_PORT", 1883);
        device.put("IS_SHOW_H10", 0);
        // A robot row is stored so that an empty DEVICE table after the upgrade shows the table
        // was cleared, not that it was never filled.
        db.insert("DEVICE", null, device);
        // Closing lets the upgrade helper open the same file afresh.
        old.close();
    }
}
