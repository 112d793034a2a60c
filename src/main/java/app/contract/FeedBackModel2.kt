/*
 * Model contract for feedback: submit a FeedBackEntity, and upload image or file parts with an Int
 * type, each upload returning a String.
 */
package app.contract

import com.jess.arms.mvp.IModel
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.FeedBackEntity
import io.reactivex.Observable
import okhttp3.MultipartBody

interface FeedBackModel2 : IModel{
    fun submitFeedBack(param: FeedBackEntity): Observable<BaseHttpResult<Any>>
    fun uploadFeedBackImage(file: MultipartBody.Part, type: Int): Observable<BaseHttpResult<String>>
    fun uploadFeedBackFile(file: MultipartBody.Part, type: Int): Observable<BaseHttpResult<String>>
}
