/*
 * Renders a settings list with two row kinds: entries tagged "switch" get a toggle row, and all
 * others get a label/value row. Plain rows report clicks with their position and label. Switch
 * rows show a checked state computed from the user's push flag and the notification state, and
 * they report toggles to the listener only while switching is enabled. switchEnabled starts false,
 * so reports stay muted until enableSwitch is called; disableSwitch mutes them again and rebinds
 * every row.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.device.UserManager
import app.util.NotificationHelper
import com.suke.widget.SwitchButton
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.CustomSetting

class UserSettingAdapter(private val context: Context, val mSettings: List<CustomSetting>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: SettingListener? = null
        private set
    private var switchEnabled = false
    interface SettingListener{
        fun onSettingClick(position: Int,label:String)
        fun onSwitchChanged(label: String,isOn: Boolean)
    }

    /**
     * Does not refresh any rows; it only lets later toggles reach the listener.
     */
    fun enableSwitch(){
        switchEnabled = true
    }
    @SuppressLint("NotifyDataSetChanged")
    fun disableSwitch(){
        switchEnabled = false
        // Rebinding resets each switch to the computed state; if setting isChecked fires a
        // previously attached listener, the report is dropped because switchEnabled is already
        // false.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mSettings.size
    }

    override fun getItemViewType(position: Int): Int {
        val data = mSettings[position]
        // Only the exact tag "switch" selects the toggle layout; any other tag falls to the plain
        // layout.
        return when(data.tag){
            "switch" ->{
                1
            }
            else ->{
                0
            }
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mSettings[position]
        if (holder is SettingViewHolder){
            holder.label.text = data.settingLabel
            if (TextUtils.isEmpty(data.settingValue)){
                holder.value.visibility = View.GONE
            }else{
                holder.value.visibility = View.VISIBLE
                holder.value.text = data.settingValue
            }
            // Any non-empty tag shows the warning icon; since "switch" rows never bind here, only
            // other tags show it.
            holder.warnIcon.visibility = if (!TextUtils.isEmpty(data.tag))
                View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener{
                if(!TextUtils.isEmpty(data.settingLabel)){
                    listener?.onSettingClick(position,data.settingLabel)
                }
            }
        }else if(holder is SwitchViewHolder){
            // Checked only when the user's push flag is 1 and NotificationHelper reports
            // notifications enabled; if either check fails, the switch shows off.
            val isCheck = UserManager.getUserInfo().ispush==1 && NotificationHelper.isNotificationEnabled(context)
            holder.label.text = data.settingLabel
            if (TextUtils.isEmpty(data.settingValue)){
                holder.value.visibility = View.GONE
            }else{
                holder.value.visibility = View.VISIBLE
                holder.value.text = data.settingValue
            }
            holder.switchButton.isChecked = isCheck
            holder.switchButton.setOnCheckedChangeListener{ _, isChecked ->
                if(!TextUtils.isEmpty(data.settingLabel) && switchEnabled){
                    listener?.onSwitchChanged(data.settingLabel,isChecked)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType==1){
            val view = LayoutInflater.from(context).inflate(R.layout.item_user_switch_layout,parent,false)
            return SwitchViewHolder(view)
        }else{
            val view = LayoutInflater.from(context).inflate(R.layout.item_user_set_layout,parent,false)
            return SettingViewHolder(view)
        }
    }

    fun setOnSettingListener(listener: SettingListener){
        this.listener = listener
    }

    class SettingViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val label : TextView = item.findViewById(R.id.item_setting_label)
        val value : TextView = item.findViewById(R.id.item_setting_value)
        val warnIcon : ImageView = item.findViewById(R.id.warn_iv)
    }
    class SwitchViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val label : TextView = item.findViewById(R.id.item_setting_label)
        val value : TextView = item.findViewById(R.id.item_setting_value)
        val switchButton : SwitchButton = item.findViewById(R.id.item_setting_switch_btn)
    }
}
