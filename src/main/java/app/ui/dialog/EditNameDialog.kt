package app.ui.dialog

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.util.UiHelper
import com.jalrorel.R
import h.b.a.a_2

/**
 * A dialog for editing a name, providing callbacks for confirmation and cancellation.
 * Displays an editable text field.
 */
class EditNameDialog : a_2() {

    /**
     * Interface for handling confirm and close events triggered from the dialog.
     */
    interface OnEditConfirmListener {
        /**
         * Called when the user confirms the input.
         *
         * @param name The updated name entered by the user.
         */
        fun onConfirm(name: String)

        /**
         * Called when the dialog is closed without confirming.
         */
        fun close()
    }

    /**
     * Sets the input text in the dialog and positions the cursor at the end.
     *
     * @param text The initial text to be displayed in the input field.
     * @return This instance of [EditNameDialog] for method chaining.
     */
    fun setInputText(text: String): EditNameDialog {
        // The view fields are only assigned when the view is bound, so before that this and the
        // other view setters do nothing. Call them from EditDialogCallback.onViewBound.
        edittext?.setText(text)
        // Places the cursor after the last character.
        edittext?.setSelection(text.length)
        return this
    }

    private var edittext: EditText? = null
    private var title: TextView? = null
    private var detailTitle: TextView? = null
    private var close: ImageView? = null
    /**
     * Unlike the other views, this is lateinit. It is used without a null check in the OK handler,
     * which is only attached during binding.
     */
    private lateinit var ok: TextView

    private var listener: OnEditConfirmListener? = null
    private var callback: EditDialogCallback? = null

    /**
     * Sets the listener for handling dialog confirmation and close actions.
     *
     * @param listener The listener for confirm and close events.
     * @return This instance of [EditNameDialog] for method chaining.
     */
    fun setListener(listener: OnEditConfirmListener): EditNameDialog {
        this.listener = listener
        return this
    }

    /**
     * Sets the dialog title.
     *
     * @param text The title text to be displayed.
     * @return This instance of [EditNameDialog] for method chaining.
     */
    fun setTitle(text: String): EditNameDialog {
        title?.text = text
        return this
    }

    /**
     * Sets the callback to be invoked when the view is successfully bound.
     *
     * @param callback The callback interface to be triggered after view binding.
     * @return This instance of [EditNameDialog] for method chaining.
     */
    fun setCallback(callback: EditDialogCallback): EditNameDialog {
        this.callback = callback
        return this
    }

    /**
     * Callback interface for initializing logic after the view is bound.
     */
    interface EditDialogCallback {
        /**
         * Called after the dialog view is bound and ready to use.
         *
         * @param dialog The dialog instance.
         */
        fun onViewBound(dialog: EditNameDialog)
    }

    /**
     * Sets the maximum width of the input field in ems and updates the label accordingly.
     *
     * @param max The maximum width of the input field in ems.
     * @return This instance of [EditNameDialog] for method chaining.
     */
    fun setMaxLength(max: Int): EditNameDialog {
        // setMaxEms limits the field's width in ems. The detail label shows max through the
        // dialog_ems_max format string.
        edittext?.setMaxEms(max)
        detailTitle?.text = getString(R.string.dialog_ems_max, max)
        return this
    }

    /**
     * Sets the hint text in the input field.
     *
     * @param text The hint to display in the EditText.
     * @return This instance of [EditNameDialog] for method chaining.
     */
    fun setHint(text: String): EditNameDialog {
        edittext?.hint = text
        return this
    }

    /**
     * Specifies the layout resource used for the dialog.
     *
     * @return The layout resource ID.
     */
    override fun j(): Int {
        return R.layout.dialog_setting_device_name_layout
    }

    /**
     * Binds the dialog's view components and sets up click actions.
     *
     * @param view The root view of the dialog.
     */
    override fun a(view: View) {
        title = view.findViewById(R.id.dialog_setting_device_name_title)
        detailTitle = view.findViewById(R.id.dialog_detail_text)
        close = view.findViewById(R.id.dialog_setting_sweep_mode_close)
        ok = view.findViewById(R.id.dialog_setting_sweep_mode_ok)
        edittext = view.findViewById(R.id.dialog_setting_device_name_edit)

        // The listener is told about the close before a() runs.
        close?.setOnClickListener {
            listener?.close()
            a()
        }

        ok.setOnClickListener {
            val inputValue = edittext?.text.toString()
            // Only a zero-length string counts as empty, so whitespace-only input is accepted.
            // Empty input shakes the field, skips onConfirm and does not call a().
            if (TextUtils.isEmpty(inputValue)) {
                UiHelper.shakeView(edittext)
            } else {
                listener?.onConfirm(inputValue)
                a()
            }
        }

        // Runs last, after every view is found and both click handlers are attached. This way the
        // view setters called from the callback reach real views.
        callback?.onViewBound(this)
    }

    /**
     * Specifies the background dimming amount for the dialog.
     *
     * @return A float between 0 (transparent) and 1 (fully opaque).
     */
    override fun f(): Float = 0.3f
}
