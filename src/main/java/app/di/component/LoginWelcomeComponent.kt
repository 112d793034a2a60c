/*
 * Activity-scoped interface with inject methods for LoginActivity and WelcomeDraletroActivity.
 */
package app.di.component

import com.jess.arms.di.scope.ActivityScope
import com.jalrorel.mvp.ui.activity.LoginActivity
import com.jalrorel.mvp.ui.activity.WelcomeDraletroActivity

@ActivityScope
interface LoginWelcomeComponent {
    fun injectLoginActivity(activity: LoginActivity)
    fun injectWelcomeActivity(activity: WelcomeDraletroActivity)
}
