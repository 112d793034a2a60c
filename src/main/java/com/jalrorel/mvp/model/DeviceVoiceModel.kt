/*
 * Fetches the voice list for a device through DeviceApi and hands back the Observable
 * unsubscribed.
 */
package com.jalrorel.mvp.model

import android.app.Application
import app.contract.DeviceVoiceModel2
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.jalrorel.mvp.model.api.DeviceApi
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.DeviceVoice
import io.reactivex.Observable
import javax.inject.Inject

/**
 *声音控制
 */
@ActivityScope
class DeviceVoiceModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), DeviceVoiceModel2 {
    @Inject
    lateinit var dataCache: Gson
    @Inject
    lateinit var application: Application

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun queryDeviceVoice(sn: String): Observable<BaseHttpResult<List<DeviceVoice>>> {
        // Unlike the other DeviceApi calls in these models, no auth token is sent here; the sn
        // string is the only argument.
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).getDeviceVoiceList(sn)
    }
}
