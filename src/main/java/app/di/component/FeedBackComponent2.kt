/*
 * Activity-scoped interface with one inject method for FeedBackDraletroActivity.
 */
package app.di.component

import com.jess.arms.di.scope.ActivityScope
import com.jalrorel.mvp.ui.activity.FeedBackDraletroActivity

/**
 * 描述: 反馈
 */
@ActivityScope
interface FeedBackComponent2 {
    fun injectFeedBack(activity: FeedBackDraletroActivity)
}
