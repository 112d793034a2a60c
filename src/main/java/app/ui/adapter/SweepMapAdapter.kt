/*
 * Shows a list of saved maps, each row with a SelectRobotMapView preview and a name. Binding reads
 * the MapEntity at the row index, falls back to the collect_map string when the name is empty, and
 * passes the entity to the preview view. Row taps go to the listener set through
 * setOnItemClickListener, with the row index.
 */
package app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelnovik.veniimqtt.entity.MapEntity
import com.jalrorel.R
import com.jalrorel.mvp.ui.widget.SelectRobotMapView

class SweepMapAdapter(private val context: Context, private val datas: List<MapEntity>) : RecyclerView.Adapter<SweepMapAdapter.SweepMapHolder>() {
    private var listener: SweepMapListener? = null

    override fun getItemCount(): Int {
        return datas.size
    }

    fun setOnItemClickListener(listener: SweepMapListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SweepMapHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_sweep_map, viewGroup, false)
        return SweepMapHolder(view)
    }

    override fun onBindViewHolder(viewHolder: SweepMapHolder, i: Int) {
        val mapEntity = datas[i]
        // TextUtils.isEmpty covers both a null name and an empty name, and both show the default
        // label.
        viewHolder.nameView.text = if (!TextUtils.isEmpty(mapEntity.name)) mapEntity.name else context.resources.getString(R.string.collect_map)
        viewHolder.mapView.setMapData(mapEntity, 0)
        // The index is captured when the row is bound, and the listener is checked for null when
        // the row is tapped.
        viewHolder.itemView.setOnClickListener { if (listener != null) listener!!.onItemClick(i) }
    }

    class SweepMapHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mapView: SelectRobotMapView = itemView.findViewById<View>(R.id.map_view) as SelectRobotMapView
        val nameView: TextView = itemView.findViewById<View>(R.id.name_tv) as TextView

    }


    interface SweepMapListener {
        fun onItemClick(position: Int)
    }
}
