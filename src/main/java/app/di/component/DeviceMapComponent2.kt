/*
 * Activity-scoped interface with one inject method for DeviceMapActivity.
 */
package app.di.component

import com.jess.arms.di.scope.ActivityScope
import com.jalrorel.mvp.ui.activity.DeviceMapActivity

@ActivityScope
interface DeviceMapComponent2 {
    fun injectDeviceMap(activity: DeviceMapActivity)
}
