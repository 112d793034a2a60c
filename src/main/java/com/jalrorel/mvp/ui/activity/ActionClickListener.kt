/*
 * Forwards every click on the view it is attached to straight to the fragment's onActionClick.
 */
package com.jalrorel.mvp.ui.activity

import android.view.View
import app.ui.dialog.MapSelectFragment

/**
 * 按钮点击类
 * */
internal class ActionClickListener(private val fragment: MapSelectFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.onActionClick()
    }
}
