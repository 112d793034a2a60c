/*
 * Shows a privacy consent dialog whose body text holds two marked titles that become tappable
 * links. onCreate inflates the layout, binds the views and rewrites the body with clickable spans.
 * setListener then wires the confirm and cancel buttons, each of which dismisses the dialog before
 * calling back; the two spans report taps through the same listener. setListener has to run after
 * show(), because the buttons are still null before onCreate.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import app.util.RomUtils
import com.jalrorel.R

class PrivacyDialog(context: Context) : Dialog(context, R.style.ErrorDialog) {

    private var confirmButton: TextView? = null
    private var cancelButton: TextView? = null
    private var contentText: TextView? = null

    private var listener: Listener? = null

    /**
     * Styles the link with a fixed colour and no underline; a tap is forwarded to onPrivacy.
     */
    private val privacySpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            listener?.onPrivacy()
        }
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#4789a8")
            ds.isUnderlineText = false
        }
    }

    private val agreementSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            listener?.onAgreement()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#4789a8")
            ds.isUnderlineText = false
        }
    }

    private fun bindViews() {
        val titleText = findViewById<TextView>(R.id.dialog_title_text)
        contentText = findViewById(R.id.dialog_sub_title_text)
        confirmButton = findViewById(R.id.dialog_confirm_btn)
        cancelButton = findViewById(R.id.dialog_cancel_btn)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy_confirm_layout)
        bindViews()
        linkifyContent()
    }

    private fun linkifyContent() {
        // Indents the body with four tabs. Every index below is measured on this prefixed string,
        // and it is also the text the builder holds.
        val sample = "\t\t\t\t${contentText?.text}"
        val builder = SpannableStringBuilder(sample)
        var startPrivacy = "["
        var endPrivacy = "]"
        // In Chinese, 《 and 》 mark the titles instead of square brackets.
        if (RomUtils.helper.isChinese()) {
            startPrivacy = "《"
            endPrivacy = "》"
        }
        var privacyIndex = sample.indexOf(startPrivacy, 0)
        var privacyEndIndex = sample.indexOf(endPrivacy, 0)
        // The first marker pair becomes the privacy link. The +1 keeps the closing marker inside
        // the span: markers at 10 and 15 span 10 up to 16. The text has to contain both pairs,
        // because a missing marker makes indexOf return -1.
        builder.setSpan(privacySpan, privacyIndex, privacyEndIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The search restarts at the first closing marker, so the next pair it finds becomes the
        // agreement link.
        privacyIndex = sample.indexOf(startPrivacy, privacyEndIndex)
        privacyEndIndex = sample.indexOf(endPrivacy, privacyIndex)
        builder.setSpan(agreementSpan, privacyIndex, privacyEndIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the spans would still be drawn, but taps would not reach
        // them.
        contentText?.movementMethod = LinkMovementMethod.getInstance()
        contentText?.setText(builder)
    }

    fun setOutsideCancelable(cancelable: Boolean): PrivacyDialog {
        setCanceledOnTouchOutside(cancelable)
        setCancelable(cancelable)
        return this
    }

    fun setListener(listener: Listener): PrivacyDialog {
        this.listener = listener
        confirmButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                listener.onConfirm()
            }
        })
        cancelButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                listener.cancel()
            }
        })
        return this
    }

    interface Listener {

        fun onConfirm()

        fun onAgreement()

        fun onPrivacy()

        fun cancel()

    }
}
