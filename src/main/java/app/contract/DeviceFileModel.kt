/*
 * Model contract that combines multipart file uploads, file and status queries, and device-code
 * bind and unbind calls.
 */
package app.contract

import com.jess.arms.mvp.IModel
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.UserBindDeviceEntity
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody

interface DeviceFileModel : IModel{
    /**
     * Here the type is a plain Int and the result is a String, while uploadDeviceFileWithBody
     * sends the type as a RequestBody and returns Any.
     */
    fun uploadDeviceFile(file: MultipartBody.Part, type: Int): Observable<BaseHttpResult<String>>
    fun queryDeviceFile(type: Int): Observable<BaseHttpResult<Any>>
    fun queryDeviceStatus(): Observable<BaseHttpResult<Any>>
    /**
     * unbindDeviceCode takes the same three Strings, but only this call returns the bind entity.
     */
    fun bindDeviceWithCode(deviceCode: String, input: String, uid: String): Observable<BaseHttpResult<UserBindDeviceEntity>>
    fun uploadDeviceFileWithBody(file: MultipartBody.Part, type: RequestBody): Observable<BaseHttpResult<Any>>
    fun unbindDeviceCode(deviceCode: String, input: String, uid: String): Observable<BaseHttpResult<Any>>
}
