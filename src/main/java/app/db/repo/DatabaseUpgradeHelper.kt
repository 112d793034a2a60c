/*
 * Migrates the greenDAO schema during upgrades by overriding onUpgrade of the generated open
 * helper.
 */
package app.db.repo

import android.content.Context
import app.storage.prefs.PreferenceStore
import com.jalrorel.db.dao.DaoSchemaMaster
import com.jalrorel.db.dao.DeviceDao
import org.greenrobot.greendao.database.Database

/**
 * 描述:  数据库升级帮助类
 */
class DatabaseUpgradeHelper(context: Context?, name: String?) :
    DaoSchemaMaster.DbOpenHelper(context, name) {
    override fun onUpgrade(db: Database?, oldVersion: Int, newVersion: Int) {
        // A schema at version 10 or older is rebuilt from scratch, and all its stored rows are
        // lost.
        if (oldVersion <= 10) {//如果是10版本以前，则直接删除所有的表，重新创建
            DaoSchemaMaster.dropAllTables(db, true)
            onCreate(db)
        } else {
            // The later checks are separate ifs, so an older schema runs every step it qualifies
            // for. For example, version 11 adds isadmin and ispush, clears the MQTT password pref
            // and recreates Device.
            if (oldVersion <= 11) {
                //USER表新增字段
                db?.execSQL("alter table USER add isadmin int")
            }
            if (oldVersion <= 14) {
                db?.execSQL("alter table USER add ispush int")
            }
            if (oldVersion <= 19) {//清空MQTT登录密码
                PreferenceStore.remove("mqtt_login_password")
            }
            // This runs on every upgrade from above version 10, so the stored Device rows are
            // always discarded.
            DeviceDao.dropTable(db, true)
            DeviceDao.createTable(db, true)
        }
    }
}
