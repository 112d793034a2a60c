package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrorel.R
import com.jalrorel.db.table.DBWifi

/**
 * Adapter for displaying a list of Wi-Fi networks with selection support.
 *
 * @param context The context used for resource access.
 * @param items The list of Wi-Fi networks to display.
 */
class WifiListAdapter2(
    private val context: Context,
    private val items: List<DBWifi>
) : RecyclerView.Adapter<WifiListAdapter2.WifiViewHolder>() {

    /**
     * Listener interface for handling Wi-Fi item click events.
     */
    interface OnWifiClickListener {
        fun onWifiClick(wifi: DBWifi?)
    }

    /** Listener for item click events. */
    private var listener: OnWifiClickListener? = null

    /**
     * Sets the listener for Wi-Fi item click events.
     *
     * @param listener The listener to handle click events.
     */
    fun setListener(listener: OnWifiClickListener) {
        this.listener = listener
    }

    /** The currently selected item position. */
    private var selectedPosition: Int = -1

    /**
     * ViewHolder for binding Wi-Fi network data to UI components.
     *
     * @param item The view for a single item in the list.
     */
    class WifiViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val nameText: TextView = itemView.findViewById(R.id.item_wifi_name)
        val lineView: View = itemView.findViewById(R.id.line)
        val rootView: View = itemView.findViewById(R.id.root_view)
    }

    /**
     * Creates and inflates the item view for the RecyclerView.
     *
     * @param parent The parent view group.
     * @param viewType The type of the view.
     * @return A new instance of [WifiViewHolder].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WifiViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_wifi_select_list_layout, parent, false)
        return WifiViewHolder(itemView)
    }

    /**
     * Sets the selected item position within the list.
     *
     * @param position The position to be selected.
     */
    fun setSelectedPosition(position: Int) {
        // This only stores the value and redraws nothing. Rows show the new highlight when they
        // are next bound, for example after the caller notifies the adapter.
        selectedPosition = position
    }

    /**
     * Binds the Wi-Fi network data to the ViewHolder and handles selection state.
     *
     * @param holder The ViewHolder to bind data to.
     * @param position The position of the item in the list.
     */
    override fun onBindViewHolder(holder: WifiViewHolder, position: Int) {
        val wifi = items[position]
        holder.nameText.text = wifi.name

        // Only the name text is clickable, not the whole row. The listener is read at click time,
        // so a listener set after binding still receives clicks.
        holder.nameText.setOnClickListener {
            listener?.onWifiClick(wifi)
        }

        // Update the background based on selection
        if (selectedPosition == position) {
            holder.rootView.setBackgroundColor(context.resources.getColor(R.color.color_ebeced))
        } else {
            holder.rootView.setBackgroundColor(context.resources.getColor(R.color.white))
        }

        // Hide line for the last item
        if (position == items.size - 1) {
            holder.lineView.visibility = View.GONE
        } else {
            holder.lineView.visibility = View.VISIBLE
        }
    }

    /**
     * Returns the total number of items in the list.
     *
     * @return The item count.
     */
    override fun getItemCount(): Int = items.size
}
