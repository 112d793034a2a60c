/*
 * Maps the DBWifi entity (network name, password, time) to the DBWIFI table for greenDAO.
 * Properties names the columns by ordinal, createTable and dropTable run the DDL, bindValues
 * writes an entity into statement parameters, and readKey and readEntity read it back. In every
 * method, ordinal n is table column n, statement parameter n+1 and cursor column offset+n.
 */
package com.jalrorel.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.jalrorel.db.table.DBWifi;

/**
 * DAO for table "DBWIFI". The network name is the key, so saving a network again replaces its row.
 */
public class DBWifiDao extends AbstractDao<DBWifi, String> {

    /**
     * greenDAO reads this constant to name the table, so it must match the name used in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "DBWIFI";

    /**
     * Properties of entity DBWifi.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Name is the primary key (fourth argument true). Because it is a String, the app supplies
         * the key rather than SQLite.
         */
        public final static Property Name = new Property(0, String.class, "name", true, "NAME");
        public final static Property PassWord = new Property(1, String.class, "passWord", false, "PASS_WORD");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
    }

    public DBWifiDao(DaoConfig config) {
        super(config);
    }

    public DBWifiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing DBWIFI table is kept unchanged, even if its columns
        // differ.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PASS_WORD may be NULL. TIME is NOT NULL because time is a primitive long that always has
        // a value.
        db.execSQL("CREATE TABLE " + constraint + "\"DBWIFI\" (" + //
                "\"NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: name
                "\"PASS_WORD\" TEXT," + // 1: passWord
                "\"TIME\" INTEGER NOT NULL );"); // 2: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBWIFI\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBWifi entity) {
        // The statement is reused between entities, so clearing first makes an unbound null
        // password go in as NULL instead of the previous entity's value.
        stmt.clearBindings();
        String name = entity.getName();
        // A null name stays unbound and becomes NULL, which the NOT NULL primary key rejects, so
        // every saved entity needs a name.
        if (name != null) {
            stmt.bindString(1, name);
        }
        String passWord = entity.getPassWord();
        if (passWord != null) {
            stmt.bindString(2, passWord);
        }
        // time is always bound. For example, an entity with name "home", a null password and time
        // 5 binds "home" to 1, nothing to 2 and 5 to 3.
        stmt.bindLong(3, entity.getTime());
    }

    /**
     * Same bindings for the plain SQLiteStatement path. The two overloads must bind the same
     * values to the same parameters.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBWifi entity) {
        stmt.clearBindings();
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        String passWord = entity.getPassWord();
        if (passWord != null) {
            stmt.bindString(2, passWord);
        }
        stmt.bindLong(3, entity.getTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DBWifi readEntity(Cursor cursor, int offset) {
        // Values are passed by position to the DBWifi constructor in this order: name, password,
        // time.
        DBWifi entity = new DBWifi( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // passWord
            cursor.getLong(offset + 2) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBWifi entity, int offset) {
        // Overwrites the fields of an entity already held in memory, for example when greenDAO
        // refreshes it.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPassWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
    }

    /**
     * The key is the name, not the SQLite row id, so rowId is ignored and the entity is left as it
     * is.
     */
    @Override
    protected final String updateKeyAfterInsert(DBWifi entity, long rowId) {
        return entity.getName();
    }

    @Override
    public String getKey(DBWifi entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getName();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBWifi entity) {
        // Dereferences entity, so it must not be null here.
        return entity.getName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
