/*
 * Model contract for device binding. bindDevice and queryBindDevice also take random and sign
 * values, and only the query returns a typed UserBindDeviceEntity.
 */
package app.contract

import com.jess.arms.mvp.IModel
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.UserBindDeviceEntity
import io.reactivex.Observable

interface DeviceBindModel : IModel{
    fun updateDeviceBinding(deviceCode: String, userId: String, deviceName: String): Observable<BaseHttpResult<Any>>
    fun unbindDevice(deviceCode: String, userId: String): Observable<BaseHttpResult<Any>>
    fun bindDevice(deviceCode: String, userId: String, random: String, sign: String, deviceName: String): Observable<BaseHttpResult<Any>>
    fun queryBindDevice(deviceCode: String, userId: String, random: String, sign: String): Observable<BaseHttpResult<UserBindDeviceEntity>>
}
