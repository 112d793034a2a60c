/*
 * Activity-scoped interface with one inject method for DeviceVoiceActivity.
 */
package app.di.component

import com.jess.arms.di.scope.ActivityScope
import com.jalrorel.mvp.ui.activity.DeviceVoiceActivity

@ActivityScope
interface DeviceVoiceComponent2 {
    fun injectDeviceVoice(activity: DeviceVoiceActivity)
}
