/*
 * Shows cleaning history records in a RecyclerView, mixing hint rows with record rows that show
 * end time, duration and mopped area. The item type decides which layout is inflated and which
 * holder is bound. Only one record can be checked at a time: the index is kept in
 * selectedPosition, and a tap on a row's status icon toggles it and redraws the whole list. A tap
 * elsewhere on a record row is passed to the optional HistoryClickListener with the row index.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.DateUtils
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.CleanHistoryEntity
import kotlin.math.roundToInt

/**
 * Items are untyped: an element equal to 0 becomes a hint row, and every other element is cast to
 * CleanHistoryEntity when bound.
 */
class CleanHistoryAdapter(private var items: List<Any?>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the checked record, or -1 when none is checked; only the status icon click handler
     * changes it.
     */
    var selectedPosition=-1
        private set
    var listener: HistoryClickListener? = null


    override fun getItemCount(): Int {
        return items.size

    }

    override fun getItemViewType(position: Int): Int {
        // Boxed Any? equality, so only an Int 0 matches; a null or any other value is treated as a
        // record.
        return if (items[position] == 0) {
            0
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 1) {
            val recordItem = items[position] as CleanHistoryEntity
            val googleHistoryViewHolder = holder as HistoryViewHolder
            val context = googleHistoryViewHolder.itemView.context
            // History timestamps are in seconds, so they are scaled to milliseconds before
            // formatting.
            googleHistoryViewHolder.timeView.text = DateUtils.formatDate(recordItem.device_history_endtime * 1000L, "yyyy-MM-dd HH:mm")
            // Duration in whole minutes, rounded to nearest: start 1000 and end 1930 give 930 / 60
            // = 15.5, which becomes 16.
            val time = ((recordItem.device_history_endtime - recordItem.device_history_starttime) / 60f).roundToInt()
            googleHistoryViewHolder.sweepTimeView.text = context.getString(R.string.item_sweep_record_time, time.toString())
            googleHistoryViewHolder.areaView.text = context.getString(R.string.item_sweep_record_area, recordItem.device_history_moparea.toString())
            googleHistoryViewHolder.statusIcon.setImageResource(if (position==selectedPosition)  R.mipmap.ic_checked_black else R.mipmap.ic_check_black)
            googleHistoryViewHolder.statusIcon.setOnClickListener {
                // Tapping the checked row unchecks it (-1); tapping another row moves the check
                // there.
                selectedPosition= if (selectedPosition==position){
                    -1
                }else{
                    position
                }
                // A full refresh is needed because the previously checked row must also redraw its
                // icon as unchecked.
                notifyDataSetChanged()

            }
            // The position is captured at bind time, and the listener gets that list index.
            googleHistoryViewHolder.itemView.setOnClickListener { if (listener != null) listener!!.onRecordClick(position) }
        } else if (getItemViewType(position) == 0) {
            val hintViewHolder = holder as HintViewHolder
        }
    }

    /**
     * Type 1 inflates the record layout; every other type, which here means 0, inflates the hint
     * layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == 1) {
            val recordItem = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_select_map, viewGroup, false)
            holder = HistoryViewHolder(recordItem)
        } else {
            val hintItem = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_recoder_hint, viewGroup, false)
            holder = HintViewHolder(hintItem)
        }
        return holder
    }

    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val statusIcon = itemView.findViewById<View>(R.id.item_sweep_record_status) as ImageView
        val timeView = itemView.findViewById<View>(R.id.item_record_time) as TextView
        val sweepTimeView = itemView.findViewById<View>(R.id.item_record_sweep_time) as TextView
        val areaView = itemView.findViewById<View>(R.id.item_record_sweep_area) as TextView

    }

    class HintViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface HistoryClickListener {
        fun onRecordClick(position: Int)
    }
}
