/*
 * Shows a device's cleaning schedules and keeps them in sync with the device over MQTT. onResume
 * binds this activity as the message listener and asks for the clean zones; the 1227 reply then
 * triggers the 1230 request for the schedule list. Only entries flagged active are shown in
 * regularSets, while DeviceConfig.deviceInfo.ruglarSet keeps the device's full list. Every local
 * change (switch toggle, delete, add or edit result) goes through uploadSchedule. That method
 * merges the shown entries with the device's inactive ones, stores the merged list back into
 * DeviceConfig and sends it as command 1231.
 */
package com.jalrorel.mvp.ui.activity

import com.jalrorel.baseconfig.BaseActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ResourceIds
import app.device.DeviceManager
import app.mqtt2.CommandEncoder
import app.mqtt2.MqttSocketManager
import app.util.DateUtils
import app.ui.adapter.RegularSetAdapter
import app.ui.dialog.ConfirmCancelDialog
import app.ui.dialog.ProcessDialog
import cn.pelnovik.veniimqtt.config.DeviceConfig
import cn.pelnovik.veniimqtt.entity.MapEntity
import cn.pelnovik.veniimqtt.entity.RuglarSetBean
import cn.pelnovik.veniimqtt.entity.RuglarSetEntity
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.jalrorel.R
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.model.entity.MapCleanZoneEntity
import app.mqtt.MessageListener
import java.io.Serializable
import java.text.SimpleDateFormat

class RegularSweepListDraletroActivity : BaseActivity<IPresenter>(), MessageListener {
    private lateinit var device: Device

    /**
     * Read from the intent in initView; -1 when the extra is missing. It is passed on to the
     * editor screen.
     */
    private var deviceId = -1L
    /**
     * One request code serves both adding and editing; onActivityResult tells the two apart by the
     * returned "position".
     */
    private val requestCode = 1002
    /**
     * The adapter is built on this same list object, so each change here must be followed by a
     * notify call to refresh the rows.
     */
    private val regularSets: MutableList<RuglarSetEntity> = ArrayList()
    private lateinit var adapter: RegularSetAdapter
    private lateinit var loadingDialog: ProcessDialog
    /**
     * Set to false after a rejected switch-on, so the next switch callback is ignored once and the
     * flag is reset.
     */
    private var dataValid = true


    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    private fun initListeners() {
        findViewById<ImageView>(ResourceIds.top_bar_back).setOnClickListener {
            finish()
        }

        //添加定时
        // create regular set activity
        findViewById<ImageView>(ResourceIds.top_bar_add).setOnClickListener {
            // New entries are allowed only while fewer than 10 active entries are shown.
            if (regularSets.size < 10) {
                val intent = Intent(this, RegularSetDraletroActivity::class.java)
                intent.putExtra("extra_device_id", deviceId)
                // A position of -1 marks a new entry; onActivityResult appends it instead of
                // replacing one.
                intent.putExtra("position", -1)
                startActivityForResult(intent, requestCode)
            } else {
                c_2.b(getString(R.string.Scheduled_full))
            }

        }

        adapter.listener = object : RegularSetAdapter.RegularSetListener {
            override fun onSwitchChanged(position: Int, unlock: Boolean) {
                if (dataValid.not()) {
                    dataValid = true
                    return
                }

                // A switch-on that overlaps an enabled inactive window is reverted in the list and
                // not uploaded.
                if (unlock && isTimeAvailable(position).not()) {
                    dataValid = false
                    c_2.b(getString(R.string.set_time_error))
                    regularSets[position].unlock = false
                    adapter.notifyDataSetChanged()
                } else {
                    regularSets[position].unlock = unlock
                    uploadSchedule()
                }
            }

            override fun onDeleteClick(position: Int) {
                ConfirmCancelDialog(this@RegularSweepListDraletroActivity).apply {
                    show()
                    setSubTitleText(getString(R.string.delete_click_check))
                    setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
                        override fun onConfirm() {
                            // The entry is removed locally first; uploadSchedule then sends the
                            // list without it.
                            regularSets.removeAt(position)
                            adapter.notifyDataSetChanged()
                            uploadSchedule()
                        }

                        override fun onCancel() {}
                    })
                }
            }

            override fun onItemClick(position: Int) {
                val intent = Intent(this@RegularSweepListDraletroActivity, RegularSetDraletroActivity::class.java)
                intent.putExtra("extra_device_id", deviceId)
                intent.putExtra("position", position)
                // The entry is handed over as Serializable, and the edited copy comes back through
                // onActivityResult.
                intent.putExtra("data", regularSets[position] as Serializable)
                startActivityForResult(intent, requestCode)
            }
        }
    }

    /**
     * Times are in seconds, and the seconds are multiplied by 1000 before formatting. Entries in
     * the sent list come first in their displayed order, followed by the device's inactive
     * entries.
     */
    private fun uploadSchedule() {

        val list = mutableListOf<RuglarSetEntity>()
        val shifted = mutableListOf<RuglarSetEntity>()
        var isLess = false


        // Example: an enabled one-time entry with no period set for 08:30 on an earlier day gives
        // oldoldTime = 30600. Its new startTime is today's midnight + 30600 + 86400, which is
        // 08:30 tomorrow.
        val currentTimeMillis = System.currentTimeMillis()
        regularSets.forEach {
            isLess = false
            //开:一次性任务结束 转 每天；每天；
            if (it.unlock && it.period.isNullOrEmpty() && it.startTime < currentTimeMillis / 1000) {
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                //上一次的任务时间 零点时间戳

                val oldTimeZero = sdf.parse(sdf.format(it.startTime * 1000)).time / 1000
                //剩余时间
                val oldoldTime = it.startTime - oldTimeZero
                //现在的零点时间戳
                val currentTimeZero = sdf.parse(sdf.format(currentTimeMillis)).time / 1000
                //明天的时间戳
                var nowTime = currentTimeZero + oldoldTime + 24 * 60 * 60
                it.startTime = nowTime
                isLess = true
            }

            //一次性任务 转 每天 先不加一天 避免下面判断 重复多加了一天
            if (!isLess && it.unlock && it.period != null && it.period.isNotEmpty() && it.startTime > 24 * 60 * 60) {
                // Entries with a period are sent one day earlier than stored. The shift is undone
                // at the end so the displayed values stay the same.
                it.startTime -= 24 * 60 * 60
                shifted.add(it)
            }

            list.add(it)
        }

        //  disable
        if (DeviceConfig.deviceInfo.ruglarSet == null || DeviceConfig.deviceInfo.ruglarSet.value == null) {
            // If there is no stored bean yet, the upload contains only the displayed entries.
            DeviceConfig.deviceInfo.ruglarSet = RuglarSetBean()
        } else {
            DeviceConfig.deviceInfo.ruglarSet.value.forEach {
                if (!it.active) {
                    list.add(it)
                }
            }
        }

        // The offset is sent both in hours and, converted as 3600 times the hours, in seconds.
        DeviceConfig.deviceInfo.ruglarSet.timeZone = DateUtils.getTimezoneOffsetHours()
        DeviceConfig.deviceInfo.ruglarSet.timeZoneSec = (3600 * DateUtils.getTimezoneOffsetHours()).toFloat()

        DeviceConfig.deviceInfo.ruglarSet.value = list
        // 1231: submit the schedule
        val bytesToSend = CommandEncoder.getInstance().encodeWithContent(intArrayOf(1231), device.mac, DeviceConfig.deviceInfo.ruglarSet)
        MqttSocketManager.sendMessage(bytesToSend, device.mac)
        // The day removed above is added back once the message has been sent.
        shifted.forEach { it.startTime += 24 * 60 * 60 }
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    /**
     * The loading dialog stays up until the schedule list reply hides it.
     */
    override fun initData(savedInstanceState: Bundle?) {
        loadingDialog = ProcessDialog(this)
        showLoading()

        adapter = RegularSetAdapter(regularSets)
        findViewById<RecyclerView>(ResourceIds.regular_sweep_recycler).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ResourceIds.regular_sweep_recycler).adapter = adapter

        initListeners()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        deviceId = intent.getLongExtra("extra_device_id", -1)
        // The device's mac is used as the MQTT target in onResume and uploadSchedule.
        device = DeviceManager.getDeviceById(deviceId)
        return R.layout.activity_regular_sweep
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == this.requestCode) {
                val position = data.getIntExtra("position", -1)
                // Both the add and edit cases end in a full upload of the schedule.
                val info = data.getSerializableExtra("data") as RuglarSetEntity
                if (position == -1) {
                    regularSets.add(info)
                    adapter.notifyDataSetChanged()
                } else {
                    regularSets[position] = info
                    adapter.notifyItemChanged(position)
                }
                uploadSchedule()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The listener is bound before the request so that the reply reaches onCode and onCommand.
        MqttSocketManager.bindListeners(device.mac, null, this)
        // 1227: request the clean zones first
        MqttSocketManager.connectMqttWithPort(device.mac, 1227)
    }

    //检测参数是否可用
    private fun isTimeAvailable(position: Int): Boolean {
        // With no device list loaded there is nothing to conflict with, so any time is accepted.
        if (DeviceConfig.deviceInfo.ruglarSet == null || DeviceConfig.deviceInfo.ruglarSet.value == null) {
            return true
        } else {
            val itemData = regularSets[position]

            //创建一个新的定时任务  将当前选中item复制过来 判断是否与之前启用的定时任务冲突
            val entity = RuglarSetEntity()
            entity.period = itemData.period
            entity.startTime = itemData.startTime

            // without a period, keep only the seconds since midnight of that day
            if (entity.period.isNullOrEmpty()) {
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val targetDate = sdf.parse(sdf.format(itemData.startTime * 1000))
                val currentDayZero = targetDate.getTime()

                // Example: a one-time entry at 10:00 local becomes 36000, the same scale as the
                // window bounds it is compared with.
                entity.startTime = (entity.startTime * 1000 - currentDayZero) / 1000
            }

            // Only entries that are enabled but not active serve as blocking windows.
            DeviceConfig.deviceInfo.ruglarSet.value.forEach { item ->
                if (!item.active && item.unlock) {
                    if (item.startTime < item.endTime) {
                        if (item.startTime <= entity.startTime
                                && item.endTime >= entity.startTime) {

                            return false
                        }
                    } else {
                        //有交集为false
                        if (entity.startTime < item.endTime || entity.startTime > item.startTime) {
                            return false
                        }
                    }
                }
            }

            return true

        }
    }

    /**
     * The 1230 case hides the loading dialog here as well as in onCommand.
     */
    override fun onCode(code: Int) {
        when (code) {
            1227 -> {
                MqttSocketManager.connectMqttWithPort(device.mac, 1230)
            }

            1230 -> {
                hideLoading()
            }
        }

    }

    override fun onCommand(code: Int, cmd: String) {
        when (code) {
            // clean zones
            1227 -> {
                // The clean zones are stored in DeviceConfig before the schedule list is
                // requested.
                val javaBean = JSON.parseObject(cmd, MapCleanZoneEntity::class.java)
                   DeviceConfig.deviceInfo.CleanZones = javaBean.value
                MqttSocketManager.connectMqttWithPort(device.mac, 1230)
            }
            // schedule list
            1230 -> {
                hideLoading()
                // The list is rebuilt on the UI thread because the adapter shares regularSets.
                runOnUiThread {
                    regularSets.clear()
                    // The full reply, inactive entries included, is kept for uploadSchedule and
                    // isTimeAvailable to use.
                    DeviceConfig.deviceInfo.ruglarSet = JSON.parseObject(cmd, RuglarSetBean::class.java)
                    if (DeviceConfig.deviceInfo.ruglarSet != null && DeviceConfig.deviceInfo.ruglarSet.value != null) {
                        DeviceConfig.deviceInfo.ruglarSet.value.forEach {
                            if (it.active) {
                                regularSets.add(it)
                            }
                        }
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            // schedule submit result
            1231 -> {
                // A message is shown only when the reply is exactly "ok"; any other reply passes
                // silently.
                if ("ok" == cmd) {
                    c_2.b(getString(R.string.submit_success))
                }
            }
        }

    }


    /**
     * Map messages are not used on this screen.
     */
    override fun onMapMessage(mapEntity: MapEntity?) {

    }

    /**
     * Raw map bytes are ignored here.
     */
    override fun onBytes(lidarMap: ByteArray?) {

    }
}
