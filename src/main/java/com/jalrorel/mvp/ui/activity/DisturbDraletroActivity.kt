/*
 * Shows a device's non-active schedule entries (at most three) in a list and keeps them in step
 * with the device over MQTT. On resume the screen registers itself as listener and connects. A
 * 1230 command carries the stored RuglarSetBean, which replaces the shared DeviceConfig copy, and
 * its non-active entries fill ruglarSets. Adding, editing, toggling or deleting an entry changes
 * ruglarSets, then submitRuglarSets merges them with the stored active entries and sends command
 * 1231, whose "ok" reply ends the loading dialog. Added and edited entries come back from
 * DisturbSetDraletroActivity through onActivityResult.
 */
package com.jalrorel.mvp.ui.activity

import com.jalrorel.baseconfig.BaseActivity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.device.DeviceManager
import app.mqtt2.CommandEncoder
import app.mqtt2.MqttSocketManager
import app.util.DateUtils
import app.ui.adapter.DisturbAdapter
import app.ui.dialog.ConfirmCancelDialog
import app.ui.dialog.ProcessDialog
import cn.pelnovik.veniimqtt.config.DeviceConfig
import cn.pelnovik.veniimqtt.entity.MapEntity
import cn.pelnovik.veniimqtt.entity.RuglarSetBean
import cn.pelnovik.veniimqtt.entity.RuglarSetEntity
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.jalrorel.R
import com.jalrorel.db.table.Device
import kotlinx.android.synthetic.main.activity_disturb.*
import app.mqtt.MessageListener
import java.text.SimpleDateFormat
import java.util.Date

class DisturbDraletroActivity : BaseActivity<IPresenter>(), MessageListener {


    private lateinit var device: Device

    private lateinit var progressDialog: ProcessDialog
    private lateinit var adapter: DisturbAdapter
    /**
     * Falls back to 1 when the intent carries no "extra_device_id".
     */
    private var deviceId: Long = 1

    /**
     * Shared by both launches of DisturbSetDraletroActivity; onActivityResult reads it as
     * this.requestCode because its own parameter has the same name.
     */
    private val requestCode = 1002

    /**
     * Holds only non-active entries, in the order they have in DeviceConfig's stored value;
     * isTimeSlotFree relies on that order to match index i to a stored entry. The adapter displays
     * this same list.
     */
    private var ruglarSets = mutableListOf<RuglarSetEntity>()
    /**
     * When false, the next onSwitchChanged call is ignored and the flag is set back to true, so
     * exactly one call is swallowed after a rejected switch.
     */
    private var enabled = true

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initView(savedInstanceState: Bundle?): Int {

        deviceId = intent.getLongExtra("extra_device_id", 1)

        device = DeviceManager.getDeviceById(deviceId)

        return R.layout.activity_disturb

    }


    private fun bindListeners() {

        top_bar_back.setOnClickListener {
            finish()
        }

        top_bar_add.setOnClickListener {

            // Caps the list at three entries.
            if (ruglarSets.size < 3) {
                val intent = Intent(this, DisturbSetDraletroActivity::class.java)
                // -1 under this key marks a new entry; onItemClick puts the row position under the
                // same key.
                intent.putExtra("extra_device_id", -1)
                startActivityForResult(intent, requestCode)
            } else {
                ToastUtils.b(getString(R.string.disturb_full))
            }
        }


        adapter.setListener(object : DisturbAdapter.DisturbListener {
            override fun onSwitchChanged(position: Int, unlock: Boolean) {

                if (!enabled) {
                    enabled = true
                    return
                }

                // Turning a switch off is always accepted. Only turning one on is checked against
                // the other enabled entries, and a rejection reverts the row to off without
                // sending anything.
                if (unlock && !isTimeSlotFree(position)) {
                    enabled = false
                    ToastUtils.b(getString(R.string.set_time_error))
                    ruglarSets[position].unlock = false
                    adapter.notifyDataSetChanged()
                    return
                }

                ruglarSets[position].unlock = unlock
                submitRuglarSets()
            }

            override fun onDeleteClick(position: Int) {

                val dialog = ConfirmCancelDialog(this@DisturbDraletroActivity)
                dialog.show()
                val delete_click_check = getString(R.string.delete_click_check)
                dialog.setSubTitleText(delete_click_check)
                dialog.setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
                    override fun onConfirm() {
                        // The row is removed only after confirmation, then the shortened list is
                        // sent to the device.
                        ruglarSets.removeAt(position)
                        adapter.notifyDataSetChanged()
                        submitRuglarSets()
                    }

                    override fun onCancel() {
                    }
                })
            }

            override fun onItemClick(position: Int) {

                val intent = Intent(this@DisturbDraletroActivity, DisturbSetDraletroActivity::class.java)
                intent.putExtra("extra_device_id", position)
                intent.putExtra("data", ruglarSets[position])
                startActivityForResult(intent, requestCode)
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        progressDialog = ProcessDialog(this)
        // The dialog stays up until onCode reports 1230 or the device answers 1231 with "ok".
        showLoading()

        adapter = DisturbAdapter(ruglarSets)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        disturb_recycler.layoutManager = layoutManager
        disturb_recycler.adapter = adapter

        // Must follow the adapter assignment above, since bindListeners calls setListener on the
        // lateinit adapter.
        bindListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK && data != null) {

            if (requestCode == this.requestCode) {
                // -1 appends the returned entry; any other value replaces the entry at that index.
                // Either way the whole list is resent.
                val position = data.getIntExtra("position", -1)
                val ruglarSet = data.getSerializableExtra("data") as RuglarSetEntity
                if (position == -1) {
                    ruglarSets.add(ruglarSet)
                    adapter.notifyDataSetChanged()
                } else {
                    ruglarSets[position] = ruglarSet
                    adapter.notifyItemChanged(position)
                }

                submitRuglarSets()
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // The 1230 passed here is also the code onCode and the command onCommand react to, for
        // ending the loading dialog and for loading the stored schedule.
        MqttSocketManager.bindListeners(device.mac, null, this)
        MqttSocketManager.connectMqttWithPort(device.mac, 1230)
    }

    /**
     * Returns false when entry i of ruglarSets clashes with any enabled stored entry other than
     * itself. Times are compared as plain numbers, and a range whose start is not below its end is
     * treated as crossing midnight. With no stored set there is nothing to clash with, so it
     * returns true.
     */
    private fun isTimeSlotFree(i: Int): Boolean {

        if (DeviceConfig.deviceInfo.ruglarSet == null || DeviceConfig.deviceInfo.ruglarSet.value == null)
            return true

        val entity = ruglarSets[i]

        // j counts the non-active stored entries, locked or not, in order. The j-th one
        // (j == i + 1) is taken to be entry i itself and is skipped.
        var j = 0
        DeviceConfig.deviceInfo.ruglarSet.value.forEach { it ->
            if (!it.active) j++
            if (!it.unlock) return@forEach
            if (!it.active) {
                if (i + 1 == j)
                    return@forEach
                // With both ranges ordinary, a clash is either end of the entry falling inside the
                // stored range, or the stored range starting inside the entry. E.g. stored
                // 3600..7200 against entry 7000..9000 fails on 7000.
                if (it.startTime < it.endTime) {
                    if (entity.startTime < entity.endTime) {
                        if (it.startTime <= entity.startTime && it.endTime >= entity.startTime)
                            return false
                        if (it.startTime <= entity.endTime && it.endTime >= entity.endTime)
                            return false
                        if (entity.startTime <= it.startTime && entity.endTime >= it.startTime)
                            return false
                    } else {
                        // The entry wraps, so it must lie wholly in the gap outside the stored
                        // range. Stored 3600..7200 with entry 80000..3000 passes, since 80000 >=
                        // 7200 and 3000 <= 3600.
                        if (entity.startTime >= it.endTime && entity.endTime <= it.startTime)
                            return@forEach
                        return false
                    }
                } else {
                    // The stored range wraps, so only an ordinary entry inside its gap from
                    // endTime to startTime passes; two wrapping ranges always clash.
                    if (entity.startTime < entity.endTime && entity.startTime >= it.endTime && entity.endTime <= it.startTime)
                        return@forEach
                    return false
                }
            } else {
                // 单次事项（无周期）的开始时间换算为当天内的秒数
                val entityTmp = RuglarSetEntity()
                // Active entries are checked as a single start time, not as a range.
                entityTmp.startTime = it.startTime
                entityTmp.period = it.period
                if (entityTmp.period.isEmpty()) {
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    val string = simpleDateFormat.format(Date(it.startTime * 1000L))
                    val date = simpleDateFormat.parse(string)
                    val todayMillisStart = date.time
                    // Subtracting local midnight of that day, found through a yyyy-MM-dd format
                    // and parse round trip in the default time zone, leaves the seconds since
                    // midnight.
                    entityTmp.startTime = (entityTmp.startTime * 1000L - todayMillisStart) / 1000
                }

                // The point clashes if it lies inside the entry's range, ends included. For a
                // wrapping entry it is free only in [endTime, startTime).
                if (entity.startTime < entity.endTime) {
                    if (entityTmp.startTime in entity.startTime..entity.endTime)
                        return false
                } else {
                    if (entityTmp.startTime >= entity.endTime && entityTmp.startTime < entity.startTime)
                        return@forEach
                    return false
                }
            }
        }

        return true
    }

    private fun submitRuglarSets() {

        // Non-active entries from the screen go first and the stored active ones after, which
        // keeps the order isTimeSlotFree depends on. Stored non-active entries are dropped,
        // because the screen's list replaces them.
        val list = mutableListOf<RuglarSetEntity>()
        ruglarSets.forEach {
            list.add(it)
        }

        if (DeviceConfig.deviceInfo.ruglarSet == null || DeviceConfig.deviceInfo.ruglarSet.value == null) {
            // With no stored set, a new bean is created and only the screen's entries are sent.
            DeviceConfig.deviceInfo.ruglarSet = RuglarSetBean()
        } else {
            DeviceConfig.deviceInfo.ruglarSet.value.forEach {
                if (it.active) {
                    list.add(it)
                }
            }
        }

        // The time zone is refreshed on every submit, both in hours and as hours times 3600
        // seconds.
        DeviceConfig.deviceInfo.ruglarSet.timeZone = DateUtils.getTimezoneOffsetHours()
        DeviceConfig.deviceInfo.ruglarSet.timeZoneSec = DateUtils.getTimezoneOffsetHours().toFloat() * 3600f

        DeviceConfig.deviceInfo.ruglarSet.value = list

        // The shared DeviceConfig bean, now holding the merged list, is encoded as command 1231
        // for this device's mac.
        val content: String = CommandEncoder.getInstance()
                .encodeWithContent(intArrayOf(1231), device.mac, DeviceConfig.deviceInfo.ruglarSet)
        MqttSocketManager.sendMessage(content, device.mac)
    }


    override fun showLoading() {
        progressDialog.show()
    }

    override fun hideLoading() {
        progressDialog.dismiss()
    }

    override fun onCode(code: Int) {
        when (code) {
            1230 -> hideLoading()
        }
    }

    override fun onBytes(bys: ByteArray?) {

    }

    override fun onMapMessage(message: MapEntity?) {

    }

    override fun onCommand(cmd: Int, content: String?) {

        when (cmd) {
            // The list is cleared before parsing, then refilled with the non-active entries only;
            // active ones are kept only in DeviceConfig.
            1230 -> runOnUiThread {
                ruglarSets.clear()
                val ruglarSet = JSON.parseObject(content, RuglarSetBean::class.java)
                DeviceConfig.deviceInfo.ruglarSet = ruglarSet

                if (DeviceConfig.deviceInfo.ruglarSet != null && DeviceConfig.deviceInfo.ruglarSet.value != null) {
                    DeviceConfig.deviceInfo.ruglarSet.value.forEach {
                        if (!it.active) {
                            ruglarSets.add(it)
                        }
                    }

                    adapter.notifyDataSetChanged()
                }
            }

            1231 -> {

                // Only the literal "ok" reply counts as success; any other content leaves the
                // dialog showing.
                if ("ok" == content) {
                    hideLoading()
                    ToastUtils.b(getString(R.string.submit_success))

                }
            }

            else -> {
            }
        }
    }
}
