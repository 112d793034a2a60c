/*
 * Builds a device-specific list of setting rows and shows them in a RecyclerView using five row
 * layouts. reloadSettings reads the device record from DeviceManager, the current device info from
 * DeviceConfig and the admin flag from UserManager, and turns them into CustomSetting entries
 * whose tag picks the row type. getItemViewType maps each tag to a view type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills the holder and wires taps, switches,
 * seek bars and three-way choices to the OnSettingActionListener. The adapter applies no setting
 * itself; it only reports actions, except that a three-way choice also stores its picked index in
 * the CustomSetting and restyles the row.
 */
package app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.device.DeviceManager
import app.device.UserManager
import cn.pelnovik.veniimqtt.config.DeviceConfig
import com.suke.widget.SwitchButton
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.CustomSetting
import com.xw.repo.BubbleSeekBar

/**
 * deviceId picks the device whose rows are built. The list is built once from init and rebuilt
 * each time reloadSettings is called.
 */
class CustomSettingAdapter2(private val context: Context, private val deviceId:Long) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for every row, in display order. reloadSettings clears and refills it, so a
     * row's position can change when the device info or the user's role changes.
     */
    private val settings = ArrayList<CustomSetting>()
    /**
     * Row tags. getItemViewType compares each CustomSetting's tag against these strings.
     * noUnderLineTag falls through to the normal row type and only hides the divider in
     * onBindViewHolder.
     */
    private val normalTag = "normal"
    private val noUnderLineTag = "noUnderLine"
    private val spaceLayoutTag = "spaceLayout"
    private val switchLayoutTag = "switchLayout"
    private val seekBarTag = "seekBar"
    private val thirdChooseTag = "thirdChoose"

    /**
     * Callbacks use the row's localized label text as the key, so a receiver must match on that
     * string rather than on a position or id. onSettingValueChanged receives the seek bar's final
     * progress as a decimal string in its type parameter. onChooseChanged gets 0, 1 or 2 for the
     * left, middle or right button.
     */
    interface OnSettingActionListener {
        fun onSettingValueChanged(settingLabel: String, type: String)
        fun onSettingToggled(settingLabel: String, isOpen: Boolean)
        fun onSettingClicked(settingLabel: String, settingValue: TextView)
        fun onChooseChanged(settingLabel: String, chooseIndex: Int)
    }

    /**
     * Stays null until setOnSettingActionListener is called. Every callback in the bind code uses
     * a safe call, so actions taken before then are not reported.
     */
    var listener: OnSettingActionListener? = null
        private set

    /**
     * Runs during construction, so creating the adapter already reads DeviceManager, DeviceConfig
     * and UserManager.
     */
    init {
        reloadSettings()
    }

    /**
     * Rebuilds the whole list and then refreshes the view. The order is fixed. First comes either
     * the H10 section (title, clean frequency, spray water and air drying choices, two switches,
     * basic-settings title), or, for other devices, a basic-settings title shown only to admins.
     * Then come the common rows, then three rows gated on versionNum, and last the admin
     * inner-test title and row.
     */
    fun reloadSettings() {
        settings.clear()
        val deviceBean = DeviceManager.getDeviceById(deviceId)
        // For H10 devices the basic-settings title is added for every user. In the other branch it
        // appears only when isadmin is 1.
        if (deviceBean.isShowH10()) {
            settings.add(CustomSetting(spaceLayoutTag, context.getString(R.string.custom_setting_H10_settings) + "(" + context.getString(R.string.device_setting_H10_hint) + ")"))
            settings.add(CustomSetting(R.mipmap.custom_scraping_frequency, context.getString(R.string.custom_setting_H10_Clean_Frequency), DeviceConfig.getDeviceInfo().cleanFrequency.toString(), normalTag))
            // The option strings go low, middle, high, so they line up with the left, middle and
            // right buttons and with indices 0, 1 and 2 reported to onChooseChanged.
            val sprayWater = ArrayList<String>()
            sprayWater.add(context.getString(R.string.custom_setting_H10_Spray_Water_low))
            sprayWater.add(context.getString(R.string.custom_setting_H10_Spray_Water_middle))
            sprayWater.add(context.getString(R.string.custom_setting_H10_Spray_Water_high))
            settings.add(CustomSetting(R.mipmap.custom_spray_water, context.getString(R.string.custom_setting_H10_Spray_Water), sprayWater, thirdChooseTag, DeviceConfig.getDeviceInfo().sprayWater))
            val airDry = ArrayList<String>()
            airDry.add(context.getString(R.string.custom_setting_H10_Air_Drying_cold))
            airDry.add(context.getString(R.string.custom_setting_H10_Air_Drying_hot))
            airDry.add(context.getString(R.string.custom_setting_H10_Air_Drying_close))
            settings.add(CustomSetting(R.mipmap.custom_air_drying, context.getString(R.string.custom_setting_H10_Air_Drying), airDry, thirdChooseTag, DeviceConfig.getDeviceInfo().airDrying))
            settings.add(CustomSetting(R.mipmap.custom_water_disinfection, context.getString(R.string.custom_setting_H10_Water_Disinfect), switchLayoutTag, DeviceConfig.getDeviceInfo().isWaterDisinfect))
            settings.add(CustomSetting(R.mipmap.custom_clean_setting, context.getString(R.string.custom_setting_H10_clear), switchLayoutTag, DeviceConfig.getDeviceInfo().isH10Clear))
            settings.add(CustomSetting(spaceLayoutTag, context.getString(R.string.custom_setting_basic_settings)))
        } else {
            if(UserManager.getUserInfo().isadmin==1) {//普通用户不显示
                settings.add(CustomSetting(spaceLayoutTag, context.getString(R.string.custom_setting_basic_settings)))
            }
        }
        // Falls back to the device name only when nickName is null. An empty nickName is shown as
        // it is.
        settings.add(CustomSetting(R.mipmap.control_setting_icon_name, context.getString(R.string.custom_setting_device_name), deviceBean.nickName ?: deviceBean.name, normalTag))
        // Volume defaults to "50" when the device info has none. Otherwise the value is passed
        // through toInt() before toString(), so the row text is a whole number that the bind code
        // can parse with toFloat.
        var volume = "50"
        if (DeviceConfig.getDeviceInfo().volume != null) {
            volume = DeviceConfig.getDeviceInfo().volume.toInt().toString()
        }
        settings.add(CustomSetting(R.mipmap.control_setting_icon_sound, context.getString(R.string.custom_setting_volume), volume, seekBarTag))
        // Sweep area defaults to "12" when washValue is null or -1. Values below 5 are raised to
        // 5, so 3 yields "5" while 20 yields "20". The text later sets the progress of seekBar40,
        // which is chosen by this row's label.
        var cleanArea = "12"
        if (DeviceConfig.getDeviceInfo().washValue != null && DeviceConfig.getDeviceInfo().washValue != -1) {
            cleanArea = if (DeviceConfig.getDeviceInfo().washValue.toInt() < 5) {
                "5"
            } else {
                DeviceConfig.getDeviceInfo().washValue.toString()
            }
        }
        settings.add(CustomSetting(R.mipmap.control_setting_icon_map, context.getString(R.string.custom_setting_sweep_area), cleanArea, seekBarTag))
        // Rows with a fixed detail string or an empty value are plain tap targets; their taps
        // reach onSettingClicked keyed by label.
        settings.add(CustomSetting(R.mipmap.control_setting_icon_zone, context.getString(R.string.custom_setting_inner_zone), context.getString(R.string.custom_setting_inner_zone_detail), normalTag))
        settings.add(CustomSetting(R.mipmap.control_setting_icon_disturb, context.getString(R.string.custom_setting_disturb), context.getString(R.string.custom_setting_ruglar_set_detail), normalTag))
        settings.add(CustomSetting(R.mipmap.control_setting_icon_clocking, context.getString(R.string.custom_setting_wash_clock), "", normalTag))
        settings.add(CustomSetting(R.mipmap.control_setting_icon_record, context.getString(R.string.custom_setting_wash_record), context.getString(R.string.history_detail), normalTag))
        settings.add(CustomSetting(R.mipmap.control_setting_icon_consumable, context.getString(R.string.custom_setting_device_consumables), "", normalTag))
        // The update row shows the version text. versionNum is read separately as a number for the
        // gate below.
        settings.add(CustomSetting(R.mipmap.control_setting_icon_upgrade, context.getString(R.string.custom_setting_device_ota), DeviceConfig.getDeviceInfo().version, normalTag))
        if (DeviceConfig.getDeviceInfo().versionNum >= 1018) {
            settings.add(CustomSetting(R.mipmap.ic_device_voice, context.getString(R.string.custom_setting_voice_set), "", normalTag))
            // This switch row gets its state through isChecked after construction. The bind code
            // copies isChecked into the switch for every switch row.
            val setting = CustomSetting(R.mipmap.ic_device_map, context.getString(R.string.collect_map), "", switchLayoutTag)
            setting.isChecked = DeviceConfig.getDeviceInfo().isOpenMapUpload
            settings.add(setting)
            settings.add(CustomSetting(R.mipmap.ic_device_reset, context.getString(R.string.custom_setting_reset), "", normalTag))
        }
        // These two rows always come last. The row uses noUnderLineTag, so the list ends without a
        // divider.
        if (UserManager.getUserInfo().isadmin == 1) {//admin users
            settings.add(CustomSetting(spaceLayoutTag, context.getString(R.string.custom_setting_inner_test)))
            settings.add(CustomSetting(R.mipmap.control_setting_icon_inner_test, context.getString(R.string.custom_setting_inner_test), "", noUnderLineTag))
        }
        // A full refresh is used because rows can be added or dropped at several places in the
        // list.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return settings.size
    }

    /**
     * Returns the view types onCreateViewHolder expects: 0 section title, 1 normal, 2 switch, 3
     * seek, 4 three-way choice. noUnderLineTag and any unknown tag fall back to 1 and bind as
     * NormalViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val tag = settings[position].tag
        if (tag == normalTag) {
            return 1
        } else if (tag == spaceLayoutTag) {
            return 0
        } else if (tag == switchLayoutTag) {
            return 2
        } else if (tag == seekBarTag) {
            return 3
        } else if (tag == thirdChooseTag) {
            return 4
        }
        return 1
    }

    /**
     * Dispatches on the holder's class, not on the view type, so each branch relies on
     * onCreateViewHolder having made the right holder for that tag. Listeners are set again on
     * each bind and capture this position's setting, so a reused view reports the row it now
     * shows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val setting = settings[position]
        if (holder is NormalViewHolder) {
            // Visibility is set both ways because holders are reused across rows with and without
            // the divider.
            if (noUnderLineTag == setting.tag) {
                holder.underLineView.visibility = View.GONE
            } else {
                holder.underLineView.visibility = View.VISIBLE
            }
            holder.labelView.text = setting.settingLabel
            holder.valueView.text = setting.settingValue
            // setting.icon must be a valid drawable id; ContextCompat.getDrawable throws for an
            // unknown resource id.
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, setting.icon))
            // Set click listener for the entire item
            holder.itemView.setOnClickListener {
                // Rows with an empty label ignore taps. The value TextView is handed over so the
                // receiver can write into the bound row. The CustomSetting value stays unchanged,
                // so a rebind shows the stored settingValue again.
                if (!TextUtils.isEmpty(setting.settingLabel)) {
                    listener?.onSettingClicked(setting.settingLabel, holder.valueView)
                }
            }
        } else if (holder is SwitchViewHolder) {
            holder.labelView.text = setting.settingLabel
            holder.valueView.text = setting.settingValue
            // The switch shows setting.isChecked. Toggling only reports through onSettingToggled
            // and leaves isChecked as it was.
            holder.switchButton.isChecked = setting.isChecked
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, setting.icon))
            holder.switchButton.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                    if (!TextUtils.isEmpty(setting.settingLabel)) {
                        listener?.onSettingToggled(setting.settingLabel, isChecked)
                    }
                }
            })
            // isShowNext decides whether the whole row is tappable and whether the arrow shows.
            // INVISIBLE keeps the arrow's space, so the row's layout stays the same either way.
            if (setting.isShowNext) {
                holder.nextView.visibility = View.VISIBLE
                holder.itemView.setOnClickListener {
                    if (!TextUtils.isEmpty(setting.settingLabel)) {
                        listener?.onSettingClicked(setting.settingLabel, holder.valueView)
                    }
                }
            } else {
                holder.nextView.visibility = View.INVISIBLE
            }
        } else if (holder is SpaceViewHolder) {
            // Section rows only show their subTitle and have no click handling.
            holder.subTitleView.text = setting.subTitle
        } else if (holder is SeekViewHolder) {
            holder.labelView.text = setting.settingLabel
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, setting.icon))
            // The sweep-area row is recognized by comparing its label with the localized string.
            // Changing that string or the label in reloadSettings changes which bar is used.
            // settingValue must parse as a float: "12" sets progress 12.0, while non-numeric text
            // throws NumberFormatException.
            if (holder.seekBar100.context.getString(R.string.custom_setting_sweep_area) == setting.settingLabel) {
                holder.seekBar100.visibility = View.GONE
                holder.seekBar40.visibility = View.VISIBLE
                holder.seekBar40.setProgress(setting.settingValue.toFloat())
            } else {
                holder.seekBar100.setProgress(setting.settingValue.toFloat())
                holder.seekBar100.visibility = View.VISIBLE
                holder.seekBar40.visibility = View.GONE
            }
            // Both bars get a listener bound to this row's setting, even though one of them is
            // hidden.
            holder.seekBar100.onProgressChangedListener = createSeekListener(setting)
            holder.seekBar40.onProgressChangedListener = createSeekListener(setting)
            // Unlike the other row types, this tap passes labelView and skips the empty-label
            // check.
            holder.itemView.setOnClickListener {
                listener?.onSettingClicked(setting.settingLabel, holder.labelView)
            }
        } else if (holder is ThirdChooseViewHolder) {
            holder.labelView.text = setting.settingLabel
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, setting.icon))
            // value must hold at least three entries. Indices 0 to 2 fill left, middle and right,
            // and a shorter list throws IndexOutOfBoundsException.
            holder.leftView.text = setting.value[0]
            holder.middleView.text = setting.value[1]
            holder.rightView.text = setting.value[2]
            // Each button reports first, then stores its index in chooseNum and restyles the row,
            // so the choice is kept when the row is bound again after scrolling.
            holder.leftView.setOnClickListener {
                if (!TextUtils.isEmpty(setting.settingLabel)) {
                    listener?.onChooseChanged(setting.settingLabel, 0)
                    setting.chooseNum = 0
                    chooseChange(holder, setting.chooseNum)
                }
            }
            holder.middleView.setOnClickListener {
                if (!TextUtils.isEmpty(setting.settingLabel)) {
                    listener?.onChooseChanged(setting.settingLabel, 1)
                    setting.chooseNum = 1
                    chooseChange(holder, setting.chooseNum)
                }
            }
            holder.rightView.setOnClickListener {
                if (!TextUtils.isEmpty(setting.settingLabel)) {
                    listener?.onChooseChanged(setting.settingLabel, 2)
                    setting.chooseNum = 2
                    chooseChange(holder, setting.chooseNum)
                }
            }
            // Applies the stored choice on every bind, because a reused holder may still show
            // another row's highlight.
            chooseChange(holder, setting.chooseNum)
        }
    }

    /**
     * Gives the chosen button a filled background with white text and resets the other two to
     * white backgrounds with color_333333 text. The outer buttons use shaped drawables, while the
     * middle one uses plain colors. Only 0, 1 and 2 are handled; any other value leaves the
     * current styling as it is.
     */
    private fun chooseChange(holder: ThirdChooseViewHolder, chooseNum: Int) {
        when (chooseNum) {
            0 -> {
                holder.leftView.setBackgroundResource(R.drawable.shape_settting_item_choose_left)
                holder.leftView.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.middleView.setBackgroundResource(R.color.white)
                holder.middleView.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                holder.rightView.setBackgroundResource(R.drawable.shape_settting_item_choose_right_white)
                holder.rightView.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            }

            1 -> {
                holder.leftView.setBackgroundResource(R.drawable.shape_settting_item_choose_left_white)
                holder.leftView.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                holder.middleView.setBackgroundResource(R.color.color_3d4051)
                holder.middleView.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.rightView.setBackgroundResource(R.drawable.shape_settting_item_choose_right_white)
                holder.rightView.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            }

            2 -> {
                holder.leftView.setBackgroundResource(R.drawable.shape_settting_item_choose_left_white)
                holder.leftView.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                holder.middleView.setBackgroundResource(R.color.white)
                holder.middleView.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                holder.rightView.setBackgroundResource(R.drawable.shape_settting_item_choose_right)
                holder.rightView.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        }
    }

    /**
     * Reports only from getProgressOnActionUp, once the finger lifts, so dragging does not send a
     * value for each step. The integer progress goes out as a decimal string, for example 37 as
     * "37". The other two callbacks do nothing.
     */
    private fun createSeekListener(setting: CustomSetting): BubbleSeekBar.OnProgressChangedListener {
        return object : BubbleSeekBar.OnProgressChangedListener {
            override fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float) {
                listener?.onSettingValueChanged(setting.settingLabel, progress.toString())
            }

            override fun onProgressChanged(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {}

            override fun getProgressOnFinally(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {}
        }
    }

    /**
     * viewType comes from getItemViewType. Type 0 and any unmatched value inflate the
     * section-title layout. attachToRoot is false because RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == 1) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_setting_layout, parent, false)
            viewHolder = NormalViewHolder(itemView)
        } else if (viewType == 2) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_setting_swtich_layout, parent, false)
            viewHolder = SwitchViewHolder(itemView)
        } else if (viewType == 3) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_setting_seek_layout, parent, false)
            viewHolder = SeekViewHolder(itemView)
        } else if (viewType == 4) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_setting_third_choose_layout, parent, false)
            viewHolder = ThirdChooseViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_setting_space_layout, parent, false)
            viewHolder = SpaceViewHolder(itemView)
        }
        return viewHolder
    }

    /**
     * Replaces any previous listener. The property's setter is private, so this is the only way to
     * set it from outside.
     */
    fun setOnSettingActionListener(settingActionListener: OnSettingActionListener) {
        listener = settingActionListener
    }

    /**
     * The ids looked up here must exist in item_setting_layout, since each view is kept in a
     * non-null property.
     */
    class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelView: TextView
        val valueView: TextView
        val iconView: ImageView
        val underLineView: ImageView

        init {
            labelView = itemView.findViewById(R.id.item_setting_label)
            valueView = itemView.findViewById(R.id.item_setting_value)
            iconView = itemView.findViewById(R.id.item_setting_icon)
            underLineView = itemView.findViewById(R.id.item_under_line)
        }
    }

    /**
     * nextView is the arrow shown or hidden according to isShowNext.
     */
    class SwitchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelView: TextView
        val valueView: TextView
        val switchButton: SwitchButton
        val iconView: ImageView
        val nextView: ImageView

        init {
            labelView = itemView.findViewById(R.id.item_setting_label)
            valueView = itemView.findViewById(R.id.item_setting_value)
            switchButton = itemView.findViewById(R.id.item_setting_switch_btn)
            iconView = itemView.findViewById(R.id.item_setting_icon)
            nextView = itemView.findViewById(R.id.item_setting_to_next)
        }
    }

    /**
     * One layout carries two bars, and onBindViewHolder keeps exactly one of them visible per row.
     */
    class SeekViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelView: TextView
        val iconView: ImageView
        val seekBar100: BubbleSeekBar
        val seekBar40: BubbleSeekBar

        init {
            labelView = itemView.findViewById(R.id.item_setting_label)
            iconView = itemView.findViewById(R.id.item_setting_icon)
            seekBar100 = itemView.findViewById(R.id.custom_set_seek_100)
            seekBar40 = itemView.findViewById(R.id.custom_set_seek_40)
        }
    }

    /**
     * leftView, middleView and rightView stand for choice indices 0, 1 and 2 in the bind code and
     * chooseChange.
     */
    class ThirdChooseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelView: TextView
        val iconView: ImageView
        val leftView: TextView
        val middleView: TextView
        val rightView: TextView

        init {
            labelView = itemView.findViewById(R.id.item_setting_label)
            iconView = itemView.findViewById(R.id.item_setting_icon)
            leftView = itemView.findViewById(R.id.item_setting_choose_left)
            middleView = itemView.findViewById(R.id.item_setting_choose_middle)
            rightView = itemView.findViewById(R.id.item_setting_choose_right)
        }
    }

    /**
     * Used for section titles from spaceLayoutTag rows and for any view type that
     * onCreateViewHolder does not match.
     */
    class SpaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val subTitleView: TextView

        init {
            subTitleView = itemView.findViewById(R.id.custom_settings_sub_title)
        }
    }
}
