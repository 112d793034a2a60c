/*
 * Shows a one-line message in a dialog with the ProcessDialog style; onCreate sets the layout and
 * makes the OK view dismiss it, and setTip fills in the message.
 */
package com.jalrorel.mvp.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.jalrorel.R

/**
 * 提示框：一行提示和一个确定键。setTip 在 show 之后调用。
 */
class TipDialog(context: Context) : Dialog(context, R.style.ProcessDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tip_layout)
        findViewById<TextView>(R.id.dialog_tip_ok).setOnClickListener { dismiss() }
    }

    fun setTip(tip: String) {
        findViewById<TextView>(R.id.dialog_tip_text).text = tip
    }
}
