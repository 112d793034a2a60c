/*
 * Renders scheduled cleaning entries as rows showing start time, areas, weekdays, an enable switch
 * and a delete action. Each bind builds the time text from startTime and period, then builds the
 * area text with formatAreas, which resolves area ids through a string array or through the clean
 * zones from DeviceConfig. It also maps period values to entries of the week-name array. All user
 * actions (row click, switch toggle, delete) are forwarded with the bound position to the optional
 * RegularSetListener.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppTextUtils
import cn.pelnovik.veniimqtt.config.DeviceConfig
import cn.pelnovik.veniimqtt.entity.RuglarSetEntity
import com.suke.widget.SwitchButton
import com.jalrorel.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class RegularSetAdapter(private var items: List<RuglarSetEntity>):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
     var listener: RegularSetListener?=null

    class RegularSetHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val zoneView: TextView = itemView.findViewById<View>(R.id.regular_zone) as TextView
        val timeView:TextView= itemView.findViewById<View>(R.id.regular_time) as TextView
        val deleteView:TextView= itemView.findViewById<View>(R.id.regular_delete) as TextView
        val switchButton:SwitchButton=itemView.findViewById<View>(R.id.switch_btn) as SwitchButton
        val itemLayout:View=itemView.findViewById<View>(R.id.regular_item) as View
    }

    interface RegularSetListener{
        fun onItemClick(position: Int)
        fun onSwitchChanged(position:Int, isChecked:Boolean)
        fun onDeleteClick(position: Int)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context=holder.itemView.context
        if (holder is RegularSetHolder){
            //设置位置
            val entity=items[position]

            // The formatters use the default locale and time zone, so the displayed times are
            // local.
            val formatter = SimpleDateFormat("HH:mm")
            val nowTime=System.currentTimeMillis()
            val simfm=SimpleDateFormat("yyyy-MM-dd")
            // Round-trips today's date through the "yyyy-MM-dd" format to get the epoch millis of
            // local midnight.
            val date=simfm.parse(simfm.format(nowTime))
            val start=date.time+(entity.startTime *1000L)
            // With a repeating period, startTime is seconds after midnight, so 30600 gives
            // midnight plus 8.5 hours, shown as "08:30"; without a period it is read as absolute
            // epoch seconds.
            val startTime= if(entity.period!=null&&entity.period.isNotEmpty()){
                formatter.format(start)
            }else{
                formatter.format(Date(entity.startTime *1000L))
            }
            // formatAreas is only called with a non-empty list, because an empty list would make
            // its final substring end at -1.
            val area= if (entity.cleanAreas!=null&&entity.cleanAreas.isNotEmpty()){
                formatAreas(context,entity.cleanAreas)
            }else{
                context.getString(R.string.whole_room)
            }
            holder.zoneView.text="$startTime $area"

            //设置日期
            val array=context.resources.getStringArray(R.array.array_week)
            val periodArray=ArrayList<String>()
            if (entity.period!=null&& entity.period.size>0){
                // Period values index the week array: 0 maps to array[7], positive values to
                // array[i], and negatives to array[0]. For example, [1, 0] gives array[1] and
                // array[7].
                for (i in entity.period){
                    if (i>=0){
                        if (i!=0){
                            periodArray.add(array[i])
                        }else{
                            periodArray.add(array[7])
                        }
                    }else{
                        periodArray.add(array[0])
                    }
                }

            }else{
                // A null or empty period is shown as array[0] alone.
                periodArray.add(array[0])
            }

            // The old listener is detached first, so setting isChecked for a recycled row does not
            // report a change to the listener.
            holder.switchButton.setOnCheckedChangeListener(null)
            holder.switchButton.isChecked=entity.unlock
            holder.switchButton.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                    listener?.onSwitchChanged(position,isChecked)
                }

            })
            holder.timeView.text = AppTextUtils.joinList(periodArray,"/")
            holder.deleteView.setOnClickListener {
                listener?.onDeleteClick(position)
            }
            holder.itemLayout.setOnClickListener {
                listener?.onItemClick(position)
            }
        }
    }

    /**
     * Each id up to the size of the areas array is read as a 1-based index into it; larger ids are
     * looked up by id in the device's CleanZones and fall back to the number itself. For example,
     * with 5 names, [2, 50] gives resIds[1] + "/" + the name of zone 50, or "50".
     */
    private fun formatAreas(context:Context,areaIds:List<Int>):String{
        val buffer=StringBuffer("")
        val resIds=context.resources.getStringArray(R.array.areas)
        for (item in areaIds){
            if (item <= resIds.size){
                buffer.append(resIds[item-1])
            }else{
                var name=item.toString()
                //判断查出清扫区域
                if (DeviceConfig.getDeviceInfo().CleanZones!=null){
                    for (zone in DeviceConfig.getDeviceInfo().CleanZones){
                        if (item==zone.id){
                            name= zone.name
                            break
                        }
                    }
                }
                buffer.append(name)
            }
            buffer.append("/")
        }
        // Removes the trailing "/" added after the last area.
        return buffer.substring(0, buffer.length - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.item_ruglar,parent,false)
        return RegularSetHolder(view)
    }
}
