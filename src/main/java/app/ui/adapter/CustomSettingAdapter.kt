/*
 * Shows a settings list that mixes title rows with label/value rows, choosing the row type from
 * each item's tag. Taps on setting rows go to an optional listener with the position and label,
 * and title rows take no taps.
 */
package app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.CustomSetting

class CustomSettingAdapter(private val context: Context, mSettings: List<CustomSetting>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  
  /**
   * Public, so callers can read the same list the adapter binds.
   */
  val settings: List<CustomSetting>
  
  var listener: OnCustomSettingClickListener? = null
  
  init {
    settings = mSettings
  }
  
  override fun getItemCount(): Int = settings.size
  
  override fun getItemViewType(position: Int): Int {
    val item: CustomSetting = settings[position]
    // A tag equal to "title" gives type 1 (title row), and any other tag, including null, gives
    // type 0 (setting row). `onCreateViewHolder` relies on these two values.
    return if ("title" == item.tag) 1 else 0
  }
  
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = settings[position]
    if (holder is CustomSettingViewHolder) {
      holder.labelView.text = item.settingLabel
      holder.valueView.text = item.settingValue
      holder.itemView.setOnClickListener {
        // Rows with an empty or null label are shown but do not report clicks.
        if (!TextUtils.isEmpty(item.settingLabel)) {
          listener?.onCustomSettingClicked(position, item.settingLabel)
        }
      }
    } else if (holder is CustomSettingTitleViewHolder) {
      holder.titleView.text = item.settingLabel
    }
  }
  
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val holder: RecyclerView.ViewHolder
    // Any view type other than 0 is inflated as a title row.
    if (viewType == 0) {
      val settingView = LayoutInflater.from(context).inflate(R.layout.item_custom_setting_layout, parent, false)
      holder = CustomSettingViewHolder(settingView)
    } else {
      val titleView = LayoutInflater.from(context).inflate(R.layout.item_title, parent, false)
      holder = CustomSettingTitleViewHolder(titleView)
    }
    return holder
  }
  
  class CustomSettingViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    val labelView: TextView = item.findViewById(R.id.item_setting_label)
    val valueView: TextView = item.findViewById(R.id.item_setting_value)
  }
  
  class CustomSettingTitleViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    val titleView: TextView = item.findViewById(R.id.item_title)
  }
  
  interface OnCustomSettingClickListener {
    
    fun onCustomSettingClicked(position: Int, label: String)
  }
  
}
