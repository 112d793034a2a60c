/*
 * Supplies one screen's server calls: device events and errors by MAC and time, the devices bound
 * to a phone number, an app version check, a raw resource download, push detail and unread push
 * messages, a report of app info, and device binding. Each method builds one Observable from a
 * Retrofit service through the repository manager and returns it unsubscribed. The event,
 * device-list, app-info and bind calls carry ApiConfig.authToken, while the version, download and
 * push calls pass none. Country codes come from Hawk under COUNTRY_CODE, defaulting to 86, except
 * in queryPushDetail. The app-info and bind calls also read the signed-in user from UserManager.
 */
package com.jalrorel.mvp.model

import android.app.Application
import android.os.Build
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.orhanobut.hawk.Hawk
import com.jalrorel.baseconfig.net.ApiConfig
import app.device.UserManager
import app.contract.DraletroModel
import com.jalrorel.mvp.model.api.DeviceApi
import com.jalrorel.mvp.model.api.UserApi
import com.jalrorel.mvp.model.api.VersionApi
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.EventAndErrorEntity
import com.jalrorel.mvp.model.entity.PushMessageEntity
import com.jalrorel.mvp.model.entity.QueryDevicesEntity
import com.jalrorel.mvp.model.entity.UserBindDeviceEntity
import com.jalrorel.mvp.model.entity.DraletroVersionEntity
import io.reactivex.Observable
import javax.inject.Inject
import okhttp3.ResponseBody

@ActivityScope
class MainModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), DraletroModel {
    
    // Field-injected after construction; as lateinit properties they throw if read before
    // injection.
    @Inject
    lateinit var cacheManager: Gson
    @Inject
    lateinit var application: Application
    
    // mac and time are forwarded unchanged, with no unit conversion or validation here.
    override fun queryEventErrors(mac: String, time: Long): Observable<BaseHttpResult<List<EventAndErrorEntity>>> {
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).getDeviceEventAndError(
            ApiConfig.authToken, mac,
            time
        )
    }
    
    override fun queryDevices(phoneNumber: String): Observable<BaseHttpResult<List<QueryDevicesEntity>>> {
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).queryDevicesByMobile(
            ApiConfig.authToken, countryCode.toString(), "APP", phoneNumber)
    }
    
    // Takes no arguments, so the same fixed values go to checkAppVersion on every call.
    override fun queryDraletroVersion(): Observable<BaseHttpResult<DraletroVersionEntity>> {
        return mRepositoryManager.obtainRetrofitService(VersionApi::class.java).checkAppVersion(
            117, "com.jalrorel", 1)
    }
    
    // Returns the raw ResponseBody rather than a BaseHttpResult, so the caller must read and close
    // the stream itself.
    override fun downloadDraletroLog(path: String): Observable<ResponseBody> {
        return mRepositoryManager.obtainRetrofitService(VersionApi::class.java).downloadResource(path)
    }
    
    // Unlike the other methods, this one takes the country code from the caller as a String
    // instead of reading Hawk.
    override fun queryPushDetail(countryCode: String, mobile: String): Observable<BaseHttpResult<PushMessageEntity>> {
        return mRepositoryManager.obtainRetrofitService(UserApi::class.java).getPushAd(countryCode,mobile, "1")
    }
    
    // UserManager.getUserInfo() must return a user, because its uid is read directly. The request
    // also sends a literal version string and the device's SDK_INT as text.
    override fun updateDraletroDevice(ipAddress: String, mobile: String): Observable<BaseHttpResult<Any>> {
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        
        return mRepositoryManager.obtainRetrofitService(UserApi::class.java).setAppInfo(
            ApiConfig.authToken,
            UserManager.getUserInfo().uid, mobile, countryCode.toString(), ipAddress,
            "1.2.9", Build.VERSION.SDK_INT.toString()
        )
    }
    
    // The server receives both the composed name and the raw addr and type, so the address is sent
    // twice.
    override fun bindDraletro(addr: String, type: String, version: String): Observable<BaseHttpResult<UserBindDeviceEntity>> {
        val userInfo = UserManager.getUserInfo()
        
        // For example, type "A1" and addr "AA:BB" give "DRALETRO_A1_AA:BB".
        val deviceName = "DRALETRO_" + type + "_" + addr
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).bindDevice(
            ApiConfig.authToken, countryCode.toString(),
            userInfo.mobile, userInfo.uid, "APP", deviceName, version, addr, type
        )
    }
    
    // page and size pass straight through with no bounds check.
    override fun queryPushMessages(page: Int, size: Int): Observable<BaseHttpResult<List<PushMessageEntity>>> {
        
        return mRepositoryManager.obtainRetrofitService(UserApi::class.java).getUnreadPushMessages(page, size)
    }
    
}
