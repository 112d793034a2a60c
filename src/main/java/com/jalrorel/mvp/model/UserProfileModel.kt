/*
 * Uploads a head image, saves a head image and nickname for a uid, and fetches user records for a
 * uid. Each is returned as an unsubscribed Observable from a Retrofit service. The upload goes
 * through UploadApi without a token, while both UserApi calls carry ApiConfig.authToken.
 */
package com.jalrorel.mvp.model

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.jalrorel.baseconfig.net.ApiConfig
import com.jalrorel.db.table.User
import app.contract.UserListModel
import com.jalrorel.mvp.model.api.UploadApi
import com.jalrorel.mvp.model.api.UserApi
import com.jalrorel.mvp.model.entity.BaseHttpResult
import io.reactivex.Observable
import javax.inject.Inject
import okhttp3.MultipartBody

@ActivityScope
class UserProfileModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), UserListModel {
    
    @Inject
    lateinit var cacheManager: Gson
    @Inject
    lateinit var application: Application
    
    
    // file must already be a multipart part built by the caller; type is forwarded unchanged.
    override fun uploadUserAvatar(file: MultipartBody.Part, type: Int): Observable<BaseHttpResult<String>> {
        return mRepositoryManager.obtainRetrofitService(UploadApi::class.java).uploadUserHeadImg(file, type)
    }
    
    override fun updateUserInfo(uid: String, headImg: String, nickname: String): Observable<BaseHttpResult<Any>> {
        
        return mRepositoryManager.obtainRetrofitService(UserApi::class.java).setUserInfo(ApiConfig.authToken, uid, headImg, nickname)
    }
    
   
    // A single uid is given, yet the result is a list of User.
    override fun queryUserList(uid: String): Observable<BaseHttpResult<List<User>>> {
        return mRepositoryManager.obtainRetrofitService(UserApi::class.java).getUserInfo(ApiConfig.authToken, uid)
    }
    
    override fun onDestroy() {
        super.onDestroy()
    }
    
    
}
