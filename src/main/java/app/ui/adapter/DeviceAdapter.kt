/*
 * Shows the user's devices as cards in a RecyclerView, or a single hint row for an entry whose mac
 * is null or empty. Each card picks a robot image from its display type and shows the name looked
 * up by id. It also shows an online/offline badge, whether the card is the stored default device,
 * and a nested grid of function shortcuts built by buildFunctions. Every tap is forwarded to the
 * optional DeviceActionListener, so taps do nothing until setListener has run. setDevices replaces
 * the backing list and refreshes all rows.
 */
package app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.DeviceManager
import app.device.util.DeviceUtils
import app.storage.prefs.PreferenceStore
import app.util.RomUtils
import com.jalrorel.R
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.model.entity.DeviceManagerFunction

/**
 * The context passed in is replaced by the parent's context on each onCreateViewHolder, and both
 * binding and buildFunctions read whichever context is current.
 */
class DeviceAdapter(
    private var devices: MutableList<Device>,
    private var context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Nullable, so every callback below is invoked with ?. and is skipped while no listener is
     * set.
     */
    private var listener: DeviceActionListener? = null

    /**
     * Callbacks receive the Device captured when the card was bound, not one re-read from the list
     * at tap time; onHintClick serves the hint row.
     */
    interface DeviceActionListener {
        fun onDefaultClick(device: Device)
        fun onDeleteClick(device: Device)
        fun onNickClick(device: Device)
        fun onDeviceClick(device: Device)
        fun onControlClick(device: Device)
        fun onHintClick()
        fun onSweepClick(device: Device)
        fun onHistoryClick(device: Device)
        fun onDiviClick(device: Device)
    }

    fun setListener(listener: DeviceActionListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = devices.size

    /**
     * Type 1 is the hint row and 0 a device card; TextUtils.isEmpty treats a null mac as empty, so
     * such entries also get the hint layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (TextUtils.isEmpty(devices[position].mac)) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // Overwrites the stored context so resource lookups in onBindViewHolder and buildFunctions
        // use the RecyclerView's context.
        this.context = context

        if (viewType != 1) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_device_manager_layout, parent, false)
            return DeviceViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_device_hint, parent, false)
            return HintViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below rely on the same mac rule that chose the holder type in
        // onCreateViewHolder.
        if (getItemViewType(position) == 1) {
            (holder as HintViewHolder).defaultButton.setOnClickListener {
                listener?.onHintClick()
            }
        } else {
            val device = devices[position]
            val deviceHolder = holder as DeviceViewHolder

            // A non-empty display type overrides the stored type. For example, an empty display
            // type with deviceType "N2" gives "N2", while a display type "H10" wins over any
            // deviceType.
            val deviceType = if (TextUtils.isEmpty(device.device_display_type)) {
                device.deviceType
            } else {
                device.device_display_type
            }

            // Any type not listed, including null, falls back to the ic_n1_2 image.
            when (deviceType) {
                "H10" -> deviceHolder.robotImage.setImageResource(R.mipmap.ic_h_10)

                "N2" -> deviceHolder.robotImage.setImageResource(R.mipmap.ic_n2_2)
                "N1MAX" -> deviceHolder.robotImage.setImageResource(R.mipmap.ic_max_2)
                else -> deviceHolder.robotImage.setImageResource(R.mipmap.ic_n1_2)
            }
            val deviceId = device.id
            // Both text views show the name DeviceManager returns for the device id, not a field
            // of the Device itself.
            val deviceName = DeviceManager.getDeviceNameById(deviceId)
            deviceHolder.settingValue.text = deviceName
            deviceHolder.nameTypeText.text = deviceName

            // UDP reachability is checked first, so a device that passes both checks gets the
            // Wi-Fi dot and color; only when both checks fail is it shown offline.
            if (DeviceUtils.isUdpOnline(device)) {
                deviceHolder.statusLeftView.background =
                    context.getDrawable(R.drawable.shape_online_wifi_dot)
                deviceHolder.statusText.text = context.getString(R.string.item_status_online)
                deviceHolder.statusText.setTextColor(context.resources.getColor(R.color.status_online_wifi))
            } else if (DeviceUtils.isStatusOnline(device)) {
                deviceHolder.statusLeftView.background =
                    context.getDrawable(R.drawable.shape_online_dot)
                deviceHolder.statusText.text = context.getString(R.string.item_status_online)
                deviceHolder.statusText.setTextColor(context.resources.getColor(R.color.status_online))
            } else {
                deviceHolder.statusLeftView.background =
                    context.getDrawable(R.drawable.shape_offline_dot)
                deviceHolder.statusText.text = context.getString(R.string.item_status_offline)
                deviceHolder.statusText.setTextColor(context.resources.getColor(R.color.status_offline))
            }

            // 设置默认设备
            val defaultDeviceId = PreferenceStore.get("default_device_id", -1L)
            // The stored default id is read once per bind, with -1 when none is stored, and the
            // comparison only chooses the button label.
            if (defaultDeviceId == device.id) {
                deviceHolder.defaultButton.text = context.getString(R.string.default_device)
            } else {
                deviceHolder.defaultButton.text = context.getString(R.string.set_default_device)
            }

            // 设置功能列表图标
            val functions = buildFunctions()
            // A new function adapter and GridLayoutManager are created on every bind, so a
            // recycled card never keeps the previous device's click handling.
            val adapter = DeviceFunctionAdapter(functions)
            // The column count matches the entries from buildFunctions: 4 on Plus (clean, history,
            // feng shui, control) and 3 otherwise, so they fill a single row.
            val column = if (RomUtils.isPlus) 4 else 3
            val layoutManager = GridLayoutManager(context, column)

            deviceHolder.functionList.adapter = adapter
            deviceHolder.functionList.layoutManager = layoutManager

            // Maps function tags to card callbacks; the PHOTO tag goes to onControlClick, and any
            // tag not listed is ignored.
            adapter.setListener(object : DeviceFunctionAdapter.FunctionClickListener {
                override fun onTagSelected(tag: Int) {
                    if (tag == DeviceManagerFunction.DEVICE_FUNCTION_TAG_GO_SWEEP) {
                        listener?.onSweepClick(device)
                    } else if (tag == DeviceManagerFunction.DEVICE_FUNCTION_TAG_GO_PHOTO) {
                        listener?.onControlClick(device)
                    } else if (tag == DeviceManagerFunction.DEVICE_FUNCTION_TAG_GO_DIVI) {
                        listener?.onDiviClick(device)
                    } else if (tag == DeviceManagerFunction.DEVICE_FUNCTION_TAG_HISTORY) {
                        listener?.onHistoryClick(device)
                    }
                }
            })

            // 按钮事件监听
            deviceHolder.defaultButton.setOnClickListener {
                // Compares with the id read at bind time, so tapping the card that was default
                // when bound does nothing until the row is rebound.
                if (defaultDeviceId != device.id) {
                    listener?.onDefaultClick(device)
                }
            }

            deviceHolder.deleteView.setOnClickListener {
                listener?.onDeviceClick(device)
            }

            deviceHolder.nickLayout.setOnClickListener {
                listener?.onNickClick(device)
            }

            deviceHolder.shareLayout.setOnClickListener {
                // Tapping the share layout reports onDeleteClick, which opens the share QR.
                listener?.onDeleteClick(device)
            }
        }
    }

    // 初始化设备功能dataList数据
    private fun buildFunctions(): MutableList<DeviceManagerFunction> {
        // Entries are added in display order: clean, wash record, divination, then control only
        // when RomUtils.isPlus. All use LAYOUT_TYPE_DATA, so DeviceFunctionAdapter renders them as
        // function cells.
        val functions = mutableListOf<DeviceManagerFunction>()

        functions.add(
            DeviceManagerFunction(
                context.getString(R.string.clean),
                R.mipmap.device_manager_sweep,
                DeviceManagerFunction.LAYOUT_TYPE_DATA,
                DeviceManagerFunction.DEVICE_FUNCTION_TAG_GO_SWEEP
            )
        )
        functions.add(
            DeviceManagerFunction(
                context.getString(R.string.custom_setting_wash_record),
                R.mipmap.country_setting_history_light,
                DeviceManagerFunction.LAYOUT_TYPE_DATA,
                DeviceManagerFunction.DEVICE_FUNCTION_TAG_HISTORY
            )
        )
        functions.add(
            DeviceManagerFunction(
                context.getString(R.string.divination),
                R.mipmap.device_manager_divination,
                DeviceManagerFunction.LAYOUT_TYPE_DATA,
                DeviceManagerFunction.DEVICE_FUNCTION_TAG_GO_DIVI
            )
        )

        // Only this entry carries DEVICE_FUNCTION_TAG_GO_PHOTO, so onControlClick can fire only
        // when isPlus is true.
        if (RomUtils.isPlus) {
            functions.add(
                DeviceManagerFunction(
                    context.getString(R.string.control),
                    R.mipmap.device_manager_remote_control,
                    DeviceManagerFunction.LAYOUT_TYPE_DATA,
                    DeviceManagerFunction.DEVICE_FUNCTION_TAG_GO_PHOTO
                )
            )
        }

        return functions
    }

    /**
     * The given list is kept by reference, not copied. If it is empty, a default Device() is
     * appended to that same list, so the caller's list grows too and the RecyclerView always has
     * at least one row.
     */
    fun setDevices(devices: MutableList<Device>) {
        this.devices = devices
        if (this.devices.size == 0) {
            this.devices.add(Device())
        }
        // Rebinding every row also rereads the default device id and each device's online state.
        notifyDataSetChanged()
    }

    class DeviceViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        /**
         * Views are looked up once per holder and reused across binds.
         */
        val robotImage: ImageView = item.findViewById(R.id.item_device_manager_robot_pic)
        val settingValue: TextView = item.findViewById(R.id.item_setting_value)
        val nameTypeText: TextView = item.findViewById(R.id.item_device_manager_device_name_type)
        val statusText: TextView = item.findViewById(R.id.item_device_manager_device_status)
        val statusLeftView: View = item.findViewById(R.id.item_device_manager_device_status_left)
        val defaultButton = item.findViewById<TextView>(R.id.device_manager_default_btn)
        val nickLayout = item.findViewById<View>(R.id.layout_device_nick)
        val shareLayout = item.findViewById<View>(R.id.layout_device_share)
        val deleteView = item.findViewById<View>(R.id.device_delete)
        val functionList = item.findViewById<RecyclerView>(R.id.device_manager_function_list)
    }

    class HintViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        /**
         * The hint layout reuses the device_manager_default_btn id for its only button.
         */
        val defaultButton = item.findViewById<TextView>(R.id.device_manager_default_btn)
    }
}
