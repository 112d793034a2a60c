/*
 * Builds one session over the database. For each of the four tables, it copies the master's
 * DaoConfig, gives the copy an identity scope of the requested type, creates the DAO on it, and
 * registers the DAO under its entity class so the session's generic methods can find it. Of the
 * four DAOs, only the user DAO has a getter here.
 */
package com.jalrorel.db.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.jalrorel.db.table.DBWifi;
import com.jalrorel.db.table.Device;
import com.jalrorel.db.table.DevicePath;
import com.jalrorel.db.table.User;

/**
 * One session over the app's database: a DAO per table, each with its own identity scope, so a
 * row loaded twice in one session is the same object.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies, so setting their identity scope leaves the master's configs and other
     * sessions untouched.
     */
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig dBWifiDaoConfig;
    private final DaoConfig devicePathDaoConfig;
    private final DaoConfig userDaoConfig;

    private final DeviceDao deviceDao;
    private final DBWifiDao dBWifiDao;
    private final DevicePathDao devicePathDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class the master never registered, and clone would then
        // throw. DaoSchemaMaster registers all four.
        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        // With IdentityScopeType.Session, a row loaded twice in this session yields one object.
        // IdentityScopeType.None keeps no such cache.
        deviceDaoConfig.initIdentityScope(type);

        dBWifiDaoConfig = daoConfigMap.get(DBWifiDao.class).clone();
        dBWifiDaoConfig.initIdentityScope(type);

        devicePathDaoConfig = daoConfigMap.get(DevicePathDao.class).clone();
        devicePathDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // The DAOs are created only after all configs are ready, and each receives this session.
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        dBWifiDao = new DBWifiDao(dBWifiDaoConfig, this);
        devicePathDao = new DevicePathDao(devicePathDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Maps each entity class to its DAO. A class left out here cannot be used with the
        // session's generic insert, load or delete.
        registerDao(Device.class, deviceDao);
        registerDao(DBWifi.class, dBWifiDao);
        registerDao(DevicePath.class, devicePathDao);
        registerDao(User.class, userDao);
    }

    public UserDao getUserDao() {
        return userDao;
    }
}
