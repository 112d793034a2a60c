/*
 * Maps the Device entity to the 28-column DEVICE table for greenDAO. Properties names each column
 * by ordinal, createTable and dropTable run the DDL, the two bindValues overloads write an
 * entity's fields into statement parameters, and readKey and the two readEntity methods rebuild
 * them from a cursor row. Every list uses the same order, so ordinal n is table column n,
 * statement parameter n+1 and cursor column offset+n. The _id column is SQLite's row id, so an
 * entity inserted with a null id receives the id that SQLite assigns.
 */
package com.jalrorel.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.jalrorel.db.table.Device;

/**
 * DAO for table "DEVICE".
 */
public class DeviceDao extends AbstractDao<Device, Long> {

    /**
     * greenDAO reads this constant to name the table, so it must match the name used in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is marked as primary key (fourth argument true). Its column is "_id", and it is
         * a boxed Long so it can be null before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Device_uid = new Property(2, String.class, "device_uid", false, "DEVICE_UID");
        public final static Property Binddevice_id = new Property(3, String.class, "binddevice_id", false, "BINDDEVICE_ID");
        public final static Property Status = new Property(4, String.class, "status", false, "STATUS");
        public final static Property Status_udp = new Property(5, String.class, "status_udp", false, "STATUS_UDP");
        public final static Property Mac = new Property(6, String.class, "mac", false, "MAC");
        public final static Property NickName = new Property(7, String.class, "nickName", false, "NICK_NAME");
        public final static Property VoiceName = new Property(8, String.class, "voiceName", false, "VOICE_NAME");
        /**
         * Primitive fields (long, int, boolean) map to NOT NULL columns and are always bound.
         * String fields and the Long id may be null.
         */
        public final static Property CreateTime = new Property(9, long.class, "createTime", false, "CREATE_TIME");
        public final static Property CreateTime_udp = new Property(10, long.class, "createTime_udp", false, "CREATE_TIME_UDP");
        public final static Property DeviceType = new Property(11, String.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property Device_display_type = new Property(12, String.class, "device_display_type", false, "DEVICE_DISPLAY_TYPE");
        public final static Property SweepTime = new Property(13, int.class, "sweepTime", false, "SWEEP_TIME");
        public final static Property SweepArea = new Property(14, int.class, "sweepArea", false, "SWEEP_AREA");
        public final static Property Version = new Property(15, String.class, "version", false, "VERSION");
        /**
         * SQLite has no boolean type, so IsSweep and IsShowH10 are stored as INTEGER 1 or 0 and
         * read back as nonzero or zero.
         */
        public final static Property IsSweep = new Property(16, boolean.class, "isSweep", false, "IS_SWEEP");
        public final static Property Auth = new Property(17, String.class, "auth", false, "AUTH");
        public final static Property Addr = new Property(18, String.class, "addr", false, "ADDR");
        public final static Property DefaultDevice = new Property(19, String.class, "defaultDevice", false, "DEFAULT_DEVICE");
        public final static Property Device_sn = new Property(20, String.class, "device_sn", false, "DEVICE_SN");
        public final static Property Device_valid_location = new Property(21, String.class, "device_valid_location", false, "DEVICE_VALID_LOCATION");
        public final static Property Device_invalid_location = new Property(22, String.class, "device_invalid_location", false, "DEVICE_INVALID_LOCATION");
        public final static Property IsDeviceWork = new Property(23, int.class, "isDeviceWork", false, "IS_DEVICE_WORK");
        public final static Property Device_mqtt_server = new Property(24, String.class, "device_mqtt_server", false, "DEVICE_MQTT_SERVER");
        public final static Property Device_mqtt_server_port = new Property(25, int.class, "device_mqtt_server_port", false, "DEVICE_MQTT_SERVER_PORT");
        public final static Property Device_mqtt_server_ip = new Property(26, String.class, "device_mqtt_server_ip", false, "DEVICE_MQTT_SERVER_IP");
        /**
         * Ordinal 27 is the last. A new column takes ordinal 28 and must be added at the same
         * position in createTable, both bindValues overloads, both readEntity methods and the
         * positional constructor call in readEntity; SCHEMA_VERSION in DaoSchemaMaster governs
         * when an existing database is upgraded.
         */
        public final static Property IsShowH10 = new Property(27, boolean.class, "isShowH10", false, "IS_SHOW_H10");
    }

    /**
     * Config-only constructor with no session; DaoSession uses the other one.
     */
    public DeviceDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used by DaoSession, which passes a config copy carrying that session's identity scope.
     */
    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing DEVICE table is kept as it is, even if its columns
        // differ from the list below.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as the row id, so inserting
        // NULL there makes SQLite choose the next free id. Only primitive fields get NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DEVICE_UID\" TEXT," + // 2: device_uid
                "\"BINDDEVICE_ID\" TEXT," + // 3: binddevice_id
                "\"STATUS\" TEXT," + // 4: status
                "\"STATUS_UDP\" TEXT," + // 5: status_udp
                "\"MAC\" TEXT," + // 6: mac
                "\"NICK_NAME\" TEXT," + // 7: nickName
                "\"VOICE_NAME\" TEXT," + // 8: voiceName
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 9: createTime
                "\"CREATE_TIME_UDP\" INTEGER NOT NULL ," + // 10: createTime_udp
                "\"DEVICE_TYPE\" TEXT," + // 11: deviceType
                "\"DEVICE_DISPLAY_TYPE\" TEXT," + // 12: device_display_type
                "\"SWEEP_TIME\" INTEGER NOT NULL ," + // 13: sweepTime
                "\"SWEEP_AREA\" INTEGER NOT NULL ," + // 14: sweepArea
                "\"VERSION\" TEXT," + // 15: version
                "\"IS_SWEEP\" INTEGER NOT NULL ," + // 16: isSweep
                "\"AUTH\" TEXT," + // 17: auth
                "\"ADDR\" TEXT," + // 18: addr
                "\"DEFAULT_DEVICE\" TEXT," + // 19: defaultDevice
                "\"DEVICE_SN\" TEXT," + // 20: device_sn
                "\"DEVICE_VALID_LOCATION\" TEXT," + // 21: device_valid_location
                "\"DEVICE_INVALID_LOCATION\" TEXT," + // 22: device_invalid_location
                "\"IS_DEVICE_WORK\" INTEGER NOT NULL ," + // 23: isDeviceWork
                "\"DEVICE_MQTT_SERVER\" TEXT," + // 24: device_mqtt_server
                "\"DEVICE_MQTT_SERVER_PORT\" INTEGER NOT NULL ," + // 25: device_mqtt_server_port
                "\"DEVICE_MQTT_SERVER_IP\" TEXT," + // 26: device_mqtt_server_ip
                "\"IS_SHOW_H10\" INTEGER NOT NULL );"); // 27: isShowH10
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table with all its rows. With ifExists false, the statement fails when the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    /**
     * Fills greenDAO's insert or update statement for one entity. Parameter numbers are 1-based,
     * so each is the property ordinal plus one; for example, Auth at ordinal 17 goes to parameter
     * 18.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // The statement is reused between entities, so old values are cleared first. A null field
        // then stays unbound and is written as NULL rather than keeping the previous entity's
        // value.
        stmt.clearBindings();
        // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the row id, which
        // updateKeyAfterInsert then stores.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String device_uid = entity.getDevice_uid();
        if (device_uid != null) {
            stmt.bindString(3, device_uid);
        }
        String binddevice_id = entity.getBinddevice_id();
        if (binddevice_id != null) {
            stmt.bindString(4, binddevice_id);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }
        String status_udp = entity.getStatus_udp();
        if (status_udp != null) {
            stmt.bindString(6, status_udp);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(7, mac);
        }
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(8, nickName);
        }
        String voiceName = entity.getVoiceName();
        if (voiceName != null) {
            stmt.bindString(9, voiceName);
        }
        // createTime and createTime_udp are primitive longs, bound as they are, never NULL.
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getCreateTime_udp());
        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(12, deviceType);
        }
        String device_display_type = entity.getDevice_display_type();
        if (device_display_type != null) {
            stmt.bindString(13, device_display_type);
        }
        stmt.bindLong(14, entity.getSweepTime());
        stmt.bindLong(15, entity.getSweepArea());
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(16, version);
        }
        // true binds 1 and false binds 0, matching the != 0 test used when the row is read back.
        stmt.bindLong(17, entity.getIsSweep() ? 1L: 0L);
        String auth = entity.getAuth();
        if (auth != null) {
            stmt.bindString(18, auth);
        }
        String addr = entity.getAddr();
        if (addr != null) {
            stmt.bindString(19, addr);
        }
        String defaultDevice = entity.getDefaultDevice();
        if (defaultDevice != null) {
            stmt.bindString(20, defaultDevice);
        }
        String device_sn = entity.getDevice_sn();
        if (device_sn != null) {
            stmt.bindString(21, device_sn);
        }
        String device_valid_location = entity.getDevice_valid_location();
        if (device_valid_location != null) {
            stmt.bindString(22, device_valid_location);
        }
        String device_invalid_location = entity.getDevice_invalid_location();
        if (device_invalid_location != null) {
            stmt.bindString(23, device_invalid_location);
        }
        // isDeviceWork and, further down, device_mqtt_server_port are ints widened to long for
        // bindLong.
        stmt.bindLong(24, entity.getIsDeviceWork());
        String device_mqtt_server = entity.getDevice_mqtt_server();
        if (device_mqtt_server != null) {
            stmt.bindString(25, device_mqtt_server);
        }
        stmt.bindLong(26, entity.getDevice_mqtt_server_port());
        String device_mqtt_server_ip = entity.getDevice_mqtt_server_ip();
        if (device_mqtt_server_ip != null) {
            stmt.bindString(27, device_mqtt_server_ip);
        }
        // Parameter 28 is the last one and matches ordinal 27.
        stmt.bindLong(28, entity.getIsShowH10() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload, for greenDAO's path that works on a plain
     * Android SQLiteStatement. Both overloads must bind the same values to the same parameters.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String device_uid = entity.getDevice_uid();
        if (device_uid != null) {
            stmt.bindString(3, device_uid);
        }
        String binddevice_id = entity.getBinddevice_id();
        if (binddevice_id != null) {
            stmt.bindString(4, binddevice_id);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }
        String status_udp = entity.getStatus_udp();
        if (status_udp != null) {
            stmt.bindString(6, status_udp);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(7, mac);
        }
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(8, nickName);
        }
        String voiceName = entity.getVoiceName();
        if (voiceName != null) {
            stmt.bindString(9, voiceName);
        }
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getCreateTime_udp());
        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(12, deviceType);
        }
        String device_display_type = entity.getDevice_display_type();
        if (device_display_type != null) {
            stmt.bindString(13, device_display_type);
        }
        stmt.bindLong(14, entity.getSweepTime());
        stmt.bindLong(15, entity.getSweepArea());
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(16, version);
        }
        stmt.bindLong(17, entity.getIsSweep() ? 1L: 0L);
        String auth = entity.getAuth();
        if (auth != null) {
            stmt.bindString(18, auth);
        }
        String addr = entity.getAddr();
        if (addr != null) {
            stmt.bindString(19, addr);
        }
        String defaultDevice = entity.getDefaultDevice();
        if (defaultDevice != null) {
            stmt.bindString(20, defaultDevice);
        }
        String device_sn = entity.getDevice_sn();
        if (device_sn != null) {
            stmt.bindString(21, device_sn);
        }
        String device_valid_location = entity.getDevice_valid_location();
        if (device_valid_location != null) {
            stmt.bindString(22, device_valid_location);
        }
        String device_invalid_location = entity.getDevice_invalid_location();
        if (device_invalid_location != null) {
            stmt.bindString(23, device_invalid_location);
        }
        stmt.bindLong(24, entity.getIsDeviceWork());
        String device_mqtt_server = entity.getDevice_mqtt_server();
        if (device_mqtt_server != null) {
            stmt.bindString(25, device_mqtt_server);
        }
        stmt.bindLong(26, entity.getDevice_mqtt_server_port());
        String device_mqtt_server_ip = entity.getDevice_mqtt_server_ip();
        if (device_mqtt_server_ip != null) {
            stmt.bindString(27, device_mqtt_server_ip);
        }
        stmt.bindLong(28, entity.getIsShowH10() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row: 0 for a plain query on
        // DEVICE, and larger when other columns come first. A NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull and become null; NOT NULL columns are read
        // directly. The arguments go by position, so their order must match the Device
        // constructor's parameters.
        Device entity = new Device( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // device_uid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // binddevice_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // status_udp
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mac
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nickName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // voiceName
            cursor.getLong(offset + 9), // createTime
            cursor.getLong(offset + 10), // createTime_udp
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // deviceType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // device_display_type
            cursor.getInt(offset + 13), // sweepTime
            cursor.getInt(offset + 14), // sweepArea
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // version
            cursor.getShort(offset + 16) != 0, // isSweep
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // auth
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // addr
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // defaultDevice
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // device_sn
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // device_valid_location
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // device_invalid_location
            cursor.getInt(offset + 23), // isDeviceWork
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // device_mqtt_server
            cursor.getInt(offset + 25), // device_mqtt_server_port
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // device_mqtt_server_ip
            cursor.getShort(offset + 27) != 0 // isShowH10
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // Overwrites every field of an entity already in memory from the row, in the same column
        // order, for example when greenDAO refreshes it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDevice_uid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBinddevice_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus_udp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMac(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNickName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVoiceName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreateTime(cursor.getLong(offset + 9));
        entity.setCreateTime_udp(cursor.getLong(offset + 10));
        entity.setDeviceType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDevice_display_type(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSweepTime(cursor.getInt(offset + 13));
        entity.setSweepArea(cursor.getInt(offset + 14));
        entity.setVersion(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // getShort(...) != 0 turns the stored 1 or 0 back into true or false. For example, an
        // isSweep of true written as 1 reads back as true.
        entity.setIsSweep(cursor.getShort(offset + 16) != 0);
        entity.setAuth(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAddr(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDefaultDevice(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDevice_sn(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDevice_valid_location(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDevice_invalid_location(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setIsDeviceWork(cursor.getInt(offset + 23));
        entity.setDevice_mqtt_server(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDevice_mqtt_server_port(cursor.getInt(offset + 25));
        entity.setDevice_mqtt_server_ip(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setIsShowH10(cursor.getShort(offset + 27) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Device entity, long rowId) {
        // Because _id is the SQLite row id, the rowId from the insert is both stored on the entity
        // and returned as the key. For example, a Device inserted with a null id that lands in row
        // 12 has getId() equal to 12 afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Device entity) {
        // A null entity gives a null key. An entity that has not been inserted also gives null,
        // because its id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Device entity) {
        // Reads entity.getId() directly, so entity must not be null. false means the entity has no
        // row id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO change entity objects in place, both by refreshing them through
        // readEntity(cursor, entity, offset) and by setting the id in updateKeyAfterInsert.
        return true;
    }
}
