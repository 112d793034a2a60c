package com.jalrorel.db.dao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app's database schema: the tables DEVICE, DBWIFI, DEVICE_PATH and USER, and the
 * sessions over them.
 */
public class DaoSchemaMaster extends AbstractDaoMaster {
    /**
     * The upgrade steps in DatabaseUpgradeHelper go up to version 19, so the schema is version 20.
     */
    public static final int SCHEMA_VERSION = 20;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DeviceDao.createTable(db, ifNotExists);
        DBWifiDao.createTable(db, ifNotExists);
        DevicePathDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DeviceDao.dropTable(db, ifExists);
        DBWifiDao.dropTable(db, ifExists);
        DevicePathDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
    }

    public DaoSchemaMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(DBWifiDao.class);
        registerDaoClass(DevicePathDao.class);
        registerDaoClass(UserDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}; a subclass
     * says how to upgrade.
     */
    public static abstract class DbOpenHelper extends DatabaseOpenHelper {
        public DbOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
}
