/*
 * Reads a device's maps and updates a map's status through DeviceApi, with each request
 * authenticated by ApiConfig.authToken.
 */
package com.jalrorel.mvp.model

import android.app.Application
import android.text.TextUtils
import app.contract.DeviceMapModel2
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
class DeviceMapModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), DeviceMapModel2 {

    @Inject
    lateinit var dataCache: Gson

    @Inject
    lateinit var application: Application

    /**
     * Adds nothing to BaseModel's teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun queryDeviceMap(mac: String, status: String): Observable<BaseHttpResult<List<DeviceMap>>> {
        // The request is keyed by mac alone, and getDeviceMaps returns the map list wrapped in
        // BaseHttpResult.
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).getDeviceMaps(ApiConfig.authToken, mac)

    }

    /**
     * null and "" both become null, and any other string is returned as it is.
     */
    private fun emptyToNull(src: String?): String? {
        return if (TextUtils.isEmpty(src)) {
            null
        } else {
            src
        }
    }

    override fun saveDeviceMap(id: String, name: String, status: String): Observable<BaseHttpResult<Any>> {
        // Only id and status reach updateDeviceMapsStatus, and an empty status is sent as null.
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).updateDeviceMapsStatus(ApiConfig.authToken, id, emptyToNull(status))
    }
}
