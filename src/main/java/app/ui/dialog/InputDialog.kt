/*
 * Asks the user for one line of text beside a label, with cancel and confirm buttons reported
 * through InputListener. Views are bound in onCreate, which runs on the first show() or create(),
 * so the setters reach the views only after that. Earlier calls are dropped by their safe calls.
 * Confirm passes the typed text to the listener only when it is non-empty.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.c_2
import com.jalrorel.R

class InputDialog(context: Context) : Dialog(
  context, R.style.ErrorDialog
) {
  private var subTitleView: TextView? = null
  private var keyView: TextView? = null
  private var inputField: EditText? = null
  private var cancelButton: TextView? = null
  private var confirmButton: TextView? = null

  fun setConfirmText(str: String): InputDialog {
    confirmButton?.text = str
    return this
  }

  fun setInputHint(str: String): InputDialog {
    inputField?.hint = str
    return this
  }

  fun setKeyText(str: String): InputDialog {
    keyView?.text = str
    return this
  }

  fun setSubTitleText(str: String): InputDialog {
    subTitleView?.text = str
    return this
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_custom_black_input_layout)
    bindViews()
  }

  private fun bindViews() {
    subTitleView = findViewById(R.id.dialog_sub_title_text)
    keyView = findViewById(R.id.key_tv)
    inputField = findViewById(R.id.value_et)
    cancelButton = findViewById(R.id.dialog_cancel_btn)
    confirmButton = findViewById(R.id.dialog_confirm_btn)
  }

  fun setCancelOnTouchOutside(cancel: Boolean): InputDialog {
    setCanceledOnTouchOutside(cancel)
    return this
  }

  fun setCancelText(str: String): InputDialog {
    cancelButton?.text = str
    return this
  }

  /**
   * Replaces any existing filters with a single length limit. With max 10, the field stops
   * accepting characters past the tenth.
   */
  fun setMaxLength(max: Int): InputDialog {
    val filters = arrayOfNulls<InputFilter>(1)
    filters[0] = InputFilter.LengthFilter(max)
    inputField?.filters = filters
    return this
  }

  fun setListener(listener: InputListener): InputDialog {
    cancelButton?.setOnClickListener {
      dismiss()
      listener.onCancel()
    }
    confirmButton?.setOnClickListener {
      // If the field was never bound, this is null, which TextUtils.isEmpty treats as empty, so
      // confirm then never closes the dialog.
      val editable = inputField?.text
      if (TextUtils.isEmpty(editable)) {
        // Empty input: show a message and keep the dialog open
        c_2.b(
          context.resources
            .getString(R.string.empty_content)
        )
      } else {
        // Dismisses before calling back, so the listener sees the dialog already closed.
        dismiss()
        listener.onConfirm(editable.toString())
      }
    }
    return this
  }

  interface InputListener {
    fun onConfirm(str: String)
    fun onCancel()
  }
}
