/*
 * Activity-scoped interface with one inject method for TakePhotoDraletroActivity.
 */
package app.di.component

import com.jess.arms.di.scope.ActivityScope
import com.jalrorel.mvp.ui.activity.TakePhotoDraletroActivity

/**
 * 描述: 拍照相关
 */
@ActivityScope
interface TakePhotoComponent {
    fun injectTakePhoto(activity: TakePhotoDraletroActivity)
}
