package com.jalrorel.mvp.model

import android.app.Application
import app.device.UserManager
import app.contract.DeviceBindModel
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.jalrorel.baseconfig.net.ApiConfig
import com.jalrorel.mvp.model.api.DeviceApi
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.UserBindDeviceEntity
import io.reactivex.Observable
import javax.inject.Inject

/**
 * 绑定设备实现
 */
@ActivityScope
class DeviceInfoModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), DeviceBindModel {

    @Inject
    lateinit var dataCache: Gson

    @Inject
    lateinit var application: Application


    /**
     * For type "s1" and addr "AA:BB" the id is "DRALETRO_s1_AA:BB", because type keeps its case here,
     * unlike in bindDevice. User info and the country code are read when this method is called.
     */
    override fun queryBindDevice(addr: String, type: String, version: String, time: String): Observable<BaseHttpResult<UserBindDeviceEntity>> {
        val userInfo = UserManager.getUserInfo()
        // device id has the form DRALETRO_<type>_<address>
        val deviceId = "DRALETRO_" + type + "_" + addr
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).bindDeviceTimestamp(ApiConfig.authToken, countryCode.toString(), userInfo.mobile, userInfo.uid, "APP", deviceId, version, addr, type, time)
    }


    /**
     * The type is upper-cased only inside the id, so deviceType "s1" with mac "AA:BB" gives
     * "DRALETRO_S1_AA:BB" while deviceType itself is sent unchanged. Longitude and latitude are read
     * under "location_long" and "location_lat".
     */
    override fun bindDevice(deviceMac: String, nickName: String, name: String, deviceVersion: String, deviceType: String): Observable<BaseHttpResult<Any>> {
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).setDeviceWithLonAndLan(ApiConfig.authToken, "DRALETRO_" + deviceType.toUpperCase() + "_" + deviceMac, deviceMac, deviceVersion, deviceType, nickName, name, countryCode.toString(), UserManager.getUserInfo().mobile, Hawk.get("location_long", null), Hawk.get("location_lat", null))
    }


    /**
     * Sends the current user's uid and mobile with the country code, together with ssid, type and
     * state.
     */
    override fun updateDeviceBinding(ssid: String, type: String, state: String): Observable<BaseHttpResult<Any>> {
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).setWifiInfo(ApiConfig.authToken, UserManager.getUserInfo().uid, UserManager.getUserInfo().mobile, countryCode.toString(), ssid, type, state)
    }

    /**
     * Calls setDefaultDevice with userId and deviceUid exactly as given.
     */
    override fun unbindDevice(userId: String, deviceUid: String): Observable<BaseHttpResult<Any>> {
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).setDefaultDevice(ApiConfig.authToken, userId, deviceUid)
    }
}
