/*
 * Shows zones as checkboxes and keeps a multi-select set of positions. Disabled items are dimmed
 * and cannot be selected. After each tap on an enabled item, every row is rebound from
 * `selectedPositions` and the listener learns whether that position is now selected.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.CustomSetting

class ZoneSettingAdapter(private val context: Context, mSettings: List<CustomSetting>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private val settings: List<CustomSetting>

  /**
   * Public and mutable, so callers can preset or read the selection. It holds positions, and
   * `remove` removes by value.
   */
  val selectedPositions: MutableList<Int> = ArrayList()

  var listener: OnZoneSettingSelectListener? = null

  init {
    settings = mSettings
  }

  override fun getItemCount(): Int = settings.size

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = settings[position]
    if (holder is ZoneSettingViewHolder) {
      holder.checkBox.text = item.settingLabel
      holder.checkBox.isChecked = selectedPositions.contains(position)
      if (item.isNormal()) {
        holder.itemView.alpha = 1f
        holder.checkBox.setOnClickListener {
          // The exclusive check only looks at the last position. Example: with {0, 2} selected and
          // "quanwu" at index 4, tapping 4 gives {4}, and then tapping 1 gives {1}.
          if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
          } else {
            // "quanwu" is exclusive: selecting it clears the others, selecting another drops it
            if ("quanwu" == item.settingValue) {
              selectedPositions.clear()
            } else if (selectedPositions.contains(itemCount - 1) && "quanwu" == settings[itemCount - 1].settingValue) {
              selectedPositions.remove(itemCount - 1)
            }
            selectedPositions.add(position)
          }
          notifyDataSetChanged()
          listener?.onZoneSettingSelected(position, item.settingValue, selectedPositions.contains(position))
        }
      } else {
        // Dimmed rows ignore taps. Rebinding restores the checkbox state that was toggled
        // visually, because `isChecked` is set again from `selectedPositions`.
        holder.itemView.alpha = 0.3f
        holder.checkBox.setOnClickListener {
          notifyDataSetChanged()
        }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = LayoutInflater.from(context).inflate(R.layout.item_zones, parent, false)
    return ZoneSettingViewHolder(view)
  }

  class ZoneSettingViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    val checkBox: CheckBox = item.findViewById(R.id.content)
  }

  interface OnZoneSettingSelectListener {
    fun onZoneSettingSelected(position: Int, value: String, selected: Boolean)
  }
}
