/*
 * Checks for a device firmware update and reports the outcome of an update, returning each request
 * as an unsubscribed Observable from DeviceApi.
 */
package com.jalrorel.mvp.model

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.orhanobut.hawk.Hawk
import com.jalrorel.baseconfig.net.ApiConfig
import app.contract.OtaModel
import com.jalrorel.mvp.model.api.DeviceApi
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.OTAVersionEntity
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class OTAModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), OtaModel {
    
    
    // The country code and mobile are joined with no separator: 86 and 13800000000 give
    // 8613800000000. androidVersion may be null and is passed on as is.
    override fun queryOtaVersion(mobile: String, productId: Int, androidVersion: String?): Observable<BaseHttpResult<OTAVersionEntity>> {
        val countryCode = Hawk.get("COUNTRY_CODE", 86)
        
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).checkOtaVersion(
            countryCode.toString() + mobile, productId, androidVersion)
    }
    
    // Only this call carries ApiConfig.authToken; note may be null.
    override fun reportOtaResult(mac: String, version: String, note: String?): Observable<BaseHttpResult<Any>> {
        return mRepositoryManager.obtainRetrofitService(DeviceApi::class.java).insertDeviceVersion(
            ApiConfig.authToken,
            mac, version, note
        )
    }
}
