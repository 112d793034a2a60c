/*
 * Model contract for device maps: a list query by device id and start time, and a save of content
 * for a user and device code.
 */
package app.contract

import com.jess.arms.mvp.IModel
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.DeviceMap
import io.reactivex.Observable

interface DeviceMapModel2 : IModel{
    fun queryDeviceMap(deviceId: String, startTime: String): Observable<BaseHttpResult<List<DeviceMap>>>
    fun saveDeviceMap(userId: String, deviceCode: String, content: String): Observable<BaseHttpResult<Any>>
}
