/*
 * Fetches a device's map tracks through getDeviceThreeMaps on DeviceApi and returns the Observable
 * for the caller to subscribe to.
 */
package com.jalrorel.mvp.model

import android.app.Application
import app.contract.DeviceMapQueryModel
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.jalrorel.baseconfig.net.ApiConfig
import com.jalrorel.mvp.model.api.DeviceApi
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.DeviceMap
import io.reactivex.Observable
import javax.inject.Inject

/**
 * 设备地图
 */
@ActivityScope
class DeviceSweepModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), DeviceMapQueryModel {

    @Inject
    lateinit var dataCache: Gson

    @Inject
    lateinit var application: Application

    /**
     * Defers wholly to BaseModel's teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun queryMapTrack(mac: String, status: String): Observable<BaseHttpResult<List<DeviceMap>>> {
        // Only mac and the auth token are sent, so the returned list depends on the device alone.
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).getDeviceThreeMaps(ApiConfig.authToken, mac)
    }
}
