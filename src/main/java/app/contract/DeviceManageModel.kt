/*
 * Model contract for a user's devices: a list query, a save, and two rename calls.
 */
package app.contract

import com.jess.arms.mvp.IModel
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.QueryDevicesEntity
import io.reactivex.Observable

interface DeviceManageModel : IModel{
    fun queryDeviceList(userId: String): Observable<BaseHttpResult<List<QueryDevicesEntity>>>
    fun saveDevice(device: Device): Observable<BaseHttpResult<Any>>
    /**
     * The user id here is a Long, while queryDeviceList takes it as a String, and renameDevice
     * takes no user at all.
     */
    fun updateDeviceName(userId: Long, deviceCode: String, deviceName: String): Observable<BaseHttpResult<Any>>
    fun renameDevice(deviceCode: String, deviceName: String): Observable<BaseHttpResult<Any>>
}
