/*
 * Shows a full-width dialog with a message line and a back control, and passes each tap on that
 * control to a listener the caller sets. The window is sized in the constructor and the views are
 * bound in onCreate. setContent therefore has to wait until show() has run, while setBackListener
 * can be called at any time.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.jalrorel.R

class BackDialog(mContext: Context) :
    Dialog(mContext, R.style.ProcessDialog) {

    private lateinit var backView: TextView
    private lateinit var contentView: TextView

    private var clickListener: View.OnClickListener? = null

    init {
        // Back key presses don't cancel this dialog.
        setCancelable(false)
        configureWindow()
    }

    private fun configureWindow() {
        window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = it.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = layoutParams
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_only_back)
        bindViews()
    }

    fun setBackListener(clickListener: View.OnClickListener) {
        this.clickListener = clickListener
    }

    private fun bindViews() {
        backView = findViewById(R.id.dialog_back_text)
        contentView = findViewById(R.id.dialog_loading_text)

        backView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener is read at tap time, so one set after show() still works; with none
                // set, a tap does nothing.
                this@BackDialog.clickListener?.onClick(null)
            }
        })
    }

    fun setContent(content: String): BackDialog {
        contentView.text = content
        return this
    }

    fun setOutsideCancelable(cancelable: Boolean): BackDialog {
        setCanceledOnTouchOutside(cancelable)
        return this
    }
}
