/*
 * Activity-scoped interface with inject methods for RegisterCodeActivity and SetPasswordActivity,
 * each taking the activity instance.
 */
package app.di.component

import com.jess.arms.di.scope.ActivityScope
import com.jalrorel.mvp.ui.activity.RegisterCodeActivity
import com.jalrorel.mvp.ui.activity.SetPasswordActivity

/**
 * 描述:  注册、修改密码
 */
@ActivityScope
interface RegisterPasswordComponent {
    fun injectRegisterCode(activity: RegisterCodeActivity)
    fun injectSetPassword(activity: SetPasswordActivity)
}
