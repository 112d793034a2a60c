/*
 * Activity-scoped interface that declares inject methods for AddressDraletroActivity and
 * EditAddressDraletroActivity, each taking the activity and returning nothing.
 */
package app.di.component

import com.jess.arms.di.scope.ActivityScope
import com.jalrorel.mvp.ui.activity.AddressDraletroActivity
import com.jalrorel.mvp.ui.activity.EditAddressDraletroActivity

/**
 * 描述: 地址
 */
@ActivityScope
interface AddressComponent2 {
    fun injectAddress(activity: AddressDraletroActivity)
    fun injectEditAddress(activity: EditAddressDraletroActivity)
}
