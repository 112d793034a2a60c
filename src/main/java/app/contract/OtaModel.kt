/*
 * Model contract for OTA: query a version by MAC address, version code and nullable update time,
 * and report a nullable result for a device.
 */
package app.contract

import com.jess.arms.mvp.IModel
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.OTAVersionEntity
import io.reactivex.Observable

interface OtaModel : IModel{
    fun reportOtaResult(deviceId: String, version: String, result: String?): Observable<BaseHttpResult<Any>>
    fun queryOtaVersion(macAddress: String, versionCode: Int, updateTime: String?): Observable<BaseHttpResult<OTAVersionEntity>>
}
