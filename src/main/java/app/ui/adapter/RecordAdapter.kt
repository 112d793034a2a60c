/*
 * Shows a mixed list: entries equal to 0 become a hint row, and every other entry is drawn as a
 * cleaning-history record. getItemViewType picks the row kind and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder fills record rows with the end time, duration, area and a
 * status icon, and sends each record click, with its position, to the listener registered through
 * setOnItemClickListener.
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

class RecordAdapter(private val mDatas : List<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener : RecordClickListener? = null
        private set
    interface RecordClickListener{
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(listener: RecordClickListener){
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    //确定当前条目的布局
    override fun getItemViewType(position: Int): Int {
        // Only an integer 0 selects the hint type; any other value, including every record, yields
        // 1.
        return if (mDatas[position]==0)
            0
        else
            1
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position)==1){
            // Each entry not equal to 0 must be a CleanHistoryEntity, or this cast throws.
            val mData = mDatas[position] as CleanHistoryEntity
            val viewHolder = holder as RecordViewHolder
            val context = holder.itemView.context
            // toLong is applied before the multiplication by 1000, so the product is computed as a
            // Long.
            viewHolder.time.text = DateUtils.formatDate(mData.device_history_endtime.toLong()*1000,"yyyy-MM-dd HH:mm")
            // End minus start is divided by 60 and rounded to the nearest whole number: a
            // difference of 150 gives 2.5, which rounds to 3.
            val timeM = ((mData.device_history_endtime-mData.device_history_starttime)/60f).roundToInt()
            viewHolder.sweepTime.text = context.getString(R.string.item_sweep_record_time,"${timeM}")
            viewHolder.area.text = context.getString(R.string.item_sweep_record_area,"${mData.device_history_moparea}")
            // Only the value 1 shows the check icon; any other value shows the alternate drawable.
            if (mData.device_history_isdonenormal==1){
                viewHolder.statusIcon.setImageResource(R.mipmap.control_setting_record_iconyes)
            }else{
                viewHolder.statusIcon.setImageResource(R.drawable.ic_delete_photo)
            }
            viewHolder.itemView.setOnClickListener {
                listener?.onItemClick(position)
            }
        }else{
            // Hint rows carry no data, so nothing is bound; the cast only checks the holder type.
            holder as HintViewHolder
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType==1){
            //正常记录
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sweep_record,parent,false)
            RecordViewHolder(view)
        }else{
            //提示view
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recoder_hint,parent,false)
            HintViewHolder(view)
        }

    }

    class RecordViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val time : TextView = item.findViewById(R.id.item_record_time)
        val sweepTime : TextView = item.findViewById(R.id.item_record_sweep_time)
        val area : TextView = item.findViewById(R.id.item_record_sweep_area)
        val statusIcon : ImageView = item.findViewById(R.id.item_sweep_record_status)
    }

    class HintViewHolder(item: View) : RecyclerView.ViewHolder(item)
}
