/*
 * Shows a list of time-window rules, each row with an HH:mm -- HH:mm range, an on/off switch bound
 * to the rule's unlock flag, and a delete button. Switch changes, delete taps and row taps go to
 * an optional DisturbListener as the adapter position, and the listener decides what to do with
 * the list.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelnovik.veniimqtt.entity.RuglarSetEntity
import com.suke.widget.SwitchButton
import com.jalrorel.R
import java.text.SimpleDateFormat

class DisturbAdapter(private val ruleList: List<RuglarSetEntity>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private var listener: DisturbListener? = null

    fun setListener(listener: DisturbListener) {
        this.listener = listener
    }

    /**
     * The row callbacks read the listener through this getter when they fire, so a listener set
     * after binding is still reached; with none set, events are dropped.
     */
    fun getListener(): DisturbListener? = listener

    class DisturbViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val switchButton: SwitchButton = item.findViewById(R.id.switch_btn)
        val timeText: TextView = item.findViewById(R.id.disturb_time)
        val deleteButton: TextView = item.findViewById(R.id.disturb_delete)
        val itemContainer: View = item.findViewById(R.id.disturb_item)
    }

    override fun getItemCount() = ruleList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DisturbViewHolder) {
            val entity = ruleList[position]
            // Midnight of today is found by formatting now as yyyy-MM-dd and parsing it back, both
            // in the default time zone; each offset is added to it and printed as HH:mm. For
            // example, startTime 30600 gives 30,600,000 ms past midnight, shown as 08:30.
            val sdf = SimpleDateFormat("HH:mm")
            val now = System.currentTimeMillis()
            val sdfOne = SimpleDateFormat("yyyy-MM-dd")
            // startTime and endTime are seconds counted from the start of today
            holder.timeText.text =
                sdf.format(
                    sdfOne.parse(sdfOne.format(now)).time +
                            entity.startTime * 1000
                ) + " -- " +
                        sdf.format(sdfOne.parse(sdfOne.format(now)).time + entity.endTime * 1000)
            holder.switchButton.isChecked = entity.unlock
            // The callback reports the position captured when this row was bound.
            holder.switchButton.setOnCheckedChangeListener { _, isOpen ->
                getListener()?.onSwitchChanged(position, isOpen)
            }
            holder.deleteButton.setOnClickListener {
                getListener()?.onDeleteClick(position)
            }
            holder.itemContainer.setOnClickListener {
                getListener()?.onItemClick(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DisturbViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_disturb, parent, false)
        )
    }

    interface DisturbListener {
        fun onSwitchChanged(position: Int, isOpen: Boolean)
        fun onDeleteClick(position: Int)
        fun onItemClick(position: Int)
    }

}
