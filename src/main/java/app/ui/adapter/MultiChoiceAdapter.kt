package app.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrorel.R

internal class MultiChoiceAdapter
/**
 * @param exclusivePosition 在多选中具有独占性的条目，比如 忽略 条目，一旦选中就不能选其他的了
 */(
    private val mList: List<String>,
    /**
     * @return whether each pick replaces the whole selection
     */
    val isSingleChoice: Boolean,
    /**
     * @return 独占性的item位置
     */
    val exclusivePosition: Int
) :
    RecyclerView.Adapter<MultiChoiceAdapter.ChoiceViewHolder>() {
    private val selected: MutableList<Int> = ArrayList()

    // The selection is sorted in place before it is handed out
    val selectedList: MutableList<Int>
        get() {
            // Callers receive the live backing list, not a copy.
            selected.sort()
            return selected
        }
    private var listener: ChoiceListener? = null

    fun setListener(listener: ChoiceListener) {
        this.listener = listener
    }

    class ChoiceViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        val contentView: TextView = item.findViewById(R.id.content)
        val rootLayout: View = item.findViewById(R.id.root_layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dialog_list, parent, false)
        return ChoiceViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        holder.contentView.text = mList[position]
        if (selected.contains(position)) {
            holder.rootLayout.setBackgroundColor(Color.parseColor("#040718"))
            holder.rootLayout.alpha = 0.05f
            holder.contentView.setTextColor(Color.parseColor("#333333"))
            holder.contentView.textSize=15F
        } else {
            holder.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"))
            holder.rootLayout.alpha = 1f
            holder.contentView.setTextColor(Color.parseColor("#999999"))
            holder.contentView.textSize=12F
        }
        holder.itemView.setOnClickListener {
            // Tapping a selected row deselects it, so the selection can end up empty.
            if (selected.contains(position)) {
                selected.remove(position)
            } else {
                // When isSingleChoice is true, or the exclusive position is tapped, the new pick
                // replaces the whole selection. Otherwise only the exclusive entry is dropped, so
                // it never sits beside other picks.
                if (isSingleChoice || position == exclusivePosition) {
                    selected.clear()
                } else {
                    selected.remove(exclusivePosition)
                }
                selected.add(position)
            }
            // A tap can clear other rows too, so every row is rebound rather than just this one.
            notifyDataSetChanged()
            listener?.onItemSelected(position)
        }
    }

    override fun getItemCount() = mList.size

    interface ChoiceListener {
        fun onItemSelected(position: Int)
    }
}
