/*
 * Serves device-management requests on DeviceApi, built from the caller's arguments, the stored
 * country code and the logged-in user from UserManager. Each method obtains the Retrofit service
 * afresh and returns its Observable unsubscribed.
 */
package com.jalrorel.mvp.model

import android.app.Application
import app.device.DeviceManager
import app.device.UserManager
import app.contract.DeviceManageModel
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.jalrorel.baseconfig.net.ApiConfig
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.model.api.DeviceApi
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.QueryDevicesEntity
import io.reactivex.Observable
import javax.inject.Inject

/**
 * 设备管理器实现
 */
@ActivityScope
class DeviceManagerModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), DeviceManageModel {
    @Inject
    lateinit var dataCache: Gson
    @Inject
    lateinit var application: Application

    override fun queryDeviceList(phoneNumber: String): Observable<BaseHttpResult<List<QueryDevicesEntity>>> {
        // The country code comes from Hawk under "COUNTRY_CODE", falling back to 86, and the fixed
        // source "APP" is sent along with the phone number.
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).queryDevicesByMobile(ApiConfig.authToken, countryCode.toString(), "APP", phoneNumber)
    }

    override fun updateDeviceName(deviceId: Long, nickName: String, name: String): Observable<BaseHttpResult<Any>> {
        // Looks up the stored device by id to fill in name, version, mac and type; the caller
        // supplies only nickName and name.
        val device = DeviceManager.getDeviceById(deviceId)
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).setDevice(ApiConfig.authToken, device.name, device.version, device.mac, device.deviceType, nickName, name, countryCode.toString(), UserManager.getUserInfo().mobile)
    }

    override fun saveDevice(device: Device): Observable<BaseHttpResult<Any>> {
        // Calls the unbindDevice endpoint, keyed by the user's mobile, the country code and
        // device.name; no other Device field is sent.
        val userInfo = UserManager.getUserInfo()
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).unbindDevice(ApiConfig.authToken, countryCode.toString(), userInfo.mobile, device.name)
    }

    override fun renameDevice(userId: String, deviceUid: String): Observable<BaseHttpResult<Any>> {
        // Passes userId and deviceUid to setDefaultDevice unchanged.
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).setDefaultDevice(ApiConfig.authToken, userId, deviceUid)
    }

}
