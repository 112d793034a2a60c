/*
 * Shows a vertical list of stored Wi-Fi entries as a drop-down below an anchor, marking the entry
 * whose name matches a given one. The constructor runs initView, which stores the caller's
 * listener, inflates the layout and attaches an adapter whose clicks close the popup and pass on
 * the chosen entry. dismiss is overridden to report null to the same listener, so any call to
 * dismiss also ends in a null callback.
 */
package app.ui.dialog

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.WifiListAdapter2
import app.util.UiHelper
import com.jalrorel.R
import com.jalrorel.db.table.DBWifi

class WifiListPopup : PopupWindow {
    private lateinit var wifiList: List<DBWifi>
    private var adapter: WifiListAdapter2? = null

    constructor(
        context: Context?, list: List<DBWifi>,
        listener: WifiListAdapter2.OnWifiClickListener
    ) : super(context) {
        initView(context, list, listener)
    }

    /**
     * Receives both the tapped entry and the null that dismiss reports.
     */
    private var listener: WifiListAdapter2.OnWifiClickListener? = null

    override fun dismiss() {
        super.dismiss()
        listener?.onWifiClick(null)
    }

    private fun initView(
        context: Context?,
        list: List<DBWifi>,
        listener: WifiListAdapter2.OnWifiClickListener
    ) {
        //data
        this.listener = listener
        this.wifiList = list

        //recycler
        val contentView = LayoutInflater.from(context).inflate(
            R.layout.popupwindow_select_wifi, null
        )
        this.contentView = contentView
        width = UiHelper.applyDimensionToPx(context, 654f)
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // With outside touch off, taps outside the popup do not close it.
        isOutsideTouchable = false
        setBackgroundDrawable(null)

        val recycler = contentView.findViewById<RecyclerView>(R.id.recycler)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recycler.layoutManager = layoutManager

        // context must be non-null here.
        adapter = WifiListAdapter2(context!!, wifiList)
        recycler.adapter = adapter
        adapter?.setListener(object : WifiListAdapter2.OnWifiClickListener {
            override fun onWifiClick(wifi: DBWifi?) {
                // A tap gives the listener two calls in this order: null from dismiss, then the
                // tapped entry.
                dismiss()
                this@WifiListPopup.listener?.onWifiClick(wifi)
            }
        })
    }

    fun showForWifi(wifiname: String, anchor: View, x: Int, y: Int) {
        if (!this.isShowing) {
            var index = -1
            // Takes the first entry whose name equals wifiname; if nothing matches, index stays -1
            // and is passed to the adapter as it is.
            for ((temp, wifi) in wifiList.withIndex()) {
                if (wifiname == wifi.name) {
                    index = temp
                    break
                }
            }

            this.adapter?.setSelectedPosition(index)
            this.adapter?.notifyDataSetChanged()

            // Only on API 24, the height is set to the space from the anchor's visible bottom down
            // to the screen bottom, for example 1920 - 600 = 1320 px; that height stays set for
            // later shows.
            if (Build.VERSION.SDK_INT == 24) {
                val rect = Rect()
                anchor.getGlobalVisibleRect(rect)
                val mPopUpHeight =
                    anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom
                setHeight(mPopUpHeight)
                showAsDropDown(anchor, x, y)
            } else {
                showAsDropDown(anchor, x, y)
            }
        } else {
            // Calling while the popup is showing closes it instead, which also reports null to the
            // listener.
            dismiss()
        }
    }
}
