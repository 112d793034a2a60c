/*
 * Activity-scoped interface with one inject method for DeviceManagerActivity.
 */
package app.di.component

import com.jess.arms.di.scope.ActivityScope
import com.jalrorel.mvp.ui.activity.DeviceManagerActivity

@ActivityScope
interface DeviceManagerComponent2 {
    fun injectDeviceManager(activity: DeviceManagerActivity)
}
