/*
 * Activity-scoped interface that groups inject methods for LogActivity, UserSetDraletroActivity
 * and DeviceLogActivity, each taking its activity and returning nothing.
 */
package app.di.component

import com.jess.arms.di.scope.ActivityScope
import com.jalrorel.mvp.ui.activity.DeviceLogActivity
import com.jalrorel.mvp.ui.activity.LogActivity
import com.jalrorel.mvp.ui.activity.UserSetDraletroActivity

/*****
 * 描述: 日志、用户设置相关
 */
@ActivityScope
interface DeviceLogComponent {
    fun injectLog(activity: LogActivity)
    fun injectUserSet(activity: UserSetDraletroActivity)
    fun injectDeviceLog(activity: DeviceLogActivity)
}
