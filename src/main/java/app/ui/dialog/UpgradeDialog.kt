/*
 * Shows an upgrade prompt with a scrollable message and cancel and confirm buttons, set up through
 * chained setters that each return the dialog. onCreate sets the layout and binds the views, so
 * the setters only reach the views once the dialog has been created, for example by show(). Calls
 * made before that skip the view changes because of the null-safe calls.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.jalrorel.R

/**
 * 通用的升级对话框
 */
class UpgradeDialog(context: Context) : Dialog(context, R.style.ErrorDialog) {
    private var contentText: TextView? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null

    private fun bindViews() {
        val titleText = findViewById<TextView>(R.id.dialog_title_text)
        contentText = findViewById(R.id.dialog_content_text)
        cancelButton = findViewById(R.id.dialog_cancel_btn)
        confirmButton = findViewById(R.id.dialog_confirm_btn)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_upgrade_layout)
        bindViews()
    }

    fun setContent(content: String): UpgradeDialog {
        // Lets long content scroll inside the text view.
        contentText?.movementMethod = ScrollingMovementMethod.getInstance()
        contentText?.text = content
        return this
    }

    fun setDismissible(dismissible: Boolean): UpgradeDialog {
        setCanceledOnTouchOutside(dismissible)
        setCancelable(dismissible)
        // Passing true never makes a hidden cancel button visible again.
        if (!dismissible) {
            cancelButton?.visibility = View.GONE
        }
        return this
    }

    fun setButtonListener(listener: UpgradeDialogListener): UpgradeDialog {
        cancelButton?.setOnClickListener {
            // Each button closes the dialog first and then calls the listener.
            dismiss()
            listener.onCancel()
        }
        confirmButton?.setOnClickListener {
            dismiss()
            listener.onConfirm()
        }
        return this
    }

    interface UpgradeDialogListener {
        fun onCancel()
        fun onConfirm()
    }
}
