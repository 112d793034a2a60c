/*
 * Model contract for login with an Int type, logout by user id, and a login code request for a
 * phone that returns a String.
 */
package app.contract

import com.jess.arms.mvp.IModel
import com.jalrorel.db.table.User
import com.jalrorel.mvp.model.entity.BaseHttpResult
import io.reactivex.Observable

interface LoginModel2 : IModel{
    fun loginUser(username: String, password: String, type: Int): Observable<BaseHttpResult<User>>
    fun logoutUser(userId: String): Observable<BaseHttpResult<Any>>
    fun requestLoginCode(phone: String): Observable<BaseHttpResult<String>>
}
