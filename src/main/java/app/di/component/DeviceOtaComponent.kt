/*
 * Activity-scoped interface with one inject method for DeviceOtaDraletroActivity.
 */
package app.di.component

import com.jess.arms.di.scope.ActivityScope
import com.jalrorel.mvp.ui.activity.DeviceOtaDraletroActivity

/***
 * 描述: 设备ota
 */
@ActivityScope
interface DeviceOtaComponent {
    fun injectDeviceOta(activity: DeviceOtaDraletroActivity)
}
