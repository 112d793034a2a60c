/*
 * Shows a horizontal list of DeviceMap entries in a popup placed just above an anchor view, and
 * reports the index of the tapped item. Construction runs initView, which inflates the layout,
 * sets up the window, fills the list through setupRecycler and then measures the content once.
 * showAtAnchor later uses that measured height to lift the popup above the anchor. A tap on an
 * item goes from the adapter to the listener given to setListener, and then the popup closes.
 */
package app.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.DeviceMapAdapter2
import app.util.UiHelper
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.DeviceMap

class ModeSelectPopup(private val context: Context, private val datas: List<DeviceMap>) :
    PopupWindow(context) {
    private lateinit var recycler: RecyclerView
    private lateinit var arrow: ImageView
    private lateinit var adapter: DeviceMapAdapter2

    /**
     * Natural height of the content in pixels, measured once at the end of initView; showAtAnchor
     * subtracts it so the popup's bottom edge sits above the anchor.
     */
    private var contentHeight = 0

    init {
        initView()
    }

    fun setListener(callback: OnDeviceSelectListener) {
        this.listener = callback
    }


    //监听选中
    private var listener: OnDeviceSelectListener? = null

    interface OnDeviceSelectListener {
        fun onDeviceSelected(index: Int)
    }

    private fun setupRecycler() {
        // Gives the arrow image a fixed start margin of 47, converted by
        // UiHelper.applyDimensionToPx before it is applied.
        val layout = arrow.layoutParams as ConstraintLayout.LayoutParams
        layout.marginStart = UiHelper.applyDimensionToPx(context, 47f)
        arrow.layoutParams = layout

        adapter = DeviceMapAdapter2(context, datas)
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter
        adapter.setOnItemClickListener(object : DeviceMapAdapter2.DeviceMapListener {
            override fun onItemClick(index: Int) {
                // The listener is read when the click happens, so setListener may be called after
                // construction; with no listener set, a tap only closes the popup.
                listener?.onDeviceSelected(index)
                dismiss()
            }
        })
    }

    fun showAtAnchor(anchor: View?) {
        // A call while the popup is already open does nothing.
        if (!this.isShowing) {
            val location = IntArray(2)
            anchor?.getLocationInWindow(location)
            val x = location[0]
            // Example: an anchor top at y 1000, a content height of 300 and a gap that converts to
            // 24 px give 1000 - 300 - 24 = 676 as the popup's top.
            val y = location[1] - contentHeight - UiHelper.applyDimensionToPx(context, 8f)
            this.showAtLocation(anchor, Gravity.START or Gravity.TOP, x, y)
        }
    }

    fun initView() {
        val view = LayoutInflater.from(context).inflate(
            R.layout.dialog_select_mode, null,
            false
        )
        contentView = view
        // 设置PopupWindow的宽高
        width = UiHelper.applyDimensionToPx(context, 680f)
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // 设置PopupWindow可触摸、可聚焦
        isTouchable = true
        isFocusable = true
        // Being focusable lets the popup take key events such as back; with outside touch on and
        // the background set below, a tap outside closes it.
        isOutsideTouchable = true

        // 设置背景
        setBackgroundDrawable(ColorDrawable())

        // 设置动画
        animationStyle = android.R.style.Animation_Dialog

        //设置子view
        recycler = contentView.findViewById(R.id.recycler)
        arrow = contentView.findViewById(R.id.nonuse)
        setupRecycler()

        // UNSPECIFIED is 0, so each spec means no limit and the content reports its natural
        // height; this runs after setupRecycler so the list already has its adapter when measured.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        contentHeight = contentView.measuredHeight
    }
}
