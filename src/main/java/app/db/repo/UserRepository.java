/*
 * Singleton giving the first stored User; an empty table logs an error and returns a new blank
 * User instead of null.
 */
package app.db.repo;

import app.log.Logger;

import com.jalrorel.db.table.User;

import java.util.List;

public class UserRepository extends BaseRepository<User> {
    private static final UserRepository instance = new UserRepository();

    private UserRepository() {
    }

    public static UserRepository getInstance() {
        return instance;
    }


    public User getUser() {
        List<User> list = dao.getUserDao().loadAll();
        if (list.size() > 0) {
            return list.get(0);
        } else {
            Logger.error("用户数据为空");
            return new User();
        }

    }
}
