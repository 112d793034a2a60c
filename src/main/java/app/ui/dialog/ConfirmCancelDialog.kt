/*
 * Builds a two-button yes/no dialog with an image, a title and a subtitle, and reports the pressed
 * button through ConfirmCancelListener. Views are looked up only in onCreate, which Dialog runs on
 * the first show() or create(). Every setter uses a safe call, so it does nothing if called
 * earlier, and callers must show the dialog before chaining the text, image and listener setters.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jalrorel.R

class ConfirmCancelDialog(context: Context) : Dialog(
  context, R.style.ErrorDialog
) {
  private var topImage: ImageView? = null
  private var titleView: TextView? = null
  private var subTitleView: TextView? = null
  private var cancelButton: TextView? = null
  private var confirmButton: TextView? = null
  fun setDismissible(dismissible: Boolean): ConfirmCancelDialog {
    return this
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_confirm_cancel_layout)
    bindViews()
  }

  private fun bindViews() {
    topImage = findViewById(R.id.dialog_top_image)
    titleView = findViewById(R.id.dialog_title_text)
    subTitleView = findViewById(R.id.dialog_sub_title_text)
    cancelButton = findViewById(R.id.dialog_cancel_btn)
    confirmButton = findViewById(R.id.dialog_confirm_btn)
  }

  /**
   * Forces the title visible whatever its layout visibility, then sets its text.
   */
  fun setTitleText(str: String): ConfirmCancelDialog {
    titleView?.visibility = View.VISIBLE
    titleView?.text = str
    return this
  }

  fun setSubTitleText(str: String): ConfirmCancelDialog {
    subTitleView?.text = str
    return this
  }

  fun setCancelText(str: String): ConfirmCancelDialog {
    cancelButton?.text = str
    return this
  }

  fun setConfirmText(str: String): ConfirmCancelDialog {
    confirmButton?.text = str
    return this
  }

  fun setTopImage(resId: Int): ConfirmCancelDialog {
    topImage?.setImageResource(resId)
    return this
  }

  fun setCancelOnTouchOutside(cancel: Boolean): ConfirmCancelDialog {
    setCanceledOnTouchOutside(cancel)
    return this
  }

  /**
   * Each button dismisses first and then calls its callback, so the listener runs with the dialog
   * already closed. Calling this again replaces both handlers.
   */
  fun setListener(listener: ConfirmCancelListener): ConfirmCancelDialog {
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

  interface ConfirmCancelListener {
    fun onCancel()
    fun onConfirm()
  }
}
