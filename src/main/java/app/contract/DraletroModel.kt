/*
 * Model contract that gathers version, push message, event and error, device, bind and log calls.
 * Every call except downloadDraletroLog returns a BaseHttpResult as an RxJava Observable, and the
 * log download returns the raw OkHttp ResponseBody.
 */
package app.contract

import com.jess.arms.mvp.IModel
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.EventAndErrorEntity
import com.jalrorel.mvp.model.entity.PushMessageEntity
import com.jalrorel.mvp.model.entity.QueryDevicesEntity
import com.jalrorel.mvp.model.entity.UserBindDeviceEntity
import com.jalrorel.mvp.model.entity.DraletroVersionEntity
import io.reactivex.Observable
import okhttp3.ResponseBody

interface DraletroModel : IModel{
    fun queryDraletroVersion(): Observable<BaseHttpResult<DraletroVersionEntity>>
    /**
     * Pages push messages by type and page number, while queryPushDetail fetches a single message
     * by message id and user id.
     */
    fun queryPushMessages(type: Int, page: Int): Observable<BaseHttpResult<List<PushMessageEntity>>>
    /**
     * errorCode is a String, but eventCode is a Long.
     */
    fun queryEventErrors(errorCode: String, eventCode: Long): Observable<BaseHttpResult<List<EventAndErrorEntity>>>
    fun updateDraletroDevice(deviceCode: String, macAddress: String): Observable<BaseHttpResult<Any>>
    fun queryDevices(userId: String): Observable<BaseHttpResult<List<QueryDevicesEntity>>>
    fun downloadDraletroLog(deviceId: String): Observable<ResponseBody>
    fun bindDraletro(deviceCode: String, macAddress: String, deviceName: String): Observable<BaseHttpResult<UserBindDeviceEntity>>
    fun queryPushDetail(messageId: String, userId: String): Observable<BaseHttpResult<PushMessageEntity>>
}
