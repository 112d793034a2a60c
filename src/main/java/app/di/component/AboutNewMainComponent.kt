/*
 * Activity-scoped interface with one inject method each for AboutDraletroActivity and
 * NewMainDraletroActivity, each returning nothing.
 */
package app.di.component

import com.jess.arms.di.scope.ActivityScope
import com.jalrorel.mvp.ui.activity.AboutDraletroActivity
import com.jalrorel.mvp.ui.activity.NewMainDraletroActivity

/**
 * 描述:  各种Activity组件
 */
@ActivityScope
interface AboutNewMainComponent {
    fun injectAbout(activity: AboutDraletroActivity)
    fun injectNewMain(activity: NewMainDraletroActivity)
}
