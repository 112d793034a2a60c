/*
 * Model contract for cleaning data. The two downloads return a raw OkHttp ResponseBody, while
 * record submission and the queries return BaseHttpResult-wrapped entities as RxJava Observables.
 */
package app.contract

import com.jess.arms.mvp.IModel
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.CleanData
import com.jalrorel.mvp.model.entity.CleanHistoryEntity
import io.reactivex.Observable
import okhttp3.ResponseBody

interface CleanHistoryModel2 : IModel{
    fun downloadCleanReport(): Observable<ResponseBody>
    fun downloadCleanFile(url: String): Observable<ResponseBody>
    fun submitCleanRecord(deviceId: String, startTime: String, content: String): Observable<BaseHttpResult<Any>>
    fun queryCleanData(clearId: String): Observable<BaseHttpResult<CleanData>>
    /**
     * The time here is an Int, while submitCleanRecord takes its startTime as a String.
     */
    fun queryCleanHistory(deviceId: String, time: Int): Observable<BaseHttpResult<List<CleanHistoryEntity>>>
}
