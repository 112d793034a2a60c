/*
 * Shows a styled confirmation dialog with a subtitle and cancel and confirm buttons, configured
 * through chained setters that each return the dialog. The views are looked up only in onCreate,
 * which runs on first show() or create(), so setters called earlier hit null fields and change
 * nothing.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.jalrorel.R

class ConfirmDialog2(context: Context) : Dialog(context, R.style.ErrorDialog){
    private var subTitleText:TextView ?= null
    private var cancelButton:TextView ?= null
    private var confirmButton:TextView ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_custom_no_pic_layout)
        initViews()
    }

    private fun initViews(){
        subTitleText = findViewById(R.id.dialog_sub_title_text)
        cancelButton = findViewById(R.id.dialog_cancel_btn)
        confirmButton = findViewById(R.id.dialog_confirm_btn)
    }

    fun setSubTitleText(str:String):ConfirmDialog2{
        subTitleText?.text = str
        return this
    }

    fun setCancelText(str:String):ConfirmDialog2{
        cancelButton?.text = str
        return this
    }

    fun setConfirmText(str:String):ConfirmDialog2{
        confirmButton?.text = str
        return this
    }

    /**
     * Either button dismisses the dialog first and then calls the matching listener method, so the
     * callback runs with the dialog already closing.
     */
    fun setListener(listener: ConfirmListener):ConfirmDialog2{
        cancelButton?.setOnClickListener {
            dismiss()
            listener.onCancel()
        }
        confirmButton?.setOnClickListener {
            dismiss()
            listener.onConfirm()
        }
        return this
    }

    interface ConfirmListener{
        fun onConfirm()
        fun onCancel()
    }
}
