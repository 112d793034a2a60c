/*
 * Shows Divination items as an icon with a name chosen by idType, and forwards click, long-click
 * and touch events to an optional DivinationListener. Each event carries the icon resource and the
 * item's idType, and long-click and touch also carry a screen point worked out from the image's
 * on-screen position. Types 1 to 6 each have their own icon and name; any other type shows the
 * first icon with no name.
 */
package app.ui.adapter

import android.graphics.PointF
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.Divination

class DivinationAdapter(private val divinations: List<Divination>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: DivinationListener? = null

    fun setListener(listener: DivinationListener) {
        this.listener = listener
    }

    override fun getItemCount() = divinations.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val divinationViewHolder = holder as DivinationViewHolder
        var resId = 0
        val nameRes: Int
        val divination = divinations[position]
        // Every branch sets both values, so the initial 0 of resId never reaches the view.
        when (divination.idType) {
            1 -> {
                resId = R.mipmap.ic_fs1
                nameRes = R.string.door
            }
            2 -> {
                resId = R.mipmap.ic_fs2
                nameRes = R.string.plant
            }
            3 -> {
                resId = R.mipmap.ic_fs3
                nameRes = R.string.tank
            }
            4 -> {
                resId = R.mipmap.ic_fs4
                nameRes = R.string.kitchen
            }
            5 -> {
                resId = R.mipmap.ic_fs5
                nameRes = R.string.door_wash
            }
            6 -> {
                resId = R.mipmap.ic_fs6
                nameRes = R.string.bed
            }
            else -> {
                resId = R.mipmap.ic_fs1
                nameRes = 0
            }
        }
        divinationViewHolder.imageView.setImageResource(resId)
        // nameRes 0 marks an unknown type; the text is cleared so a recycled row does not keep a
        // previous item's name.
        if (nameRes != 0) divinationViewHolder.nameText.setText(nameRes) else divinationViewHolder.nameText.text = ""
        divinationViewHolder.imageView.setOnClickListener {
            listener?.onItemClick(resId, divination.idType)
        }
        divinationViewHolder.imageView.setOnLongClickListener {
            val pos = IntArray(2)
            divinationViewHolder.imageView.getLocationOnScreen(pos)
            // The point is the image's top-left on screen plus half its width on both axes: at
            // (100, 400) with width 80 it is (140, 440).
            val xOffset = divinationViewHolder.imageView.width / 2
            val yOffset = divinationViewHolder.imageView.width / 2
            // The press counts as handled only when a listener exists and returns true.
            return@setOnLongClickListener listener?.onItemLongClick(resId, PointF((pos[0] + xOffset).toFloat(), (pos[1] + yOffset).toFloat()), divination.idType) == true
        }
        divinationViewHolder.imageView.setOnTouchListener { _, event ->
            val pos = IntArray(2)
            divinationViewHolder.imageView.getLocationOnScreen(pos)
            val xOffset = divinationViewHolder.imageView.width / 2
            val yOffset = divinationViewHolder.imageView.width / 2
            listener?.onItemTouch(event, resId, PointF((pos[0] + xOffset).toFloat(), (pos[1] + yOffset).toFloat()), divination.idType)
            // Returning false leaves the event unconsumed, so the view's own click and long-click
            // handling still run after the listener has seen it.
            return@setOnTouchListener false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DivinationViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_divination, parent, false)
        )
    }

    class DivinationViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val imageView: ImageView = item.findViewById(R.id.image)
        val nameText: TextView = item.findViewById(R.id.content)
    }

    interface DivinationListener {
        fun onItemClick(res: Int, idType: Int)
        fun onItemLongClick(res: Int, point: PointF, idType: Int):Boolean
        fun onItemTouch(event: MotionEvent, res: Int, point: PointF, idType: Int)
    }

}
