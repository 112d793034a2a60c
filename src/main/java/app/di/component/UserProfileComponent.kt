/*
 * Activity-scoped interface with one inject method for UserProfileDraletroActivity.
 */
package app.di.component

import com.jess.arms.di.scope.ActivityScope
import com.jalrorel.mvp.ui.activity.UserProfileDraletroActivity

/***
 * 描述: 用户资料
 */
@ActivityScope
interface UserProfileComponent {
    fun injectUserProfile(activity: UserProfileDraletroActivity)
}
