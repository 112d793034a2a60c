package app.db.repo;

import app.device.util.DeviceUtils;

import com.jalrorel.db.dao.DaoSession;

import java.util.List;

public abstract class BaseRepository<T> {

    /**
     * Read once, when the repository is built. The singleton subclasses are built at class load,
     * so a later change to DeviceUtils.deviceDao is not seen.
     */
    protected DaoSession dao = DeviceUtils.deviceDao;

    /**
     * 删除表中所有内容。
     *
     * @param cls 传入表所对应的Model类。
     * @return 是否删除结果。true：成功；false：失败。
     */
    public boolean deleteAll(Class cls) {
        // Errors are only printed; false is the only sign of failure.
        boolean result = false;
        try {
            dao.deleteAll(cls);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存表中的数据。
     *
     * @param t 该表所对应的Model类的实例。
     * @return 是否保存结果。true：成功；false：失败。
     */
    public boolean save(T t) {
        boolean result = false;
        try {
            // Overwrites any row with the same primary key. A row id of -1 counts as failure.
            result = dao.insertOrReplace(t) != -1L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除表中的数据。
     *
     * @param t 表中的实体类。
     */
    public void delete(T t) {
        try {
            dao.delete(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回表中所有数据。
     *
     * @param cls 表对应的实体类。
     * @return 表中所有数据。
     */
    public List<T> loadAll2(Class cls) {
        // Gives null on failure, which differs from an empty table.
        List<T> result = null;
        try {
            result = dao.getDao(cls).loadAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 返回表中第{@param key}条数据。
     *
     * @param key 第{@param key}条数据
     * @param cls 表对应的实体类。
     * @return 第{@param key}条数据
     */
    public T findByRowId(long key, Class cls) {
        // Unlike the other methods, exceptions propagate from here.
        return (T) dao.getDao(cls).loadByRowId(key);
    }
}
