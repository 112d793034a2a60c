/*
 * Lets the user create or edit one scheduled cleaning entry, a RuglarSetEntity, and returns it to
 * the calling screen. initData takes the entry and a slot position from the intent, converts
 * startTime to seconds after midnight, and fills a six-row list shown through
 * CustomSettingAdapter. setListeners then connects each row to the zone selection screen, a
 * ListDialog or the time picker. Each of these writes into the shared entity and refreshes its own
 * row. The time picker is built in initView by setupTimePicker, and zone choices come back through
 * onActivityResult. Saving checks the entry against the device's stored schedule, turns a one-off
 * time back into epoch seconds for today and returns the entry with RESULT_OK.
 */
package com.jalrorel.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ResourceIds
import app.util.AppTextUtils
import app.ui.adapter.CustomSettingAdapter
import app.ui.dialog.ListDialog
import c.b.a.g.b_2
import c.b.a.i.g_2
import c.b.a.k.c_2
import cn.pelnovik.veniimqtt.config.DeviceConfig
import cn.pelnovik.veniimqtt.entity.RuglarSetEntity
import com.contrarywind.view.WheelView
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.mvp.model.entity.CustomSetting
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 自定义清扫
 */
class RegularSetDraletroActivity : BaseActivity<IPresenter>() {


    /**
     * Slot index of the entry being edited. initData replaces it with the "position" extra, or -1
     * when that extra is absent, and the save handler sends it back unchanged so the caller knows
     * which slot the result belongs to.
     */
    private var position = 1

    /**
     * The entry that every row edits. It is assigned in initData, from the "data" extra or as a
     * new default, so no listener may read it before initData has run.
     */
    private lateinit var entity: RuglarSetEntity
    /**
     * Holds the rows built in initData. The listeners cast settings[i] to CustomSetting, change
     * settingValue and then notify that row so its text is redrawn.
     */
    private lateinit var adapter: CustomSettingAdapter

    /**
     * 清扫时间选择
     */
    var dialog: c_2? = null

    //设备id
    private var deviceId = -1L


    /**
     * 判断当前的时间是否可以设置
     */
    private fun isTimeAvailable(): Boolean {
        // With no stored schedule list on the device there is nothing to collide with, so any time
        // is accepted.
        if (DeviceConfig.deviceInfo.ruglarSet == null || DeviceConfig.deviceInfo.ruglarSet.value == null) {
            return true
        }
        val compareSetEntity = RuglarSetEntity()
        compareSetEntity.period = entity.period
        compareSetEntity.startTime = entity.startTime
        val list = DeviceConfig.deviceInfo.ruglarSet.value
        //下面列表中若有与当前entity时间重合，则直接return
        for (ruglarEntity in list) {
            // Only stored entries that are unlocked but not active are compared; every other entry
            // is skipped.
            if (!ruglarEntity.active && ruglarEntity.unlock) {
                //1.已经设置的start小于end的情况
                val startTime = ruglarEntity.startTime
                val endTime = ruglarEntity.endTime
                // A stored range with start < end rejects any start inside it, both ends included.
                // A range with start >= end is treated as wrapping, so 79200..7200 rejects 82800
                // and 3600 but accepts 7200 and 79200.
                if (startTime < endTime) {
                    if (compareSetEntity.startTime in startTime..endTime) {
                        return false
                    }
                } else {
                    if (compareSetEntity.startTime !in endTime..startTime) {
                        return false
                    }
                }
            }
        }
        return true
    }

    private fun setListeners() {
        findViewById<ImageView>(ResourceIds.top_bar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(ResourceIds.top_bar_save).setOnClickListener {
            // The elvis operator binds tighter than <=, so a null cleanNum counts as 0. A start
            // below 0 or a null period also blocks the save.
            if (entity.cleanNum ?: 0 <= 0 || entity.startTime < 0L || entity.period == null) {
                com.blankj.utilcode.util.c_2.b(getString(R.string.empty_content))
            } else {
                if (!isTimeAvailable())  com.blankj.utilcode.util.c_2.b(getString(R.string.set_time_error))
                else {
                    entity.unlock = true
                    entity.active = true
                    // An empty period marks a one-off run. While editing, startTime holds seconds
                    // after midnight, so it is turned back into epoch seconds for today: 30600
                    // becomes today's local midnight plus 30600 seconds, which is 08:30 today.
                    if (entity.period.isEmpty())
                        entity.startTime = (SimpleDateFormat("yyyy-MM-dd").run {parse(format(System.currentTimeMillis()))}.time + entity.startTime * 1000) / 1000
                    // The caller receives the whole entry under "data" and the slot under
                    // "position".
                    val data = Intent()
                    data.putExtra("data", entity)
                    data.putExtra("position", position)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        }
        adapter.listener = object : CustomSettingAdapter.OnCustomSettingClickListener {
            override fun onCustomSettingClicked(position: Int, name: String) {
                // The clicked row index shadows the position field here. Inside the dialogs below,
                // settings[position] therefore means the clicked row, not the edited slot.
                when (position) {
                    1 -> {
                        //选择某些房间进行清洗
                        val intent = Intent(this@RegularSetDraletroActivity, ZoneSelectDraletroActivity::class.java)
                        intent.putExtra("extra_device_id",deviceId)
                        // Request code 10023 is matched in onActivityResult, which rewrites
                        // cleanAreas and the zone row.
                        this@RegularSetDraletroActivity.startActivityForResult(intent, 10023)
                    }

                    2 -> {
                        val data =
                            (adapter.settings[POSITION_1] as CustomSetting).settingValue
                        // The count can only be changed once specific areas are chosen. While the
                        // zone row shows the whole room, the click is ignored.
                        if (data == getString(R.string.whole_room)) {
                            return
                        }
                        val stringList = listOf(
                            getString(R.string.one_time),
                            getString(R.string.two_time))
                        ListDialog().run {
                            setItems(stringList)
                            setSingleChoice(true)
                            setTitle(this@RegularSetDraletroActivity.getString(R.string.count))
                            setListener(object :
                                ListDialog.OnListConfirmListener {
                                override fun onConfirm(listInt: List<Int>) {
                                    if (listInt.isNotEmpty()) {
                                        // cleanNum is 1 or 2, from the one selected index.
                                        entity.cleanNum = listInt[0] + 1
                                        (adapter.settings[position] as CustomSetting).settingValue =
                                            stringList[listInt[0]]
                                        adapter.notifyItemChanged(position)
                                    }
                                }
                            })
                            show(supportFragmentManager)
                        }
                    }

                    // The dialog is created in setupTimePicker, and the picked value reaches
                    // startTime through that picker's callback.
                    POSITION_4 -> {
                        //选择清扫时间
                        dialog?.l()

                    }

                    POSITION_5 -> {
                        val stringArray = resources.getStringArray(R.array.array_week)
                        ListDialog().run {
                            setItems(stringArray.toList())
                            setSingleChoice(false)
                            setSelectedIndex(0)
                            setTitle(this@RegularSetDraletroActivity.getString(R.string.repeat))
                            setListener(object :
                                ListDialog.OnListConfirmListener {
                                override fun onConfirm(listInt: List<Int>) {

                                    val stringList = mutableListOf<String>()
                                    // 清除原来的,其中包含了是否是某几天或者每天
                                    if (entity.period != null) {
                                        entity.period.clear()
                                    } else {
                                        entity.period = mutableListOf<Int>()
                                    }
                                    // List index 0 adds nothing, so choosing only that item leaves
                                    // period empty and the entry becomes one-off. Index 7 is
                                    // stored as 0 and indexes 1 to 6 are stored unchanged, which
                                    // is the reverse of the mapping in initData. For example,
                                    // picking 1 and 7 stores [1, 0].
                                    listInt.forEach { index ->
                                        stringList.add(
                                            stringArray[index])
                                        when (index) {
                                            0 -> {
                                            }
                                            7 ->
                                                entity.period.add(0)
                                            else -> {
                                                entity.period.add(index)
                                            }
                                        }
                                    }
                                    (adapter.settings[position] as CustomSetting).settingValue =
                                        AppTextUtils.joinList(stringList, "/")
                                    adapter.notifyItemChanged(position)
                                }
                            })
                            show(supportFragmentManager)
                        }
                    }
                }
            }
        }
    }

    /**
     * 选择清扫时间
     */

    private fun setupTimePicker() {
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        val selectDate = Calendar.getInstance()
        startDate.set(2021, 1, 1) // 起始公历日期
        endDate.set(2029, 12, 31) // 终止公历日期

        // 时间选择器
        val timePickerView = b_2(this, object : g_2 {
            // Converts the picked value to seconds after today's midnight; the HH:mm format and
            // parse drop any seconds. When the picked date is today, 08:30 gives 30600. The time
            // row shows the same value formatted as HH:mm.
            override fun a(date: Date?, v: View?) { //选中事件回调
                // A null or non-positive date leaves both the entry and the time row unchanged.
                if (date == null || date.time <= 0)
                    com.blankj.utilcode.util.c_2.b("error time")
                else {
                    val current = System.currentTimeMillis()
                    // 今天的日期
                    val thermDay = SimpleDateFormat("yyyy-MM-dd").run {parse(format(current))}
                    val selectTime =
                        (SimpleDateFormat("yyyy-MM-dd HH:mm").run { parse(format(date))}.time - thermDay.time) / 1000
                    val time = com.blankj.utilcode.util.b_2.a(date, SimpleDateFormat("HH:mm", Locale.getDefault()))
                    (adapter.settings[POSITION_4] as CustomSetting).settingValue = time
                    adapter.notifyItemChanged(POSITION_4)
                    entity.startTime = selectTime// 从0点算起来
                }
            }
        }).apply {
            a(selectDate)
            a(startDate, endDate)
            a(R.layout.dialog_setting_sweep_clock_layout
            ) { v ->
                val submitBtn = v.findViewById<View>(R.id.dialog_setting_sweep_mode_ok) as TextView
                val cancelImg = v.findViewById<View>(R.id.dialog_setting_sweep_mode_close) as ImageView
                cancelImg.setOnClickListener {
                    dialog?.b()
                }
                submitBtn.setOnClickListener {
                    dialog?.m()
                    dialog?.b() //关闭dialog
                }
            }
            b(20)
            d(17)
            val rootView = window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
            a(rootView)
            a(WheelView.c_2.WRAP)
            c(0)
            g(Color.parseColor("#999999"))
            f(Color.parseColor("#333333"))
            //布尔类型,分别对应年月日时分秒,true代表要显示,false代表不显示
            a(booleanArrayOf(false, false, false, true, true, false))
            a(getString(R.string.year), getString(R.string.month), getString(R.string.day), "", "", "")
            a(false)
        }
        dialog = timePickerView.a()
    }

    override fun initData(savedInstanceState: Bundle?) {
        val settingLists: MutableList<CustomSetting> = ArrayList()
        position= intent.getIntExtra("position", -1)
        deviceId= intent.getLongExtra("extra_device_id", -1)
        val serializableExtra = intent.getSerializableExtra("data")
        // 编辑操作
        if (serializableExtra != null) {
            entity = serializableExtra as RuglarSetEntity
        } else {
            // A new entry defaults to one run, the current epoch second and an empty period. That
            // makes it a one-off, which the code further down reduces to seconds after midnight.
            entity = RuglarSetEntity()
            entity.cleanNum = 1
            entity.startTime= System.currentTimeMillis() /1000
            entity.period= mutableListOf()
        }

        // 1---特定区域设置
        var areaName : String
        val cleanAreas = entity.cleanAreas
        if (cleanAreas != null  && !cleanAreas.isEmpty()) {
            val sb = StringBuffer("")
            val areas = resources.getStringArray(R.array.areas)
            for (cleanArea in entity.cleanAreas) {
                // Area numbers up to the size of R.array.areas are 1-based indexes into that
                // array. Larger numbers are looked up by id in the device's CleanZones and fall
                // back to the number itself. With four names, [2, 17] gives areas[1] followed by
                // zone 17's name, or "17" if no zone matches.
                if (cleanArea <= areas.size) {
                    sb.append(areas[cleanArea - 1])
                } else {
                    var zoneName = cleanArea.toString()
                    if (DeviceConfig.deviceInfo.CleanZones != null) {
                        for (area in DeviceConfig.deviceInfo.CleanZones) {
                            if (cleanArea == area.id) {
                                zoneName = area.name
                                break
                            }
                        }
                    }
                    sb.append(zoneName)
                }
                sb.append("/")
            }
            // Drops the trailing slash appended after the last name.
            areaName = sb.substring(0, sb.length - 1)
        } else {
            areaName = getString(R.string.whole_room)
        }
        settingLists.add(CustomSetting(getString(R.string.specific_area_set), "", "title"))
        settingLists.add(
            CustomSetting(
                getString(R.string.choose_zone),
                areaName ,
                ""))
        settingLists.add(
            CustomSetting(
                getString(R.string.count),
                if (entity.cleanNum == 1) { getString(R.string.one_time)}
                else getString(R.string.two_time)
                   ,
                ""
            )
        )

        // 2-----时间设置
        var time = SimpleDateFormat("HH:mm").run{
            // For a one-off entry the stored startTime is epoch seconds. For a repeating entry it
            // is seconds after midnight, so it is added to today's midnight before formatting.
            if (entity.period.isNullOrEmpty()) {
                format(Date(entity.startTime * 1000))
            } else {
                val thermDay = SimpleDateFormat("yyyy-MM-dd").run {parse(format(System.currentTimeMillis()))}
                format(thermDay.time + entity.startTime * 1000)
            }
        }
        // Brings a one-off startTime down to seconds after midnight of its own day, so that the
        // picker, the save handler and isTimeAvailable all use the same unit. Epoch seconds for
        // 08:30 on any day become 30600.
        if (entity.period.isNullOrEmpty()) {
            // 需要将时间修改为0点开始
            val time2 = SimpleDateFormat("yyyy-MM-dd").run {parse(format(entity.startTime * 1000L))}
            entity.startTime = entity.startTime - time2.time / 1000
        }
        settingLists.add(CustomSetting(getString(R.string.time_set), "", "title"))
        settingLists.add(
            CustomSetting(
                getString(R.string.time),
                time,
                "",
            )
        )
        val repeatStrings = resources.getStringArray(R.array.array_week)
        val repeatEd = mutableListOf<String>()

        if (entity.period.isNullOrEmpty()) {
            repeatEd.add(repeatStrings[0])
        } else {
            // Stored day 0 shows as entry 7 of array_week, and other values show the entry at
            // their own index. A value of -1 clears period, shows entry 0 and breaks out at once,
            // so the cleared list is not iterated any further.
            for (repeatInt in entity.period) {
                when (repeatInt) {
                    -1 -> {
                        entity.period.clear()
                        repeatEd.add(repeatStrings[0])
                        break
                    }
                    0 -> {
                        repeatEd.add(repeatStrings[7])
                    }
                    else -> {
                        repeatEd.add(repeatStrings[repeatInt])
                    }
                }
            }
        }
        settingLists.add(
            CustomSetting(
                getString(R.string.repeat),
                AppTextUtils.joinList(repeatEd, "/"),
                ""
            )
        )
        adapter = CustomSettingAdapter(
            this@RegularSetDraletroActivity,
            settingLists
        )
        val linearLayoutManager = LinearLayoutManager(
            this@RegularSetDraletroActivity,
            RecyclerView.VERTICAL,
            false)
        findViewById<RecyclerView>(ResourceIds.recycler).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(ResourceIds.recycler).adapter = adapter
        // Must run after adapter is assigned, because setListeners sets adapter.listener.
        setListeners()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        // Builds the time picker here. Its callback uses adapter and entity, which are only
        // assigned in initData.
        setupTimePicker()
        return R.layout.activity_ruglar_set
    }


    override fun setupActivityComponent(appComponent: AppComponent) {

    }


    /**
     * 当选择区域返回时，需要更新title
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 来自房间清洁的返回
                10023 -> {
                    val roomList =
                        data?.getSerializableExtra("data") as ArrayList<CustomSetting>
                    if (entity.cleanAreas == null) {
                        entity.cleanAreas = mutableListOf<Int>()
                    }
                    // cleanAreas is emptied on every return, so the new selection replaces the old
                    // one instead of adding to it.
                    entity.cleanAreas.clear()
                    // Each returned tag must parse as an integer, or parseInt throws. When the
                    // first row's value is "quanwu", no ids are stored and cleanAreas stays empty,
                    // which initData displays as the whole room; the zone label is still built
                    // from the returned rows.
                    if (roomList.size > 0 && roomList[0].settingValue != "quanwu") {
                        for (customSetting in roomList) {
                            val cleanArea = entity.cleanAreas
                            val s = customSetting.tag
                            cleanArea.add(Integer.parseInt(s))
                        }
                    }
                    // An empty selection restores the whole-room label and resets the count to one
                    // run, matching the rule that the count row is locked while the whole room is
                    // selected.
                    if (roomList.isEmpty()) { // 默认状态
                        // 修改title
                        (adapter.settings[POSITION_1] as CustomSetting).settingValue =
                            getString(R.string.whole_room)
                        entity.cleanNum = 1
                        // 清洁次数
                        (adapter.settings[POSITION_2] as CustomSetting).settingValue =
                            getString(R.string.one_time)
                    } else {
                        val sb = StringBuffer("")
                        for (customSetting in roomList) {
                            sb.append(customSetting.settingLabel).append("/")
                        }
                        val roomStr = sb.substring(0, sb.length - 1)
                        // 修改title
                        (adapter.settings[POSITION_1] as CustomSetting).settingValue =
                            roomStr
                    }
                    // 更新
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }


    /**
     * Row indexes into the list built in initData: 0 is the area title, 1 zone, 2 count, 3 the
     * time title, 4 time and 5 repeat. Changing that row order requires changing these values and
     * the literal 1 and 2 in setListeners.
     */
    companion object {
        private const val POSITION_1 = 1
        private const val POSITION_2 = 2
        private const val POSITION_4 = 4
        private const val POSITION_5 = 5
    }
}
