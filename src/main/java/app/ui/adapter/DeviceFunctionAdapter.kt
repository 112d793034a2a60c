/*
 * Renders a list of DeviceManagerFunction entries as cells in a device card's grid. Each entry's
 * type is its view type: LAYOUT_TYPE_DATA inflates a function cell with icon and name, and any
 * other value inflates a split cell that is never bound. Tapping a function cell passes that
 * entry's tag to the optional FunctionClickListener, which DeviceAdapter turns into device
 * actions.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.DeviceManagerFunction

class DeviceFunctionAdapter(private var functions: List<DeviceManagerFunction>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: FunctionClickListener? = null

    interface FunctionClickListener {
        fun onTagSelected(tag: Int)
    }

    fun setListener(listener: FunctionClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = functions.size

    override fun getItemViewType(position: Int): Int {
        // Returning the entry's own type lets onCreateViewHolder pick the layout directly from the
        // data.
        return functions[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == DeviceManagerFunction.LAYOUT_TYPE_DATA) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_device_manager_function_layout, parent, false
            )
            FunctionViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_device_manager_split_layout, parent, false
            )
            SplitViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val function = functions[position]
        // Split holders are skipped, so their image keeps whatever the layout defines.
        if (holder is FunctionViewHolder) {
            holder.image.setImageResource(function.image)
            holder.name.text = function.name
            // The tag is captured per bind, so a recycled cell reports the entry at its new
            // position. Taps made before setListener do nothing.
            holder.itemView.setOnClickListener { listener?.onTagSelected(function.tag) }
        }
    }

    class SplitViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val image: ImageView = item.findViewById(R.id.item_device_manager_split_image)
    }

    class FunctionViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val image: ImageView = item.findViewById(R.id.item_device_manager_function_image)
        val name: TextView = item.findViewById(R.id.item_device_manager_function_name)
    }
}
