/*
 * Lists strings as single-choice rows: the entry at selectedPosition is drawn in the darker text
 * color and the rest in the lighter one. A click moves selectedPosition, redraws every row so the
 * old highlight clears, and then reports the position to the listener set by setOnChoiceListener.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrorel.R

class SingleChoiceAdapter2(private val mResult : List<String>) : RecyclerView.Adapter<SingleChoiceAdapter2.ChoiceViewHolder>() {
    private var listener: ChoiceListener? = null
    interface ChoiceListener{
        fun onItemClick(position: Int)
    }
    /**
     * Starts at 3, so row 3 is highlighted before any click; with fewer than four items, no row
     * is.
     */
    var selectedPosition = 3
    override fun getItemCount(): Int {
        return mResult.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_text_88mm,parent,false)
        return ChoiceViewHolder(view)
    }

    fun setOnChoiceListener(listener: ChoiceListener){
        this.listener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        val label = mResult[position]
        holder.label.text = label
        if (selectedPosition == position){
            holder.label.setTextColor(Color.parseColor("#333333"))
        }else{
            holder.label.setTextColor(Color.parseColor("#999999"))
        }
        holder.itemView.setOnClickListener{
            selectedPosition = position

            // A full refresh is needed because the previously highlighted row is not tracked
            // separately.
            notifyDataSetChanged()

            listener?.onItemClick(position)
        }
    }

    class ChoiceViewHolder(item:View) : RecyclerView.ViewHolder(item) {
        val label : TextView = item.findViewById(R.id.content)

    }
}
