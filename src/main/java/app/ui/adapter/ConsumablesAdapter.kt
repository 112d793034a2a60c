/*
 * Binds consumable entries to rows that show each part's name, icon, remaining time and percent
 * used, and forwards row, reset and buy taps to an optional listener by adapter position. Each
 * entry's `time` is treated as seconds already used and is measured against a per-part interval:
 * dust bag, HEPA, or a default for every other name. Parts are told apart by comparing `item.name`
 * with localized strings, so names must match those resources exactly. The list is kept by
 * reference, and the adapter never changes it.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.RomUtils
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.ConsumablesItemEntity

class ConsumablesAdapter(mResult: List<ConsumablesItemEntity>) : RecyclerView.Adapter<ConsumablesAdapter.ConsumablesViewHolder>() {
  
  private val consumables: List<ConsumablesItemEntity>
  /**
   * Intervals are in hours. Each is turned into seconds when the remaining time is computed, and
   * into hundredths when the percent used is computed.
   */
  private val defaultHours = 50
  private val hepaHours = 200
  private val dustBagHours = 20
  
  init {
    consumables = mResult
  }
  
  var listener: OnConsumablesActionListener? = null
  
  override fun getItemCount(): Int = consumables.size
  
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsumablesViewHolder {
    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_consumables, parent, false)
    return ConsumablesViewHolder(itemView)
  }
  
  override fun onBindViewHolder(holder: ConsumablesViewHolder, position: Int) {
    val item = consumables[position]
    val context = holder.itemView.context
  
    // The buy button is hidden when `RomUtils.isPurchaseAvailable()` returns false; this method
    // never sets it back to visible.
    if (!RomUtils.isPurchaseAvailable()) {
      holder.buyView.visibility = View.GONE
    }
  
    holder.nameView.text = item.name
  
    val maxTime: Int
    var leftTime: Int
    // A dust bag hides its reset button and always reports its full interval, 20 × 3600 = 72000 s,
    // so the row reads 20 hours whatever `item.time` holds.
    if (context.getString(R.string.dustBag) == item.name) {
      holder.resetView.visibility = View.INVISIBLE
      // the dust bag always shows its full interval
      maxTime = dustBagHours * 3600
      leftTime = maxTime
    } else {
      if (context.getString(R.string.hepa) == item.name) {
        holder.resetView.visibility = View.VISIBLE
        maxTime = hepaHours * 3600
      } else {
        holder.resetView.visibility = View.VISIBLE
        maxTime = defaultHours * 3600
      }
      // Worked example for HEPA: 200 × 3600 = 720000 s, and with 36000 s used, 684000 s are left,
      // which shows as 190 hours.
      leftTime = maxTime - item.time
    }
    // Usage beyond the interval would give a negative remainder, so it is clamped to zero.
    if (leftTime < 0) leftTime = 0
    // Above one hour the text shows whole hours and below it whole minutes, both by integer
    // division. For example, 3599 s shows as 59 minutes. A mop uses the "replace" strings and
    // every other part uses the "clean" strings.
    if (leftTime > 3600) {
      holder.timeView.text = context.getString(
          if (context.getString(R.string.mop) == item.name) R.string.need_replace_h else R.string.need_clean_h,
          (leftTime / 3600).toString())
    } else {
      holder.timeView.text = context.getString(
          if (context.getString(R.string.mop) == item.name) R.string.need_replace_m else R.string.need_clean_m,
          (leftTime / 60).toString())
    }
    
    // Dividing by hours × 36 equals time × 100 / (hours × 3600). For the default 50 h, the divisor
    // is 1800, so 90000 s used gives 50%. The dust bag percent still uses `item.time`, even though
    // its remaining time does not.
    val percent: Int = when (item.name) {
      context.getString(R.string.dustBag) -> {
        item.time / (dustBagHours * 36)
      }
      context.getString(R.string.hepa) -> {
        item.time / (hepaHours * 36)
      }
      else -> {
        item.time / (defaultHours * 36)
      }
    }
    // The percent used is capped at 100 because `time` can exceed the interval.
    holder.percentView.text = context.getString(R.string.used, if (percent > 100) "100" else percent.toString())
    
    holder.iconView.setImageResource(item.ic)
  
    // Each click lambda captures the position this row was bound at.
    holder.resetView.setOnClickListener {
      listener?.onResetClicked(position) }
  
    holder.buyView.setOnClickListener {
      listener?.onBuyClicked(position) }
    
    holder.itemView.setOnClickListener {
      // All rows are rebound before the click is passed to the listener.
      notifyDataSetChanged()
      listener?.onItemClicked(position)
    }
  }
  
  class ConsumablesViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    val nameView: TextView = item.findViewById(R.id.name)
    val percentView: TextView = item.findViewById(R.id.percent)
    val timeView: TextView = item.findViewById(R.id.time)
    val resetView: TextView = item.findViewById(R.id.reset)
    val buyView: TextView = item.findViewById(R.id.buy)
    val iconView: ImageView = item.findViewById(R.id.icon)
  }
  
  interface OnConsumablesActionListener {
    
    fun onItemClicked(position: Int)
    
    fun onResetClicked(position: Int)
  
    fun onBuyClicked(position: Int)
  }
}
