/*
 * Activity-scoped interface with a single inject method for CustomSettingsDraletroActivity.
 */
package app.di.component

import com.jess.arms.di.scope.ActivityScope
import com.jalrorel.mvp.ui.activity.CustomSettingsDraletroActivity

@ActivityScope
interface CustomSettingsComponent {
    fun injectCustomSettings(activity: CustomSettingsDraletroActivity)
}
