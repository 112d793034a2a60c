/*
 * Model contract that updates a user's profile from String fields and lists all users.
 */
package app.contract

import com.jess.arms.mvp.IModel
import com.jalrorel.db.table.User
import com.jalrorel.mvp.model.entity.BaseHttpResult
import io.reactivex.Observable

interface UserModel : IModel{
    /**
     * All seven parameters are non-null Strings, so a value must be passed for each one.
     */
    fun updateUserProfile(
        userId: String,
        nickName: String,
        contactNumber: String,
        postcode: String,
        detailedAddress: String,
        pic: String,
        cameraPic: String
    ): Observable<BaseHttpResult<Any>>
    fun queryAllUsers(): Observable<BaseHttpResult<List<User>>>
}
