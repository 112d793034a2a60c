/*
 * Singleton that stores Wi-Fi networks newest-first by Time, drops the oldest row once five exist,
 * and looks up a password by network name.
 */
package app.db.repo;

import com.jalrorel.db.dao.DBWifiDao;
import com.jalrorel.db.table.DBWifi;

import java.util.List;

public class WifiRepository extends BaseRepository<DBWifi> {
    private static WifiRepository instance = new WifiRepository();

    public static WifiRepository getInstance() {
        return instance;
    }

    private WifiRepository() {
    }

    public void saveWifi(DBWifi wifi) {
        List<DBWifi> list = instance.dao.queryBuilder(DBWifi.class).orderDesc(DBWifiDao.Properties.Time).list();
        // With five or more rows, the last one in descending Time order, the oldest, is deleted
        // before the new one is saved.
        if (list != null && list.size() >= 5) {
            DBWifi dbWifi=list.get(list.size()-1);
            if (dbWifi !=null){
                instance.delete(dbWifi);
            }
            instance.save(wifi);
        } else {
            instance.save(wifi);
        }
    }

    public String getPassword(String name) {
       DBWifi dbWifi=instance.dao.queryBuilder(DBWifi.class).where(DBWifiDao.Properties.Name.eq(name)).build().unique();
       if (dbWifi!=null){
          return dbWifi.getPassWord();
        }
        // An unknown name yields an empty string, not null.
        return "";
    }

    public List<DBWifi> getAllWifi() {
        List<DBWifi> list =instance.dao.queryBuilder(DBWifi.class).orderDesc(DBWifiDao.Properties.Time).list();
        return list;
    }
}
