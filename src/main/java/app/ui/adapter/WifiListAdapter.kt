/*
 * Lists Wi-Fi scan results by SSID and marks one row as selected with a tinted background and a
 * check icon. A tap on a row's name first hands the scan result and that row's icon and root view
 * to the listener. It then records the position and rebinds all rows, so any styling the listener
 * applied to those views is replaced by the adapter's own. setResults swaps the list and resets
 * the selection.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.wifi.ScanResult
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalrorel.R

class WifiListAdapter(private val mContext: Context, private var mResult:List<ScanResult>) : RecyclerView.Adapter<WifiListAdapter.WifiViewHolder>() {
    private var listener: WifiSelectListener? = null
    interface WifiSelectListener{
        fun onWifiSelected(result: ScanResult,checkIcon: ImageView,rootView:RelativeLayout)
    }
    /**
     * -1 matches no row, so nothing is marked until a tap or a call to setResults.
     */
    private var selectedPosition = -1
    override fun getItemCount(): Int {
        return mResult.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WifiViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_wifi_list_layout,parent,false)
        return WifiViewHolder(view)
    }

    fun setOnWifiSelectListener(listener: WifiSelectListener){
        this.listener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setResults(result : List<ScanResult>){
        this.mResult = result
        // A new list always marks row 0 as selected; with an empty list, no row matches.
        selectedPosition = 0
        notifyDataSetChanged()
    }
    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: WifiViewHolder, position: Int) {
        val result = mResult[position]
        // An empty or null SSID shows as blank text.
        if (!TextUtils.isEmpty(result.SSID)){
            holder.nameView.text = result.SSID
        }else{
            holder.nameView.text = ""
        }
        holder.checkIcon.visibility = View.GONE
        holder.rootView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white))
        if(selectedPosition==position){
            holder.rootView.setBackgroundColor(Color.parseColor("#1a259dff"))
            holder.checkIcon.visibility = View.VISIBLE
        }else{
            holder.rootView.setBackgroundColor(Color.parseColor("#ffffff"))
            holder.checkIcon.visibility = View.GONE
        }
        // The adapter attaches its click handler only to the name view, not to the whole row.
        holder.nameView.setOnClickListener{
            listener?.onWifiSelected(result,holder.checkIcon,holder.rootView)

            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    class WifiViewHolder(item: View) :RecyclerView.ViewHolder(item) {
        val nameView : TextView = item.findViewById(R.id.item_wifi_name)
        val checkIcon : ImageView = item.findViewById(R.id.item_wifi_check)
        val rootView : RelativeLayout = item.findViewById(R.id.item_root_view)
    }
}
