/*
 * Shows a full-width loading dialog with a spinner and a message, and dismisses itself when a
 * CountdownTimer it listens to finishes. The window is sized in the constructor and the views are
 * bound in onCreate. The start and tick callbacks do nothing.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView

import app.util.CountdownTimer
import com.jalrorel.R
import com.wang.avi.AVLoadingIndicatorView

class ProcessDialog(mContext: Context) :
    Dialog(mContext, R.style.ProcessDialog), CountdownTimer.CountdownListener {

    private lateinit var loadingView: AVLoadingIndicatorView
    private var messageView: TextView? = null

    init {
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

    override fun onFinish() {
        dismiss()
    }

    override fun onStart2() {

    }

    override fun onTick(millisUntilFinished: Long) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_process_layout)
        bindViews()
    }

    private fun bindViews() {
        loadingView = findViewById(R.id.dialog_loading_image)
        messageView = findViewById(R.id.dialog_loading_text)
        loadingView.a()
    }

    fun setMessage(message: String): ProcessDialog {
        // Posting queues the text change on the view's message queue. Before onCreate, messageView
        // is null and the message is dropped.
        messageView?.post {
            messageView?.text = message
        }
        return this
    }

    fun setOutsideCancelable(cancelable: Boolean): ProcessDialog {
        // This only affects outside touches; the back key keeps the Dialog default, which is still
        // cancelable.
        setCanceledOnTouchOutside(cancelable)
        return this
    }
}
