/*
 * Lists voices with one button each. The row whose id, as text, equals selectedId shows the in-use
 * label and a disabled button; every other row offers an enabled use button. Tapping an enabled
 * button reports that voice to VoiceListener, and the adapter never changes selectedId itself.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.DeviceVoice

class DeviceVoiceAdapter(context: Context, datas: List<DeviceVoice>) :
    RecyclerView.Adapter<DeviceVoiceAdapter.VoiceViewHolder>() {

    private val context: Context
    private val voices: List<DeviceVoice>
    /**
     * Compared as text with voice.getId().toString(), so id 3 matches "3". Assigning this does not
     * rebind rows, so the list shows a new selection only after a notify call.
     */
    var selectedId: String = "0"
    private var listener: VoiceListener? = null

    interface VoiceListener {
        fun onVoiceSelected(voice: DeviceVoice)
    }

    init {
        this.context = context
        this.voices = datas
    }

    override fun getItemCount(): Int = voices.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_device_voice, parent, false
        )

        return VoiceViewHolder(view)
    }

    fun setListener(listener: VoiceListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: VoiceViewHolder, position: Int) {
        val voice = voices[position]

        holder.labelText.setText(voice.getVoiceName())

        if (selectedId == voice.getId().toString()) {
            holder.checkText.setText(context.getString(R.string.useing))
            // Disabling the selected row's button keeps its click listener, which is set below for
            // every row, from firing for the voice already in use.
            holder.checkText.isEnabled = false
            holder.checkText.setTextColor(context.resources.getColor(R.color.white))
            holder.checkText.background = context.getDrawable(R.drawable.shape_3d4051_r5)
        } else {
            holder.checkText.setText(context.getString(R.string.use))
            holder.checkText.isEnabled = true
            holder.checkText.setTextColor(context.resources.getColor(R.color.color_3d4051))
            holder.checkText.background = context.getDrawable(R.drawable.shape_3d4051line_r5)
        }

        holder.checkText.setOnClickListener {
            listener?.onVoiceSelected(voice)
        }
    }

    class VoiceViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val labelText: TextView = item.findViewById(R.id.item_setting_label)
        val checkText: TextView = item.findViewById(R.id.checkbox)

    }
}
