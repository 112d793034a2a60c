/*
 * Builds a dialog that lists four sweep modes vertically and, when OK is tapped, passes the name
 * of the mode the adapter has selected to the listener set by setListener. j() supplies the layout
 * id, and a(v) binds the views, builds the mode list, wires up the RecyclerView and sets the two
 * button handlers.
 */
package app.ui.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.SweepModeAdapter
import app.util.SpaceItemDecoration
import com.jalrorel.R
import h.b.a.a_2

/**
 * 扫地模式设置弹窗界面
 */
class SweepModeDialog : a_2() {
    lateinit var wheelView: RecyclerView
    lateinit var closeButton: ImageView
    lateinit var okButton: TextView

    override fun f() = 0.3f

    /**
     * Read only when OK is tapped, so it can be set any time before that.
     */
    private var listener: SweepModeListener? = null
    fun setListener(mListener: SweepModeListener) {
        this.listener = mListener
    }

    interface SweepModeListener {
        fun onModeSelected(modeName: String)
    }

    override fun j(): Int {
        return R.layout.dialog_setting_sweep_mode_layout
    }

    override fun a(v: View) {
        wheelView = v.findViewById(R.id.dialog_setting_sweep_mode_wheelview)
        val titleView = v.findViewById<TextView>(R.id.dialog_setting_sweep_mode_title)
        closeButton = v.findViewById(R.id.dialog_setting_sweep_mode_close)
        okButton = v.findViewById(R.id.dialog_setting_sweep_mode_ok)

        // Each entry holds an icon, a mode name, a description and a flag; only the standard mode
        // entry is built with true.
        val list = mutableListOf<SweepModeAdapter.SweepModeDialogEntity>()
        list.add(
            SweepModeAdapter.SweepModeDialogEntity(
                R.mipmap.control_setting_icon_hurricanemode,
                "MAX模式", "使用机器最大的性能",
                false
            )
        )

        list.add(
            SweepModeAdapter.SweepModeDialogEntity(
                R.mipmap.control_setting_icon_mightiness_mode,
                "强力模式", "使用扫地机百分之80的能效",
                false
            )
        )

        list.add(
            SweepModeAdapter.SweepModeDialogEntity(
                R.mipmap.control_setting_icon_standardmode,
                "标准模式", "标准力度清扫",
                true
            )
        )

        list.add(
            SweepModeAdapter.SweepModeDialogEntity(
                R.mipmap.control_setting_icon_quitemode,
                "安静模式", "让你感觉不到它的存在",
                false
            )
        )

        // The adapter gets this list, and the OK handler looks up the same list by the adapter's
        // selectedPosition, so the order of the entries decides which name is reported.
        val adapter = SweepModeAdapter(list)
        wheelView.adapter = adapter
        val spaceDecoration = SpaceItemDecoration(0, 15)
        wheelView.addItemDecoration(spaceDecoration)
        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        wheelView.layoutManager = manager

        /** -------- 事件监听 -------- **/
        closeButton.setOnClickListener { a() }

        okButton.setOnClickListener {
            // selectedPosition must be a valid index into list, 0 to 3 here; for position 2 the
            // listener receives 标准模式.
            listener?.onModeSelected(list[adapter.selectedPosition].modeName)
            a()
        }
        /** -------- 事件监听 -------- **/
    }

}
