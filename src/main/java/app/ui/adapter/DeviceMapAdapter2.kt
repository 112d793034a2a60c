/*
 * Lists the device's maps as rows with an icon, a name and a divider, sized to a fixed width when
 * there are exactly three or four rows. Each bind reads the DeviceMap at that index, using maps_id
 * directly as a drawable resource for the icon. The click listener is optional, set through
 * setOnItemClickListener, and gets the tapped row's index.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.UiHelper
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.DeviceMap

class DeviceMapAdapter2(private val context: Context, private val maps: List<DeviceMap>) : RecyclerView.Adapter<DeviceMapAdapter2.DeviceMapHolder>() {
    private var listener: DeviceMapListener? = null

    override fun getItemCount(): Int {
        return maps.size
    }

    fun setOnItemClickListener(listener: DeviceMapListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceMapHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_select_mode, parent, false)
        return DeviceMapHolder(itemView)
    }

    override fun onBindViewHolder(holder: DeviceMapHolder, position: Int) {
        // fixed item width when there are three or four items
        if (itemCount == 3) {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60)
            layoutParams.width = UiHelper.applyDimensionToPx(context, 227.0F)
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.itemView.layoutParams = layoutParams
        } else if (itemCount == 4) {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60)
            layoutParams.width = UiHelper.applyDimensionToPx(context, 170f)
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.itemView.layoutParams = layoutParams
        }
        val map = maps[position]
        holder.nameView.text = map.maps_name
        // maps_id must be a valid drawable resource id, because it is passed as-is to
        // setImageResource.
        holder.imageView.setImageResource(map.maps_id)
        // Hides the divider under the last row only; INVISIBLE keeps its space, so all rows stay
        // the same height.
        if (position == itemCount - 1) {
            holder.lineView.visibility = View.INVISIBLE
        } else {
            holder.lineView.visibility = View.VISIBLE
        }
        // The listener is read at click time, so one set after binding still receives clicks.
        holder.itemView.setOnClickListener {
            if (listener != null) {
                listener!!.onItemClick(position)
            }
        }
    }

    class DeviceMapHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById<View>(R.id.image) as ImageView
        val nameView: TextView = itemView.findViewById<View>(R.id.text) as TextView
        val lineView: View = itemView.findViewById<View>(R.id.line) as View
    }

    interface DeviceMapListener {
        fun onItemClick(position: Int)
    }
}
