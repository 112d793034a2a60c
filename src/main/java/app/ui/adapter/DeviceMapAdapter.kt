/*
 * Lists saved maps, each with a name, a relative creation time and a checkbox showing whether the
 * map is in use. The checkbox flips isUsed on the DeviceMap objects themselves, so the caller's
 * list sees the change, then reports it to MapListener. canAddMap blocks switching on a map that
 * is not in use. A tap elsewhere on the row reports onMapClick.
 */
package app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.DateUtils
import com.blankj.utilcode.util.c_2
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.DeviceMap

class DeviceMapAdapter(context: Context, datas: List<DeviceMap>) :
    RecyclerView.Adapter<DeviceMapAdapter.MapViewHolder>() {

    private val context: Context
    private val maps: List<DeviceMap>
    private var listener: MapListener? = null
    /**
     * Read at click time. False means no further maps may be switched on, though used maps can
     * still be switched off.
     */
    private var canAddMap = true

    interface MapListener {
        fun onMapToggled(map: DeviceMap, isUsed: Boolean)
        fun onMapClick(map: DeviceMap)
    }

    init {
        this.context = context
        this.maps = datas
    }

    override fun getItemCount(): Int = maps.size

    fun setListener(listener: MapListener) {
        this.listener = listener
    }

    fun setCanAddMap(canAddMap: Boolean) {
        this.canAddMap = canAddMap
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_device_map, parent, false
        )

        return MapViewHolder(view)
    }

    override fun onBindViewHolder(holder: MapViewHolder, position: Int) {
        val map = maps[position]
        val context = holder.itemView.context

        // An empty or null name falls back to the collect_map string.
        holder.nameText.text = if (TextUtils.isEmpty(map.maps_name)) context.resources.getString(R.string.collect_map) else map.maps_name
        // The stored creation time is multiplied by 1000 before formatting, so 5 becomes 5000.
        holder.valueText.text = DateUtils.formatRelativeTime(map.maps_create_time * 1000)
        holder.checkBox.isChecked = map.isUsed

        holder.checkBox.setOnClickListener {
            // The CheckBox has already toggled itself when this runs, so the blocked case puts it
            // back to map.isUsed. The listener is still called, with isUsed unchanged as false.
            if (!canAddMap && !map.isUsed) {
                c_2.b(context.getString(R.string.maps_full))
                holder.checkBox.isChecked = map.isUsed
            } else {
                map.isUsed = !map.isUsed
            }

            listener?.onMapToggled(map, map.isUsed)
        }

        holder.itemView.setOnClickListener {
            listener?.onMapClick(map)
        }
    }

    class MapViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val nameText: TextView = item.findViewById(R.id.item_setting_label)
        val valueText: TextView = item.findViewById(R.id.item_setting_value)
        val checkBox: CheckBox = item.findViewById(R.id.checkbox)
    }
}
