/*
 * Activity-scoped interface that collects inject methods for six activities and one fragment. Each
 * method takes its target instance and returns nothing, so one implementation serves all seven
 * types.
 */
package app.di.component

import app.ui.dialog.MapSelectFragment
import com.jess.arms.di.scope.ActivityScope
import com.jalrorel.mvp.ui.activity.CleanHistoryDetailDraletroActivity
import com.jalrorel.mvp.ui.activity.DeviceMapDetailActivity
import com.jalrorel.mvp.ui.activity.DivinationActivity
import com.jalrorel.mvp.ui.activity.HelpActivity
import com.jalrorel.mvp.ui.activity.SelectMapActivity
import com.jalrorel.mvp.ui.activity.SweepRecordDraletroActivity

/**
 * 描述:  各种Activity组件
 */
@ActivityScope
interface MiscActivitiesComponent {
    fun injectHelp(activity: HelpActivity)
    fun injectSelectMap(activity: SelectMapActivity)
    fun injectSweepRecord(activity: SweepRecordDraletroActivity)
    fun injectDivination(activity: DivinationActivity)
    fun injectCleanHistoryDetail(activity: CleanHistoryDetailDraletroActivity)
    fun injectDeviceMapDetail(activity: DeviceMapDetailActivity)
    /**
     * Takes a MapSelectFragment, the only target here that is not an activity, yet it shares the
     * same activity scope.
     */
    fun injectBaseFragment(fragment: MapSelectFragment)
}
