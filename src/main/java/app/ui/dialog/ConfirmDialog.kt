/*
 * Single-button notice dialog with a title, a subtitle and a confirm button; pressing confirm
 * closes the dialog and calls ConfirmListener. Views are bound in onCreate, so setters called
 * before the first show() or create() are silently skipped by their safe calls.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.jalrorel.R

class ConfirmDialog : Dialog {
  private var titleView: TextView? = null
  private var subTitleView: TextView? = null
  private var confirmButton: TextView? = null

  constructor(context: Context) : super(
    context, R.style.ErrorDialog
  )

  fun setSubTitleText(str: String): ConfirmDialog {
    subTitleView?.text = str
    return this
  }

  fun setTitleText(str: String): ConfirmDialog {
    titleView?.visibility = View.VISIBLE
    titleView?.text = str
    return this
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_confirm_layout)
    bindViews()
  }

  private fun bindViews() {
    titleView = findViewById(R.id.dialog_title_text)
    subTitleView = findViewById(R.id.dialog_sub_title_text)
    confirmButton = findViewById(R.id.dialog_confirm_btn)
  }

  /**
   * Unlike the two-button dialog, this also sets cancelable, so passing false blocks the back key
   * as well as outside touches.
   */
  fun setCancelOnTouchOutside(cancel: Boolean): ConfirmDialog {
    setCanceledOnTouchOutside(cancel)
    setCancelable(cancel)
    return this
  }

  fun setConfirmText(str: String): ConfirmDialog {
    confirmButton?.text = str
    return this
  }

  fun setListener(listener: ConfirmListener): ConfirmDialog {
    confirmButton?.setOnClickListener {
      dismiss()
      listener.onConfirm()
    }
    return this
  }

  interface ConfirmListener {
    fun onConfirm()
  }
}
