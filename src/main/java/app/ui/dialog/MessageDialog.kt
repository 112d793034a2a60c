/*
 * Message dialog with a subtitle plus cancel and confirm buttons; each button closes the dialog
 * and then calls the matching MessageListener method. Layout views are found in onCreate, so
 * setters called before the first show() or create() do nothing because of their safe calls.
 * setListener is likewise ignored until then.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.jalrorel.R

class MessageDialog(context: Context) : Dialog(
  context, R.style.ErrorDialog
) {
  private var subTitleView: TextView? = null
  private var cancelButton: TextView? = null
  private var confirmButton: TextView? = null

  fun setConfirmText(str: String): MessageDialog {
    confirmButton?.text = str
    return this
  }

  fun setSubTitleText(str: String): MessageDialog {
    subTitleView?.text = str
    return this
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_custom_no_pic_layout)
    bindViews()
  }

  private fun bindViews() {
    subTitleView = findViewById(R.id.dialog_sub_title_text)
    cancelButton = findViewById(R.id.dialog_cancel_btn)
    confirmButton = findViewById(R.id.dialog_confirm_btn)
  }

  fun setCancelText(str: String): MessageDialog {
    cancelButton?.text = str
    return this
  }

  /**
   * Both handlers are set together, so one listener covers both buttons. Calling this again
   * replaces them.
   */
  fun setListener(listener: MessageListener): MessageDialog {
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

  interface MessageListener {
    fun onConfirm()
    fun onCancel()
  }
}
