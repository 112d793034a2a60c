/*
 * Provides a full-width loading dialog whose indicator and tip views are looked up in onCreate
 * after the process layout is set.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.jalrorel.R
import com.wang.avi.AVLoadingIndicatorView

class LoadingDialog : Dialog {

    private var avi: AVLoadingIndicatorView? = null

    constructor(mContext: Context) : super(mContext, R.style.ProcessDialog) {
        setWindowLayout()
    }

    private fun initViews() {
        avi = findViewById(R.id.dialog_loading_image)
        val tipText: TextView? = findViewById(R.id.dialog_loading_text)
        avi?.a()
    }

    /**
     * Called from the constructor, before any content exists: zeroing the decor padding and
     * setting MATCH_PARENT width with WRAP_CONTENT height makes the window span the screen width
     * while sizing to its content; it does nothing if the dialog has no window.
     */
    private fun setWindowLayout() {
        val window = window
        if (window != null) {
            val view = window.decorView
            view.setPadding(0, 0, 0, 0)
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_process_layout)
        initViews()
    }
}
