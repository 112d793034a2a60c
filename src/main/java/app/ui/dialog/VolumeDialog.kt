package app.ui.dialog

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.contrarywind.view.WheelView
import com.jalrorel.R
import h.b.a.a_2

/**
 * A dialog that allows the user to select a volume from a wheel picker.
 * Supports callbacks for view readiness and confirmation.
 */
class VolumeDialog : a_2() {

    /**
     * Listener for notifying when the dialog view is ready.
     */
    interface OnVolumeReadyListener {
        /**
         * Called when the dialog's view is fully initialized.
         *
         * @param dialog This dialog instance.
         */
        fun onViewReady(dialog: VolumeDialog)
    }

    /**
     * Listener for confirming the selected volume.
     */
    interface OnVolumeConfirmListener {
        /**
         * Called when the user confirms a selection.
         *
         * @param value The selected volume string.
         */
        fun onConfirm(value: String)
    }

    /**
     * These are assigned only when the view is bound, so setData and setTitle throw
     * UninitializedPropertyAccessException if called earlier. Call them from
     * OnVolumeReadyListener.onViewReady.
     */
    private lateinit var wheelView: WheelView
    private lateinit var titleTv: TextView
    private lateinit var close: ImageView
    private lateinit var ok: TextView

    /**
     * Starts at 0, so until the wheel reports an index, OK confirms the first value.
     */
    private var currentIndex = 0
    private var listener: OnVolumeConfirmListener? = null
    private var readyListener: OnVolumeReadyListener? = null

    /**
     * Sets the listener for volume confirmation.
     *
     * @param listener The listener for selection confirmation.
     */
    fun setListener(listener: OnVolumeConfirmListener) {
        // Unlike the other setters, this returns Unit and cannot be chained.
        this.listener = listener
    }

    override fun j(): Int = R.layout.dialog_setting_volume_layout

    /**
     * Binds views and configures the dialog.
     *
     * @param view The root view of the dialog.
     */
    override fun a(view: View) {
        titleTv = view.findViewById(R.id.dialog_setting_sweep_mode_title)
        close = view.findViewById(R.id.dialog_setting_sweep_mode_close)
        ok = view.findViewById(R.id.dialog_setting_sweep_mode_ok)
        wheelView = view.findViewById(R.id.dialog_setting_sweep_mode_wheelview)

        wheelView.setCyclic(false)
        wheelView.setGravity(Gravity.CENTER)
        wheelView.setDividerType(WheelView.DividerType.WRAP)
        // 0 is a fully transparent color, so the divider lines are not visible.
        wheelView.setDividerColor(0)
        wheelView.setTextColorOut(Color.parseColor("#d2d8e5"))
        wheelView.setTextColorCenter(Color.parseColor("#259dff"))

        // Fires after the views are found and the wheel is styled, so the listener can call
        // setData and setTitle here.
        readyListener?.onViewReady(this)

        close.setOnClickListener { a() }
    }

    /**
     * Sets the dim amount behind the dialog.
     *
     * @return A float between 0.0 (transparent) and 1.0 (opaque).
     */
    override fun f(): Float = 0.3f

    /**
     * Sets the volume data shown in the wheel.
     *
     * @param data The volume values to display.
     * @return This dialog instance for chaining.
     */
    fun setData(vararg data: String): VolumeDialog {
        val items = data.toList()
        // data must not be empty. OK reads items[currentIndex], and with no values items[0]
        // throws.
        wheelView.setAdapter(c.b.a.f.a_2(items))
        wheelView.setOnItemSelectedListener(object : c.e.c.b_2 {
            override fun a(index: Int) {
                currentIndex = index
            }
        })

        // The OK handler is attached here, not during binding, so tapping OK does nothing until
        // setData has been called.
        ok.setOnClickListener {
            listener?.onConfirm(items[currentIndex])
            a()
        }

        return this
    }

    /**
     * Sets the dialog title.
     *
     * @param title The title text.
     * @return This dialog instance for chaining.
     */
    fun setTitle(title: String): VolumeDialog {
        titleTv.text = title
        return this
    }

    /**
     * Sets a listener to be notified when the dialog view is fully ready.
     *
     * @param listener The listener to invoke.
     * @return This dialog instance for chaining.
     */
    fun setReadyListener(listener: OnVolumeReadyListener): VolumeDialog {
        this.readyListener = listener
        return this
    }
}
