/*
 * Model contract for users: the user list for a device id, a nickname and sex update, and an
 * avatar multipart upload that returns a String.
 */
package app.contract

import com.jess.arms.mvp.IModel
import com.jalrorel.db.table.User
import com.jalrorel.mvp.model.entity.BaseHttpResult
import io.reactivex.Observable
import okhttp3.MultipartBody

interface UserListModel : IModel{
    fun queryUserList(deviceId: String): Observable<BaseHttpResult<List<User>>>
    fun updateUserInfo(userId: String, nickName: String, sex: String): Observable<BaseHttpResult<Any>>
    fun uploadUserAvatar(file: MultipartBody.Part, type: Int): Observable<BaseHttpResult<String>>
}
