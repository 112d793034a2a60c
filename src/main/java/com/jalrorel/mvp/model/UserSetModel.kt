/*
 * Makes server calls for uploading a log file, binding a device, saving user info, logging the
 * user off, updating notification state and uploading an image. Each method obtains a Retrofit
 * service from the repository manager and returns its Observable unsubscribed. Calls that act on
 * the signed-in user read uid and mobile from UserManager at call time. Calls that need a country
 * code read COUNTRY_CODE from Hawk, with 86 as the fallback. The push platform detection in
 * queryDeviceFile repeats the one in LoginModel.loginUser, so both send the same platform name and
 * token.
 */
package com.jalrorel.mvp.model

import android.app.Application
import android.os.Build
import android.text.TextUtils
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.orhanobut.hawk.Hawk
import com.jalrorel.baseconfig.net.ApiConfig
import app.device.UserManager
import app.util.RomUtils
import app.contract.DeviceFileModel
import com.jalrorel.mvp.model.api.DeviceApi
import com.jalrorel.mvp.model.api.UploadApi
import com.jalrorel.mvp.model.api.UserApi
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.UserBindDeviceEntity
import io.reactivex.Observable
import javax.inject.Inject
import okhttp3.MultipartBody
import okhttp3.RequestBody

@ActivityScope
class UserSetModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), DeviceFileModel {
    // Field-injected after construction; as lateinit properties they throw if read before
    // injection completes.
    @Inject
    lateinit var cacheManager: Gson
    @Inject
    lateinit var application: Application
    
    // Goes to UserApi.uploadAppLog with no token; name is a separate request body sent beside the
    // file part.
    override fun uploadDeviceFileWithBody(file: MultipartBody.Part, name: RequestBody): Observable<BaseHttpResult<Any>> {
        return mRepositoryManager.obtainRetrofitService(UserApi::class.java).uploadAppLog(file, name)
    }
    
    // UserManager.getUserInfo() must return a user, since mobile and uid are read from it
    // directly.
    override fun bindDeviceWithCode(addr: String, type: String, version: String): Observable<BaseHttpResult<UserBindDeviceEntity>> {
        val userInfo = UserManager.getUserInfo()
        
        // The name follows the same DRALETRO_<type>_<addr> rule as MainModel.bindDraletro, so the two
        // must agree.
        val deviceName = "DRALETRO_" + type + "_" + addr
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).bindDevice(
            ApiConfig.authToken, countryCode.toString(),
            userInfo.mobile, userInfo.uid, "APP", deviceName, version, addr, type
        )
    }
    
    // Sends uid, head image and nickname to setUserInfo exactly as UserProfileModel.updateUserInfo
    // does.
    override fun unbindDeviceCode(uid: String, headImg: String, nickname: String): Observable<BaseHttpResult<Any>> {
        return mRepositoryManager.obtainRetrofitService(UserApi::class.java).setUserInfo(ApiConfig.authToken, uid, headImg, nickname)
    }
    
    // Takes no arguments, so logoffUser runs for whichever uid UserManager holds at the moment of
    // the call.
    override fun queryDeviceStatus(): Observable<BaseHttpResult<Any>> {
        val userInfo = UserManager.getUserInfo()
        
        
        return mRepositoryManager.obtainRetrofitService(UserApi::class.java).logoffUser(
            ApiConfig.authToken,
            userInfo.uid
        )
    }
    
    override fun onDestroy() {
        super.onDestroy()
    }
    
    // Unlike the other methods, this one passes the country code to the service as an Int, not a
    // String. type is forwarded as the last argument after the platform name and token.
    override fun queryDeviceFile(type: Int): Observable<BaseHttpResult<Any>> {
        
        val userInfo = UserManager.getUserInfo()
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        
        var manufacturer = ""
        var brand = ""
        
        
        // Push platform of this device and its registration token
        when {
            RomUtils.isHuawei() -> {
                brand = Hawk.get("hw_token", "")
                manufacturer = "huawei"
                
            }
            RomUtils.isXiaomi() -> {
                manufacturer = "xiaomi"
            }
            RomUtils.isOppo() -> {
                brand = Hawk.get("oppo_regid", "")
                manufacturer = "oppo"
            }
            
            RomUtils.isVivo() -> {
                brand = Hawk.get("vivo_regid", "")
                manufacturer = "vivo"
            }
            else -> {
                // Reached only when none of the four ROM checks match; the token then stays empty,
                // and BRAND is used when MANUFACTURER is empty.
                manufacturer = Build.MANUFACTURER.toLowerCase()
                if (TextUtils.isEmpty(manufacturer)){
                    manufacturer = Build.BRAND.toLowerCase()
                }
            }
        }
        
        
        return mRepositoryManager.obtainRetrofitService(UserApi::class.java).updateNotificationState(
            ApiConfig.authToken,
            countryCode, userInfo.mobile, manufacturer, brand, type
        )
    }
    
    // Uses the same UploadApi.uploadUserHeadImg call as UserProfileModel.uploadUserAvatar, so both
    // send file and type the same way.
    override fun uploadDeviceFile(file: MultipartBody.Part, type: Int): Observable<BaseHttpResult<String>> {
        return mRepositoryManager.obtainRetrofitService(UploadApi::class.java).uploadUserHeadImg(file, type)
    }
    
}
