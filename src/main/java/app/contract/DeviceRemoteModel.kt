/*
 * Model contract that unbinds a device by code and sends a command with a Long id, content and
 * method.
 */
package app.contract

import com.jess.arms.mvp.IModel
import com.jalrorel.mvp.model.entity.BaseHttpResult
import io.reactivex.Observable

interface DeviceRemoteModel : IModel{
    fun unbindRemoteDevice(deviceCode: String): Observable<BaseHttpResult<Any>>
    fun sendRemoteCommand(deviceId: Long, content: String, method: String): Observable<BaseHttpResult<Any>>
}
