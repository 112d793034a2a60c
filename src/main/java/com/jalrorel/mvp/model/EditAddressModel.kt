/*
 * Saves and reads the user's address through UserApi, filling in the user id from UserManager at
 * call time.
 */
package com.jalrorel.mvp.model

import android.app.Application
import android.text.TextUtils
import app.device.UserManager
import app.contract.UserModel
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.jalrorel.baseconfig.net.ApiConfig
import com.jalrorel.db.table.User
import com.jalrorel.mvp.model.api.UserApi
import com.jalrorel.mvp.model.entity.BaseHttpResult
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class EditAddressModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), UserModel {

    @Inject
    lateinit var dataCache: Gson

    @Inject
    lateinit var application: Application


    override fun updateUserProfile(id: String, realName: String, mobile: String, province: String, city: String, district: String, detail: String): Observable<BaseHttpResult<Any>> {
        val params = HashMap<String, String>()
        // addressId is added only for a non-empty id, so an empty id sends the request without
        // that key.
        if (!TextUtils.isEmpty(id)) {
            params["addressId"] = id
        }
        params["realName"] = realName
        params["mobile"] = mobile
        params["province"] = province
        params["city"] = city
        params["district"] = district
        params["detail"] = detail
        // A null uid is sent as "", so the map never holds a null uid.
        params["uid"] = if (UserManager.getUserInfo().uid == null) {
            ""
        } else {
            UserManager.getUserInfo().uid
        }

        return mRepositoryManager.obtainRetrofitService(UserApi::class.java).setAddress(ApiConfig.authToken, params)
    }

    /**
     * Reads the address for the current user; as in updateUserProfile, a null uid becomes "".
     */
    override fun queryAllUsers(): Observable<BaseHttpResult<List<User>>> {
        val api = mRepositoryManager.obtainRetrofitService(UserApi::class.java)
        val authToken = ApiConfig.authToken
        val uid = if (UserManager.getUserInfo().uid == null) {
            ""
        } else {
            UserManager.getUserInfo().uid
        }
        return api.getAddress(authToken, uid)
    }
}
