/*
 * Lets the user pick a start and end time of day for a time range and hands the range back to the
 * calling screen. initView reads the position extra and builds the picker, then initData loads the
 * passed RuglarSetEntity into the field current and lists both times as HH:mm rows. Tapping a row
 * records selectedIndex before calling the picker, and the picker's callback writes seconds since
 * midnight into current and into that row. Save refuses a range whose ends are both 0 or that
 * conflicts with an unlocked entry in DeviceConfig.deviceInfo.ruglarSet; otherwise it returns
 * current and the position under RESULT_OK.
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
import app.ui.adapter.UserSettingAdapter
import kotlinx.android.synthetic.main.activity_disturb_set.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * function:添加时间设置页面
 */
class DisturbSetDraletroActivity : BaseActivity<IPresenter>(){

    /**
     * Position of the edited entry among the inactive entries, read from extra_device_id; it is -1
     * when the extra is absent, and then no entry is skipped by the conflict check.
     */
    private var deviceId = 1
    private lateinit var adapter: UserSettingAdapter
    /**
     * Row the picker callback writes to, 0 for start and 1 for end; a row click must set it before
     * the callback runs, since -1 would index outside mSettings.
     */
    private var selectedIndex = -1
    /**
     * startTime and endTime are seconds from local midnight; the conflict check treats an end at
     * or below the start as a range that wraps past midnight.
     */
    private var current = RuglarSetEntity()
    private var timePicker : c_2? = null

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        deviceId = intent.getIntExtra("extra_device_id",-1)
        initTimePicker()
        return R.layout.activity_disturb_set
    }

    override fun initData(savedInstanceState: Bundle?) {
        val data = intent.getSerializableExtra("data")
        data?.let {
            current = data as RuglarSetEntity
        }
        val formatter = SimpleDateFormat("HH:mm")
        // This local shadows the field, so the entity is reached as this.current below.
        val current = System.currentTimeMillis()
        // Formatting the date and parsing it back drops the time of day, giving today's local
        // midnight in milliseconds; a startTime of 28800 then shows as 08:00.
        val current_y = SimpleDateFormat("yyyy-MM-dd").parse(SimpleDateFormat("yyyy-MM-dd").format(current)).time
        val startTime = current_y + this.current.startTime*1000
        // An endTime of 21659 shows as 06:00, because HH:mm drops the trailing 59 seconds.
        val endTime = SimpleDateFormat("yyyy-MM-dd").parse(SimpleDateFormat("yyyy-MM-dd").format(current)).time + (this.current.endTime)*1000
        val settings = mutableListOf<CustomSetting>()
        settings.add(CustomSetting(getString(R.string.start_time), formatter.format(startTime), ""))
        settings.add(CustomSetting(getString(R.string.end_time), formatter.format(endTime), ""))
        adapter = UserSettingAdapter(this, settings)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        disturb_recycler.layoutManager = layoutManager
        disturb_recycler.adapter = adapter
        setupListeners()
    }

    /**
     * 设置点击监听
     */
    private fun setupListeners() {
        top_bar_back.setOnClickListener { finish() }//返回按钮
        //保存按钮
        top_bar_save.setOnClickListener {
            // Only the case where both ends are 0 is refused here; a single 0 end is allowed
            // through.
            if(current.startTime == 0L && current.endTime == 0L){//开始时间 结束时间都为0
                com.blankj.utilcode.util.c_2.b(getString(R.string.please_set_start_time))
                return@setOnClickListener
            }
            //检查与已有时间段是否冲突
            var  flag = true
            DeviceConfig.deviceInfo.ruglarSet?.run {
                if(DeviceConfig.deviceInfo.ruglarSet!!.value != null) {
                    var index = 0
                    DeviceConfig.deviceInfo.ruglarSet!!.value.forEach {
                        if (!it.active) index++
                        if (it.unlock) {
                            if (!it.active) {
                                // index counts the inactive entries, locked or not, as the list
                                // does. The entry whose count equals deviceId + 1 is the one being
                                // edited, so it is skipped. With deviceId -1, no entry is skipped.
                                if (deviceId + 1 == index) return@forEach
                                val ruglarSet = it
                                // Both ranges stay within one day: any overlap is a conflict, and
                                // touching endpoints count as overlap because every comparison is
                                // inclusive.
                                if (it.startTime < it.endTime) {
                                    if (current.startTime < current.endTime) {
                                        if (ruglarSet.startTime <= current.startTime && ruglarSet.endTime >= current.startTime) {
                                            flag = false
                                        }
                                        if (ruglarSet.startTime <= current.endTime && ruglarSet.endTime >= current.endTime) {
                                            flag = false
                                        }
                                        if (current.startTime <= ruglarSet.startTime && current.endTime >= ruglarSet.startTime) {
                                            flag = false
                                        }
                                    } else {
                                        // current wraps midnight, so it fits only if the existing
                                        // range lies wholly in its gap; for example, 22:00–06:00
                                        // (79200, 21659) passes beside 08:00–18:00 (28800, 64800).
                                        if (current.startTime >= ruglarSet.endTime && current.endTime <= ruglarSet.startTime) {
                                            return@forEach
                                        }
                                        flag = false
                                    }
                                } else {
                                    // The existing range wraps, so only a same-day current that
                                    // lies inside its gap passes; two wrapping ranges both cover
                                    // midnight and always conflict.
                                    if (current.startTime < current.endTime && current.startTime >= ruglarSet.endTime && current.endTime <= ruglarSet.startTime) {
                                        return@forEach
                                    }
                                    flag = false
                                }

                            } else {
                                // Active unlocked entries are compared as a single point in time,
                                // their startTime; their endTime is ignored.
                                val single = RuglarSetEntity()
                                single.startTime = it.startTime
                                single.period = it.period
                                // With no period, startTime is taken as epoch seconds and reduced
                                // to seconds since that day's local midnight; 08:15 on that day
                                // gives 29700.
                                if (single.period.isEmpty()) {
                                    val formatY = SimpleDateFormat("yyyy-MM-dd").format(single.startTime * 1000)
                                    val yearFormat = SimpleDateFormat("yyyy-MM-dd").parse(formatY)//年月日
                                    val yearTime = (single.startTime * 1000 - yearFormat.time) / 1000
                                    single.startTime = yearTime
                                }
                                if (current.startTime < current.endTime) {
                                    // For a same-day current, the point conflicts when it falls
                                    // anywhere from start to end inclusive.
                                    if (current.startTime <= single.startTime && current.endTime >= single.startTime) {
                                        flag = false
                                    }
                                } else {
                                    // For a wrapping current, a point in [end, start) lies in its
                                    // gap and passes.
                                    if (single.startTime >= current.endTime && single.startTime < current.startTime) {
                                        return@forEach
                                    }
                                    flag = false
                                }
                            }
                        }
                    }
                }
            }
            if(flag) {
                // The saved range is marked unlocked and given every weekday index from 0 to 6,
                // which overwrites any period passed in.
                current.unlock = true
                current.period = listOf(0,1,2,3,4,5,6)
                val intent = Intent()
                intent.putExtra("data", current)
                // deviceId is returned unchanged, so it is -1 when no extra was given.
                intent.putExtra("position", deviceId)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }else{
                com.blankj.utilcode.util.c_2.b(getString(R.string.set_time_error))
            }
        }
        //条目点击事件
        (adapter as UserSettingAdapter).setOnSettingListener(object : UserSettingAdapter.SettingListener {
            override fun onSwitchChanged(settingName: String, isChecked: Boolean) { }
            override fun onSettingClick(position: Int, settingName: String) {
                // Each row sets selectedIndex before calling l() on the picker, so the callback
                // updates the right row; other positions do nothing.
                when (position) {
                    0 -> {
                        selectedIndex = 0
                        getTimePicker()?.l()
                    }
                    1 -> {
                        selectedIndex = 1
                        getTimePicker()?.l()
                    }
                }
            }
        })
    }

    /**
     * 初始化时间选择弹出
     */
    private fun initTimePicker() {
        // Now is passed as the picker's initial value through a(selectedDate).
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        startDate.set(2019, 1, 1)
        endDate.set(2029, 12, 31)
        val listener = g_2 { date ,v ->//选中事件回调
            var formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
            // Formatting to minutes and parsing back drops seconds and milliseconds, so distance
            // below is always a multiple of 60.
            val date2 = formatter.parse(formatter.format(date)).time
            val current = System.currentTimeMillis()
            val current_y = SimpleDateFormat("yyyy-MM-dd").parse(SimpleDateFormat("yyyy-MM-dd").format(current)).time
            // Seconds between today's local midnight and the picked moment; 07:30 on today's date
            // gives 27000.
            val distance = (date2 - current_y) / 1000
            val value = com.blankj.utilcode.util.b_2.a(date, SimpleDateFormat("HH:mm", Locale.getDefault()))
            // The row text and the stored seconds are updated together, so the list and current
            // stay in step.
            adapter.mSettings[selectedIndex].settingValue = value
            adapter.notifyItemChanged(selectedIndex)
            if(selectedIndex == 0){
                this.current.startTime = distance
            }else{
                // The end is stored at the last second of its minute; picking 06:00 gives 21659,
                // so the end minute counts as covered in the conflict checks.
                this.current.endTime = distance + 59
            }
        }

        timePicker = b_2(this, listener).apply {
            a(selectedDate)
            a(startDate, endDate)
            a(R.layout.dialog_setting_sweep_clock_layout) {//自定义布局
                val ok = it.findViewById<TextView>(R.id.dialog_setting_sweep_mode_ok)
                val cancel = it.findViewById<ImageView>(R.id.dialog_setting_sweep_mode_close)
                // Cancel calls only b(), while ok calls m() and then b().
                cancel.setOnClickListener { timePicker?.b() }
                ok.setOnClickListener {
                    timePicker?.m()
                    timePicker?.b()
                }
            }
            b(20)
            d(17)
            a(window.decorView.findViewById<View>(android.R.id.content) as ViewGroup)
            a(WheelView.c_2.WRAP)//包裹内容
            c(0)
            g(Color.parseColor("#999999"))
            f(Color.parseColor("#333333"))
            a(booleanArrayOf(false, false, false, true, true, false))//年月日时分秒是否参与滚动
            a(getString(R.string.year), getString(R.string.month), getString(R.string.day), "", "", "")
            a(false)
        }.a()
    }

    /**
     * Returns the picker built in initTimePicker, which is null only before initView has run.
     */
    fun getTimePicker() = timePicker
}
