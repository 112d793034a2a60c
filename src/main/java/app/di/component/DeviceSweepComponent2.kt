/*
 * Activity-scoped interface with one inject method for DeviceSweepDraletroActivity.
 */
package app.di.component

import com.jess.arms.di.scope.ActivityScope
import com.jalrorel.mvp.ui.activity.DeviceSweepDraletroActivity

/**
 * 描述: 设备扫地控制
 */
@ActivityScope
interface DeviceSweepComponent2 {
    fun injectDeviceSweep(activity: DeviceSweepDraletroActivity)
}
