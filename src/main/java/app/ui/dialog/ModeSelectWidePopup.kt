/*
 * Shows the same horizontal DeviceMap picker as ModeSelectPopup, placed above an anchor, and
 * reports the index of the tapped item. The only difference is the arrow's start margin of 173
 * instead of 47. Construction runs initView, which builds the window, fills the list and records
 * the content height that showAtAnchor needs. Item taps go through the adapter to the listener
 * from setListener, after which the popup closes.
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

class ModeSelectWidePopup(private val context: Context, private val datas: List<DeviceMap>) :
    PopupWindow(context) {
    private lateinit var recycler: RecyclerView
    private lateinit var arrow: ImageView
    private lateinit var adapter: DeviceMapAdapter2

    /**
     * Measured once at construction; because the list never changes afterwards, this value stays
     * valid for every showAtAnchor call.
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
        val layout = arrow.layoutParams as ConstraintLayout.LayoutParams
        // The larger start margin moves the arrow further along the popup; the value is converted
        // by UiHelper.applyDimensionToPx.
        layout.marginStart = UiHelper.applyDimensionToPx(context, 173f)
        arrow.layoutParams = layout

        adapter = DeviceMapAdapter2(context, datas)
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter
        adapter.setOnItemClickListener(object : DeviceMapAdapter2.DeviceMapListener {
            override fun onItemClick(index: Int) {
                // The listener is looked up when the tap happens, so it may be set after the popup
                // is built; with none set, a tap just closes the popup.
                listener?.onDeviceSelected(index)
                dismiss()
            }
        })
    }

    fun showAtAnchor(anchor: View?) {
        // If the popup is already open, the call is ignored.
        if (!this.isShowing) {
            val location = IntArray(2)
            anchor?.getLocationInWindow(location)
            val x = location[0]
            // The popup's top is the anchor's top minus the content height minus a converted gap
            // of 8, so the whole popup ends above the anchor.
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
        // The outside-touch flag, together with the background drawable set next, lets a tap
        // outside the window close it.
        isOutsideTouchable = true

        // 设置背景
        setBackgroundDrawable(ColorDrawable())

        // 设置动画
        animationStyle = android.R.style.Animation_Dialog

        //设置子view
        recycler = contentView.findViewById(R.id.recycler)
        arrow = contentView.findViewById(R.id.nonuse)
        setupRecycler()

        // Measuring with no size limit gives the content's natural height, not one limited by the
        // 680 width; it must follow setupRecycler so the list contents count.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        contentHeight = contentView.measuredHeight
    }
}
