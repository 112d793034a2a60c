/*
 * Activity-scoped interface with inject methods for DeviceInfoDraletroActivity and
 * DeviceConfigDraletroActivity, each taking the activity instance.
 */
package app.di.component

import com.jess.arms.di.scope.ActivityScope
import com.jalrorel.mvp.ui.activity.DeviceConfigDraletroActivity
import com.jalrorel.mvp.ui.activity.DeviceInfoDraletroActivity

/**
 * 描述:  设备信息、配置
 */
@ActivityScope
interface DeviceConfigInfoComponent {
    fun injectDeviceInfo(activity: DeviceInfoDraletroActivity)
    fun injectDeviceConfig(activity: DeviceConfigDraletroActivity)
}
