/*
 * Model contract with one call that fetches push messages from an item count and an adapter
 * position.
 */
package app.contract

import com.jess.arms.mvp.IModel
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.PushMessageEntity
import io.reactivex.Observable

interface PushMessageModel2 : IModel{
    fun queryPushList(itemCount: Int, adapterPosition: Int): Observable<BaseHttpResult<List<PushMessageEntity>>>
}
