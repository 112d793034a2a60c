/*
 * Model contract with one call: the map track list for a user id and device code.
 */
package app.contract

import com.jess.arms.mvp.IModel
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.DeviceMap
import io.reactivex.Observable

interface DeviceMapQueryModel : IModel{
    fun queryMapTrack(userId: String, deviceCode: String): Observable<BaseHttpResult<List<DeviceMap>>>
}
