/*
 * Shows sweep-mode options with one entry expanded, showing its image, subtitle, accent text color
 * and tinted background, while the rest show only a name. The first highlight comes from the first
 * option flagged isSelect. After that, clicks restyle rows directly instead of rebinding them. To
 * do this, the adapter keeps references to the views of the highlighted row, written both when
 * that row binds and when a row is clicked, and turns them back to the plain style on the next
 * click.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalrorel.R

class SweepModeAdapter(private val mOptions: List<SweepModeDialogEntity>) : RecyclerView.Adapter<SweepModeAdapter.SweepModeViewHolder>() {
    /**
     * Assigned in onCreateViewHolder, so it is set before onBindViewHolder or any click handler
     * uses it, since both run only after a holder has been created.
     */
    lateinit var mContext: Context
    var selectedView : View? = null
    var topImage:ImageView? = null
    var modeName:TextView? = null
    var modeSubName:TextView? = null
    /**
     * Index of the first option with isSelect, or 0 when none is flagged: indexOfFirst returns -1
     * in that case, and coerceAtLeast raises it to 0. For example, flags false, true, true give 1.
     */
    var selectedPosition = mOptions.indexOfFirst { it.isSelect }.coerceAtLeast(0)
    /**
     * Stays false when no option is flagged, so the fallback index 0 is not highlighted until the
     * first click.
     */
    private var hasSelection = mOptions.any { it.isSelect }

    override fun getItemCount(): Int = mOptions.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SweepModeViewHolder{
        mContext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sweep_mode_layout,parent,false)
        return SweepModeViewHolder(view)
    }

    override fun onBindViewHolder(holder: SweepModeViewHolder, position: Int) {
        val option = mOptions[position]
        // The highlight follows selectedPosition, which starts at the entry marked isSelect. Clicks
        // restyle views and set selectedPosition; entries in mOptions keep their isSelect.
        if (hasSelection && position == selectedPosition){
            holder.topImage.visibility = View.VISIBLE
            holder.modeSubName.visibility = View.VISIBLE
            holder.topImage.setImageDrawable(ContextCompat.getDrawable(mContext,option.topImage))
            holder.modeName.text = option.modeName
            holder.modeSubName.text = option.modeSubName
            holder.modeName.setTextColor(Color.parseColor("#259dff"))
            holder.itemView.setBackgroundColor(Color.parseColor("#1A259dff"))

            topImage = holder.topImage
            modeName = holder.modeName
            modeSubName = holder.modeSubName
            selectedView = holder.itemView
        } else{
            holder.topImage.visibility = View.GONE
            holder.modeName.text = option.modeName
            holder.modeName.setTextColor(Color.parseColor("#d2d8e5"))
            holder.modeSubName.visibility = View.GONE
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
        holder.itemView.setOnClickListener {
            selectedPosition = position
            hasSelection = true
            // Turns the previously highlighted row back to the plain style through the saved
            // views; if nothing was highlighted yet, these are null and skipped.
            topImage?.visibility = View.GONE
            modeName?.setTextColor(Color.parseColor("#d2d8e5"))
            modeSubName?.visibility = View.GONE
            selectedView?.setBackgroundColor(Color.parseColor("#FFFFFF"))
            holder.topImage.visibility = View.VISIBLE
            holder.modeSubName.visibility = View.VISIBLE
            holder.modeName.setTextColor(Color.parseColor("#259dff"))
            holder.topImage.setImageDrawable(ContextCompat.getDrawable(mContext,option.topImage))
            holder.modeName.text = option.modeName
            holder.modeSubName.text = option.modeSubName
            holder.itemView.setBackgroundColor(Color.parseColor("#1A259dff"))
            topImage = holder.topImage
            modeName = holder.modeName
            modeSubName = holder.modeSubName
            selectedView = holder.itemView
        }

    }


    data class SweepModeDialogEntity(val topImage:Int ,val modeName:String,val modeSubName:String,val isSelect:Boolean)

    class SweepModeViewHolder(item:View) : RecyclerView.ViewHolder(item){
        val topImage : ImageView = item.findViewById(R.id.top_image)
        val modeName :TextView = item.findViewById(R.id.mode_name)
        val modeSubName : TextView = item.findViewById(R.id.mode_sub_name)

    }
}
