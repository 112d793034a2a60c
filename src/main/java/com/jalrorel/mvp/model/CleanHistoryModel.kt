/*
 * Turns clean-history and clean-data requests into Retrofit calls on DeviceApi, obtained from the
 * repository manager each time a method runs, and returns the resulting Observables without
 * subscribing, mapping or caching. Most calls send ApiConfig.authToken together with the device
 * mac, while the two download methods return the raw ResponseBody.
 */
package com.jalrorel.mvp.model

import android.text.TextUtils
import app.contract.CleanHistoryModel2
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.jalrorel.baseconfig.net.ApiConfig
import com.jalrorel.mvp.model.api.DeviceApi
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.CleanData
import com.jalrorel.mvp.model.entity.CleanHistoryEntity
import io.reactivex.Observable
import okhttp3.ResponseBody
import javax.inject.Inject

@ActivityScope
class CleanHistoryModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), CleanHistoryModel2 {
    override fun queryCleanData(mac: String): Observable<BaseHttpResult<CleanData>> {
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).getDeviceCleanMopData(ApiConfig.authToken, mac)
    }

    override fun downloadCleanFile(url: String): Observable<ResponseBody> {
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).downloadResource(url)
    }

    override fun queryCleanHistory(mac: String, position: Int): Observable<BaseHttpResult<List<CleanHistoryEntity>>> {

        // position is passed straight through to getDeviceCleanHistory, with no range check here.
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).getDeviceCleanHistory(ApiConfig.authToken, mac, position)
    }

    // Maps both null and "" to null through TextUtils.isEmpty, so blank values reach the request
    // as null.
    private fun emptyToNull(src: String?): String? {
        return if (TextUtils.isEmpty(src)) {
            null
        } else {
            src
        }
    }

    override fun downloadCleanReport(): Observable<ResponseBody> {
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).getInstructionsPdf()
    }

    // Both branches make the same call: name "kitchen" is sent as "kitchen", while an empty name
    // becomes null through emptyToNull.
    override fun submitCleanRecord(id: String, name: String, status: String): Observable<BaseHttpResult<Any>> {

        return if (!TextUtils.isEmpty(name)) {
            mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).updateDeviceMapsName(ApiConfig.authToken, id, emptyToNull(name))
        } else {

            mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).updateDeviceMapsName(ApiConfig.authToken, id, emptyToNull(name))
        }
    }
}
