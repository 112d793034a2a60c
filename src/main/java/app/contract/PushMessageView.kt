/*
 * View callbacks for a push message list, or for an empty one.
 */
package app.contract

import com.jess.arms.mvp.IView
import com.jalrorel.mvp.model.entity.PushMessageEntity

interface PushMessageView : IView{
    fun showPushMessages(list: List<PushMessageEntity>)
    fun showEmptyPushList()
}
