/*
 * Converts between DevicePath objects and rows of the DEVICE_PATH table for greenDAO's
 * AbstractDao, which calls these hooks during insert, load and refresh. bindValues writes each
 * field into a numbered statement parameter, and readKey and readEntity read the same fields back
 * from a cursor by column position. The column order in createTable, the Properties ordinals, the
 * bind indexes (ordinal plus one) and the cursor offsets must all agree, so a new column goes at
 * the same position in all four. posArray is stored as one TEXT value through posArrayConverter.
 */
package com.jalrorel.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import java.util.List;
import app.db.convert.IntListConverter;

import com.jalrorel.db.table.DevicePath;

/**
 * DAO for table "DEVICE_PATH".
 */
public class DevicePathDao extends AbstractDao<DevicePath, Long> {

    public static final String TABLENAME = "DEVICE_PATH";

    /**
     * Properties of entity DevicePath.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is stored in "_id", which createTable declares INTEGER PRIMARY KEY, so SQLite
         * uses it as the rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PathID = new Property(1, int.class, "pathID", false, "PATH_ID");
        public final static Property StartPos = new Property(2, int.class, "startPos", false, "START_POS");
        public final static Property PointCounts = new Property(3, int.class, "pointCounts", false, "POINT_COUNTS");
        public final static Property TotalPoints = new Property(4, int.class, "totalPoints", false, "TOTAL_POINTS");
        /**
         * Typed String because the column holds the converter's text form, while the entity field
         * is a List<List<Integer>>.
         */
        public final static Property PosArray = new Property(5, String.class, "posArray", false, "POS_ARRAY");
    }

    /**
     * Works in both directions: bindValues turns the list into text, and both readEntity methods
     * turn non-null text back into a list.
     */
    private final IntListConverter posArrayConverter = new IntListConverter();

    public DevicePathDao(DaoConfig config) {
        super(config);
    }

    public DevicePathDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the CREATE fails on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_PATH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PATH_ID\" INTEGER NOT NULL ," + // 1: pathID
                "\"START_POS\" INTEGER NOT NULL ," + // 2: startPos
                "\"POINT_COUNTS\" INTEGER NOT NULL ," + // 3: pointCounts
                "\"TOTAL_POINTS\" INTEGER NOT NULL ," + // 4: totalPoints
                "\"POS_ARRAY\" TEXT);"); // 5: posArray
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_PATH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DevicePath entity) {
        // Statements are reused across entities, so clearing first makes every parameter skipped
        // below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPathID());
        stmt.bindLong(3, entity.getStartPos());
        stmt.bindLong(4, entity.getPointCounts());
        stmt.bindLong(5, entity.getTotalPoints());
        List<List<Integer>> posArray = entity.getPosArray();
        // A null list leaves POS_ARRAY NULL without calling the converter, and the readEntity
        // methods map that NULL back to null.
        if (posArray != null) {
            stmt.bindString(6, posArrayConverter.convertToDatabaseValue(posArray));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DevicePath entity) {
        // Binds the same way as the DatabaseStatement overload, but for Android's statement type;
        // the two must stay identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPathID());
        stmt.bindLong(3, entity.getStartPos());
        stmt.bindLong(4, entity.getPointCounts());
        stmt.bindLong(5, entity.getTotalPoints());
        List<List<Integer>> posArray = entity.getPosArray();
        if (posArray != null) {
            stmt.bindString(6, posArrayConverter.convertToDatabaseValue(posArray));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor; with offset 3, the key is read
        // from column 3 and POS_ARRAY from column 8.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DevicePath readEntity(Cursor cursor, int offset) {
        DevicePath entity = new DevicePath( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // pathID
            cursor.getInt(offset + 2), // startPos
            cursor.getInt(offset + 3), // pointCounts
            cursor.getInt(offset + 4), // totalPoints
            cursor.isNull(offset + 5) ? null : posArrayConverter.convertToEntityProperty(cursor.getString(offset + 5)) // posArray
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DevicePath entity, int offset) {
        // Overwrites every field of an existing object in place, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPathID(cursor.getInt(offset + 1));
        entity.setStartPos(cursor.getInt(offset + 2));
        entity.setPointCounts(cursor.getInt(offset + 3));
        entity.setTotalPoints(cursor.getInt(offset + 4));
        entity.setPosArray(cursor.isNull(offset + 5) ? null : posArrayConverter.convertToEntityProperty(cursor.getString(offset + 5)));
    }

    @Override
    protected final Long updateKeyAfterInsert(DevicePath entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, rowId equals _id, so storing it lets later updates
        // and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DevicePath entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DevicePath entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True fits updateKeyAfterInsert and the three-argument readEntity, which both write into
        // an existing DevicePath.
        return true;
    }
}
