package app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.CustomSetting

/**
 * Adapter for managing and displaying a list of zones in a RecyclerView.
 * Handles user interactions such as selection, deletion, and UI state updates.
 *
 * @property context The context used for accessing resources and UI components.
 * @property dataList The list of custom settings displayed as zones.
 */
class ZoneAdapter(
    private val context: Context,
    private val dataList: List<CustomSetting>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Listener to handle interactions with zone items, including selection and deletion.
     */
    interface OnZoneListener {
        /**
         * Called when a setting is selected or deselected.
         *
         * @param position The position of the selected item.
         * @param string The string value associated with the setting.
         * @param check Indicates whether the setting is now selected.
         */
        fun onSettingSelected(position: Int, string: String, check: Boolean)

        /**
         * Called when the delete action is triggered for a specific item.
         *
         * @param pos The position of the item to be deleted.
         */
        fun onDeleteClicked(pos: Int)
    }

    private var listener: OnZoneListener? = null
    /**
     * Starts at 0, so the first zone shows as checked until another position is set. -1 means no
     * box is checked.
     */
    private var currentPos: Int = 0
    private var isCanClick: Boolean = true

    /**
     * The currently selected position.
     */
    var selectedPosition: Int
        get() = currentPos
        set(mCurrentPos) {
            currentPos = mCurrentPos
        }

    /**
     * Returns the current listener.
     *
     * @return The registered [OnZoneListener].
     */
    fun getListener(): OnZoneListener? = listener


    /**
     * Returns the total number of items in the list.
     *
     * @return The number of zones.
     */
    override fun getItemCount(): Int = dataList.size

    /**
     * Binds data to UI components within each item view.
     *
     * @param holder The view holder for the zone item.
     * @param position The position of the item in the list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        if (holder is ZoneViewHolder) {
            val labelArray = context.resources.getStringArray(R.array.areas)
            holder.checkBox.text = item.settingLabel
            // Only the item at currentPos is checked, so at most one box is checked at a time.
            holder.checkBox.isChecked = position == currentPos
            holder.checkBox.isEnabled = isCanClick
            holder.deleteIcon.isEnabled = isCanClick

            if (item.isNormal) {
                holder.checkBox.background = context.getDrawable(R.drawable.selector_zone_btn)
                holder.checkBox.setTextColor(context.resources.getColor(R.color.white))
            } else {
                holder.checkBox.background = context.getDrawable(R.drawable.selector_zone_has_btn)
                holder.checkBox.setTextColor(context.resources.getColor(R.color.color_3d4051))
            }

            // The selected item's text is always white. This overrides the darker color used for
            // items that are not normal.
            if (currentPos == position) {
                holder.checkBox.setTextColor(context.resources.getColor(R.color.white))
            }

            // When clicks are off, the row is dimmed to 30% opacity and no new click listeners are
            // attached.
            if (!isCanClick) {
                holder.itemView.alpha = 0.3f
            } else {
                holder.itemView.alpha = 1.0f
                holder.checkBox.setOnClickListener {
                    // Tapping the checked item clears the selection, and tapping another item
                    // selects it. With currentPos 2, tapping 2 gives -1 and check=false, while
                    // tapping 3 gives 3 and check=true.
                    currentPos = if (currentPos == position) -1 else position
                    listener?.onSettingSelected(position, item.settingValue, currentPos == position)
                    // Rebinds every row, so the previously checked box is unchecked and the text
                    // colors follow the new currentPos.
                    notifyDataSetChanged()
                }

                holder.deleteIcon.setOnClickListener {
                    listener?.onDeleteClicked(position)
                }

                holder.checkBox.setOnLongClickListener {
                    // tag must be empty or numeric, because toInt throws on other text. Only tags
                    // greater than the number of entries in R.array.areas trigger delete. With 5
                    // entries, tag "6" triggers it and "5" does not.
                    val isDelete = !TextUtils.isEmpty(item.tag) && item.tag.toInt() > labelArray.size
                    if (isDelete) {
                        listener?.onDeleteClicked(position)
                    }
                    // The long press is consumed only when it triggers delete.
                    isDelete
                }
            }
        }
    }

    /**
     * Inflates the layout for each zone item.
     *
     * @param parent The parent ViewGroup.
     * @param viewType The view type for the new item.
     * @return A new [ZoneViewHolder] instance.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_zones, parent, false)
        return ZoneViewHolder(view)
    }

    /**
     * Enables or disables user interactions with the zone items.
     *
     * @param isInstall If true, enables interaction; otherwise, disables.
     */
    fun setEnabled2(isInstall: Boolean) {
        // Rebinds all rows so the new enabled state and dimming apply at once.
        isCanClick = isInstall
        notifyDataSetChanged()
    }

    /**
     * Registers a callback to be invoked when an interaction with a zone item occurs.
     *
     * @param mListener The listener to be registered.
     */
    fun setListener(mListener: OnZoneListener) {
        listener = mListener
    }

    /**
     * ViewHolder for caching references to view items within a zone list item layout.
     *
     * @param item The inflated view of the zone item.
     */
    class ZoneViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val checkBox: CheckBox = itemView.findViewById(R.id.content)
        val deleteIcon: ImageView = itemView.findViewById(R.id.iv_delete)
    }
}
