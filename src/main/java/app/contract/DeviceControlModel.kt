package app.contract

import com.jess.arms.mvp.IModel
import com.jalrorel.mvp.model.entity.BaseHttpResult
import io.reactivex.Observable

/**
 * All three calls return untyped results wrapped in BaseHttpResult<Any>.
 */
interface DeviceControlModel : IModel{
    fun unbindDeviceControl(id: String): Observable<BaseHttpResult<Any>>
    fun queryDeviceControl(id: String, code: String): Observable<BaseHttpResult<Any>>
    fun updateDeviceControl(id: String, cmd: String): Observable<BaseHttpResult<Any>>
}
