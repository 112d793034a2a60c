/*
 * Shows a title-only dialog that, with autoDismiss on, closes itself when its CountdownTimer calls
 * onFinish. The dialog registers itself as the timer's listener. show() starts the timer and
 * dismiss() stops it, both only while autoDismiss is true. Tapping the root view dismisses the
 * dialog, while the back key goes to CancelListener.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.jalrorel.R
import app.util.CountdownTimer

class CountDownDialog(context: Context) : Dialog(
  context, R.style.ErrorDialog
), CountdownTimer.CountdownListener {
  /**
   * Set in bindViews during onCreate, so setTitleText must come after show(); otherwise reading
   * this lateinit throws.
   */
  private lateinit var mDialogCustomTitle: TextView
  // When set, the dialog closes itself once the countdown finishes
  private var autoDismiss = true
  private lateinit var mCountDownTimer: CountdownTimer
  private var listener: CancelListener? = null
  override fun dismiss() {
    if (context != null) {
      super.dismiss()
      if (autoDismiss) {
        mCountDownTimer.stop()
      }
    }
  }

  /**
   * While showing, back only notifies the listener and does not dismiss. With no listener, back
   * does nothing.
   */
  override fun onBackPressed() {
    if (isShowing) {
      if (listener != null) {
        listener!!.onCancel()
      }
    } else {
      super.onBackPressed()
    }
  }

  fun setTitleText(title: String): CountDownDialog {
    mDialogCustomTitle.text = title
    return this
  }

  fun setAutoDismiss(autoDismiss: Boolean): CountDownDialog {
    this.autoDismiss = autoDismiss
    return this
  }

  fun setListener(listener: CancelListener): CountDownDialog {
    this.listener = listener
    return this
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_error_layout)
    bindViews()
  }

  override fun onFinish() {
    if (autoDismiss) {
      dismiss()
    }
  }

  override fun onStart2() {}
  override fun onTick(millisUntilFinished: Long) {}

  /**
   * super.show() runs onCreate on the first display, and onCreate creates the timer, so it must
   * come before start().
   */
  override fun show() {
    if (context != null) {
      super.show()
      if (autoDismiss) {
        mCountDownTimer.start()
      }
    }
  }

  private fun bindViews() {
    val rootView = findViewById<View>(R.id.root)
    mDialogCustomTitle = findViewById(R.id.dialog_custom_title)
    mCountDownTimer = CountdownTimer(1000, 1000L)
    mCountDownTimer.setListener(this)
    rootView.setOnClickListener { dismiss() }
  }

  interface CancelListener {
    fun onCancel()
  }

  companion object
}
