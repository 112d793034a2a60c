/*
 * Shows one row per PushMessageEntity with its notificationTitle, coloured color_333333 when read
 * is 0 and color_999999 otherwise. A click on a row whose title is non-empty reports that row's
 * position and title to the OnSettingClickListener passed to setListener. Before a listener is
 * set, clicks do nothing.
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
import com.jalrorel.mvp.model.entity.PushMessageEntity

class CustomSettingAdapter3(private val context:Context, private val settings: List<PushMessageEntity>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: OnSettingClickListener? = null

    override fun getItemCount(): Int {
        return settings.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
       val item = settings[position]
        if(holder is SettingViewHolder){
           // Only a read value of exactly 0 gets color_333333; any other value gets color_999999.
           if(item.read == 0){
               holder.label.setTextColor(context.resources.getColor(R.color.color_333333))
           } else {
               holder.label.setTextColor(context.resources.getColor(R.color.color_999999))
           }
           holder.label.text = item.notificationTitle
            holder.itemView.setOnClickListener {
                // TextUtils.isEmpty is true for null and for a zero-length title, so such rows
                // ignore clicks.
                if (!TextUtils.isEmpty(item.notificationTitle)) {
                    // The adapter position captured at bind time is passed in the parameter named
                    // type.
                    getListener()?.onSettingClick(position, item.notificationTitle)
                }
            }
       }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_custom_setting_layout, parent, false)
        return SettingViewHolder(view)
    }

    fun setListener(listener: OnSettingClickListener){
        this.listener = listener
    }

    fun getListener():OnSettingClickListener?{
        return listener
    }

    class SettingViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val label = itemView.findViewById<View>(R.id.item_setting_label) as TextView

        init {
            // the value view is only checked, not kept
            itemView.findViewById<View>(R.id.item_setting_value) as TextView
        }
    }

    interface OnSettingClickListener {
        fun onSettingClick(type:Int, label:String)
    }
}
