/*
 * Lists strings as uniformly styled rows and reports a tapped row's position to an optional
 * ItemClickListener; no row is drawn as selected.
 */
package app.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrorel.R

internal class SingleChoiceAdapter(private val mList: List<String>, selectFirst: Boolean, selectedPosition: Int) :
    RecyclerView.Adapter<SingleChoiceAdapter.SingleChoiceViewHolder>() {

    private var listener: ItemClickListener? = null

    fun setListener(listener: ItemClickListener) {
        this.listener = listener
    }

    class SingleChoiceViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val contentView: TextView = item.findViewById(R.id.content)
        val rootLayout: View = item.findViewById(R.id.root_layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleChoiceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dialog_list, parent, false)
        return SingleChoiceViewHolder(view)
    }

    override fun onBindViewHolder(holder: SingleChoiceViewHolder, position: Int) {
        holder.contentView.text = mList[position]
        // Every row gets the same white background, full opacity and 15sp dark text, which also
        // overwrites any styling a recycled view carried.
        holder.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"))
        holder.rootLayout.alpha = 1f
        holder.contentView.setTextColor(Color.parseColor("#333333"))
        holder.contentView.textSize=15F
        holder.itemView.setOnClickListener {
            // The position is the one captured when the row was bound, not re-read at click time.
            listener?.onItemClick(position)
        }
    }

    override fun getItemCount() = mList.size

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }
}
