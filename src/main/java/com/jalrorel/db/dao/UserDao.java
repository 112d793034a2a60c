/*
 * Maps User objects to the fifteen-column USER table for greenDAO's AbstractDao. bindValues copies
 * an entity into a prepared statement, giving parameter n the field whose Properties ordinal is
 * n-1. readKey and the two readEntity methods read the same fields back from a cursor, starting at
 * a given column offset. The key and the twelve String columns may be NULL and are skipped when
 * null, while ISADMIN and ISPUSH are NOT NULL and always bound. Adding or moving a column means
 * changing createTable, Properties, both bindValues overloads and both readEntity methods
 * together.
 */
package com.jalrorel.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.jalrorel.db.table.User;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key lives in "_id", which createTable makes INTEGER PRIMARY KEY, an alias of
         * SQLite's rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals 1 to 12 are the nullable TEXT columns, bound at parameters 2 to 13.
         */
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Mobile = new Property(2, String.class, "mobile", false, "MOBILE");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property RealName = new Property(5, String.class, "realName", false, "REAL_NAME");
        public final static Property Province = new Property(6, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(7, String.class, "city", false, "CITY");
        public final static Property District = new Property(8, String.class, "district", false, "DISTRICT");
        public final static Property Detail = new Property(9, String.class, "detail", false, "DETAIL");
        public final static Property MobileAdr = new Property(10, String.class, "mobileAdr", false, "MOBILE_ADR");
        public final static Property HeadImg = new Property(11, String.class, "headImg", false, "HEAD_IMG");
        public final static Property AddressId = new Property(12, String.class, "addressId", false, "ADDRESS_ID");
        /**
         * Ordinals 13 and 14 are the only primitive properties; their columns are NOT NULL, and a
         * User made with the no-argument constructor stores 0 in both.
         */
        public final static Property Isadmin = new Property(13, int.class, "isadmin", false, "ISADMIN");
        public final static Property Ispush = new Property(14, int.class, "ispush", false, "ISPUSH");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is empty when ifNotExists is false, so calling again on the same database
        // fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the cursor positions used in readEntity: relative to the offset,
        // "_id" is column 0 and ISPUSH is column 14.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"MOBILE\" TEXT," + // 2: mobile
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"NAME\" TEXT," + // 4: name
                "\"REAL_NAME\" TEXT," + // 5: realName
                "\"PROVINCE\" TEXT," + // 6: province
                "\"CITY\" TEXT," + // 7: city
                "\"DISTRICT\" TEXT," + // 8: district
                "\"DETAIL\" TEXT," + // 9: detail
                "\"MOBILE_ADR\" TEXT," + // 10: mobileAdr
                "\"HEAD_IMG\" TEXT," + // 11: headImg
                "\"ADDRESS_ID\" TEXT," + // 12: addressId
                "\"ISADMIN\" INTEGER NOT NULL ," + // 13: isadmin
                "\"ISPUSH\" INTEGER NOT NULL );"); // 14: ispush
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing first matters because each null field skipped below must end up NULL rather
        // than keep the value bound for the previously saved entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // An unbound id means NULL for the INTEGER PRIMARY KEY column, so SQLite picks a new
        // rowid, which updateKeyAfterInsert then writes into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        // Every String field follows the same rule: it is bound only when non-null, at its ordinal
        // plus one; for example addressId, ordinal 12, goes to parameter 13.
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(3, mobile);
        }
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(6, realName);
        }
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(7, province);
        }
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(8, city);
        }
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(9, district);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(10, detail);
        }
        String mobileAdr = entity.getMobileAdr();
        if (mobileAdr != null) {
            stmt.bindString(11, mobileAdr);
        }
        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(12, headImg);
        }
        String addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindString(13, addressId);
        }
        // The two ints are always bound, which satisfies the NOT NULL constraint on ISADMIN and
        // ISPUSH.
        stmt.bindLong(14, entity.getIsadmin());
        stmt.bindLong(15, entity.getIspush());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Variant for Android's SQLiteStatement; its field-to-parameter mapping must match the
        // DatabaseStatement overload exactly.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(3, mobile);
        }
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(6, realName);
        }
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(7, province);
        }
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(8, city);
        }
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(9, district);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(10, detail);
        }
        String mobileAdr = entity.getMobileAdr();
        if (mobileAdr != null) {
            stmt.bindString(11, mobileAdr);
        }
        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(12, headImg);
        }
        String addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindString(13, addressId);
        }
        stmt.bindLong(14, entity.getIsadmin());
        stmt.bindLong(15, entity.getIspush());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; the isNull check keeps a NULL key as null instead of turning
        // it into a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Builds a new User through the fifteen-argument constructor, whose parameter order
        // matches the column order; with offset 0, uid comes from column 1 and ispush from column
        // 14.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mobile
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // realName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // province
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // city
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // district
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // detail
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mobileAdr
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // headImg
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // addressId
            cursor.getInt(offset + 13), // isadmin
            cursor.getInt(offset + 14) // ispush
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites all fifteen fields of an existing User in place, so a field that is NULL in
        // the row is reset to null rather than kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMobile(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRealName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProvince(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCity(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDistrict(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDetail(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMobileAdr(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setHeadImg(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAddressId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsadmin(cursor.getInt(offset + 13));
        entity.setIspush(cursor.getInt(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // rowId equals the new _id because that column aliases the rowid; storing it makes hasKey
        // return true from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // Decides by id alone: a User whose id was never set and not yet assigned by an insert
        // reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True fits updateKeyAfterInsert and the three-argument readEntity, which both change an
        // existing User.
        return true;
    }
}
