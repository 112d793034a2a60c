/*
 * Activity-scoped interface with one inject method for PushMessageActivity.
 */
package app.di.component

import com.jess.arms.di.scope.ActivityScope
import com.jalrorel.mvp.ui.activity.PushMessageActivity

/**
 * 描述: 推送消息
 */
@ActivityScope
interface PushMessageComponent {
    fun injectPushMessage(activity: PushMessageActivity)
}
