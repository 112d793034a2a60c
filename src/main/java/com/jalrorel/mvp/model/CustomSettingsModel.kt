/*
 * Sends device-settings and factory-reset requests through DeviceApi, reading the device record
 * from DeviceManager and the country code from Hawk at call time.
 */
package com.jalrorel.mvp.model

import android.app.Application
import app.device.DeviceManager
import app.device.UserManager
import app.contract.DeviceRemoteModel
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.jalrorel.baseconfig.net.ApiConfig
import com.jalrorel.mvp.model.api.DeviceApi
import com.jalrorel.mvp.model.entity.BaseHttpResult
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class CustomSettingsModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), DeviceRemoteModel {

    @Inject
    lateinit var dataCache: Gson

    @Inject
    lateinit var application: Application

    /**
     * deviceId must match a record in DeviceManager, since name, version, mac and type are read
     * from it; the country code defaults to 86 when Hawk holds none and is then sent as the string
     * "86".
     */
    override fun sendRemoteCommand(deviceId: Long, nickName: String, name: String): Observable<BaseHttpResult<Any>> {
        val device = DeviceManager.getDeviceById(deviceId)
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).setDevice(ApiConfig.authToken, device.name, device.version, device.mac, device.deviceType, nickName, name, countryCode.toString(), UserManager.getUserInfo().mobile)
    }

    override fun unbindRemoteDevice(mac: String): Observable<BaseHttpResult<Any>> {
        // Only the mac and the token identify the device for restoreFactorySetting.
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).restoreFactorySetting(ApiConfig.authToken, mac)
    }
}
