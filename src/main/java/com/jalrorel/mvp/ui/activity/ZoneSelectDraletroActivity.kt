/*
 * Lets the user pick cleaning zones for one device, listing them in a three-column grid and
 * highlighting them on a map view. On start it shows a blocking loading dialog, registers itself
 * as the MQTT listener for the device's mac and requests message types 1227 and 888. A 1227 reply
 * fills the grid from DeviceConfig.deviceInfo.CleanZones, and a map message goes to map_view. The
 * dialog closes only once the grid has entries and the map is loaded. Checking grid entries adds
 * or removes zones on the map, and finish returns the checked entries to the caller.
 */
package com.jalrorel.mvp.ui.activity

import com.jalrorel.baseconfig.BaseActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.GridLayoutManager

import app.mqtt.MessageListener

import app.device.DeviceManager
import app.mqtt2.CommandEncoder
import app.mqtt2.MqttSocketManager
import app.util.SpaceItemDecoration
import app.ui.adapter.ZoneSettingAdapter
import app.ui.dialog.ProcessDialog

import cn.pelnovik.veniimqtt.config.DeviceConfig
import cn.pelnovik.veniimqtt.entity.MapEntity

import com.alibaba.fastjson.JSON
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.jalrorel.R
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.model.entity.CustomSetting
import com.jalrorel.mvp.model.entity.MapCleanZoneEntity
import com.jalrorel.mvp.ui.widget.RobotMapSufaceView

import kotlinx.android.synthetic.main.activity_zone_select.*

class ZoneSelectDraletroActivity : BaseActivity<IPresenter>(), MessageListener {

    private lateinit var device: Device
    private var deviceId: Long = 0
    // Backing list shared with the adapter; each entry's tag holds the zone id as a string, which
    // selectZone and deselectZone parse back to match CleanZones entries.
    private val zones = mutableListOf<CustomSetting>()
    // Rebuilt from the adapter's checked positions in finish and sent back as the result extra.
    private var selectedZones = ArrayList<CustomSetting>()
    private lateinit var processDialog: ProcessDialog
    private lateinit var adapter: ZoneSettingAdapter

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_zone_select
    }

    override fun initData(savedInstanceState: Bundle?) {
        processDialog = ProcessDialog(this)
        // With outside cancel off, the loading dialog stays until dismissProcessDialogIfReady sees
        // both zone data and a map.
        processDialog.setOutsideCancelable(false)
        showProcessDialog(getString(R.string.loading))
        adapter = ZoneSettingAdapter(this, zones)
        val linearLayoutManager = GridLayoutManager(this, 3)
        recycler_zones.addItemDecoration(SpaceItemDecoration(0, com.scwang.smartrefresh.layout.j.b_2.b(10.0f)))
        recycler_zones.layoutManager = linearLayoutManager
        recycler_zones.adapter = adapter
        setupListeners()
        // Falls back to -1 when the caller passes no device id.
        deviceId = intent.getLongExtra("extra_device_id", -1)
        device = DeviceManager.getDeviceById(deviceId)
        // Registration comes before the request so the replies reach onCommand and onMapMessage.
        MqttSocketManager.bindListeners(device.mac, null, this)
        requestMapData(intArrayOf(1227, 888))
    }

    // Only type 1227 is handled. Ids 1 to 11 take a fixed name from R.array.areas at index id-1
    // and a fixed key. Other ids are listed under their own name, but only if they have vertices.
    // An entry starts checked unless active is "forbid"; for example, id 3 with active "forbid"
    // becomes CustomSetting(areaNames[2], "zhuwo", "3", false).
    override fun onCommand(type: Int, resultData: String?) {
        if (type == 1227) runOnUiThread {
            if (!TextUtils.isEmpty(resultData)) {
                val info = JSON.parseObject(resultData, MapCleanZoneEntity::class.java)
                DeviceConfig.deviceInfo.CleanZones = info.value
                if (DeviceConfig.deviceInfo.CleanZones != null) {
                    val areaNames = resources.getStringArray(R.array.areas)
                    for (entity in DeviceConfig.deviceInfo.CleanZones) {
                        when (entity.id) {
                            1 -> zones.add(CustomSetting(areaNames[0], "shufang", "1", "forbid" != entity.active))
                            2 -> zones.add(CustomSetting(areaNames[1], "keting", "2", "forbid" != entity.active))
                            3 -> zones.add(CustomSetting(areaNames[2], "zhuwo", "3", "forbid" != entity.active))
                            4 -> zones.add(CustomSetting(areaNames[3], "ciwo", "4", "forbid" != entity.active))
                            5 -> zones.add(CustomSetting(areaNames[4], "ertongfang", "5", "forbid" != entity.active))
                            6 -> zones.add(CustomSetting(areaNames[5], "zhuwei", "6", "forbid" != entity.active))
                            7 -> zones.add(CustomSetting(areaNames[6], "ciwei", "7", "forbid" != entity.active))
                            8 -> zones.add(CustomSetting(areaNames[7], "chufang", "8", "forbid" != entity.active))
                            9 -> zones.add(CustomSetting(areaNames[8], "yangtai", "9", "forbid" != entity.active))
                            10 -> zones.add(CustomSetting(areaNames[9], "canting", "10", "forbid" != entity.active))
                            11 -> zones.add(
                                CustomSetting(
                                    areaNames[10],
                                    "canzhuo",
                                    "11",
                                    "forbid" != entity.active
                                )
                            )
                            else -> {
                                if (entity.vertexs.isNotEmpty()) {
                                    zones.add(
                                        CustomSetting(
                                            entity.name,
                                            "",
                                            entity.id.toString(),
                                            "forbid" != entity.active
                                        )
                                    )
                                }
                            }

                        }
                    }
                }
            }
            // The whole-room option is always offered, even without zone data
            zones.add(CustomSetting(getString(R.string.whole_room), "quanwu", "", true))
            runOnUiThread {
                adapter.notifyDataSetChanged()
            }
            // The map may already be loaded, so this reply alone can be what releases the dialog.
            dismissProcessDialogIfReady()
        }
    }

    private fun setupListeners() {
        back_btn.setOnClickListener {
            finish()
        }

        // The "quanwu" entry clears every zone from the map instead of adding one, so its empty
        // tag is never parsed as an id. Any other entry adds or removes its zone by grid position,
        // and the map is redrawn after each change.
        adapter.listener = object : ZoneSettingAdapter.OnZoneSettingSelectListener {
            override fun onZoneSettingSelected(position: Int, name: String, isChecked: Boolean) {
                if ("quanwu" == name) {
                    map_view.clearAllZones()
                } else {
                    if (isChecked) {
                        selectZone(position)
                    } else {
                        deselectZone(position)
                    }
                }
                map_view.requestRedraw()
            }
        }
    }

    private fun selectZone(position: Int) {
        // The local list shadows the field, which is why the grid list is reached through
        // this.zones.
        val zones = DeviceConfig.deviceInfo.CleanZones
        if (zones != null) {
            for (entity in zones) {
                if (entity.id == this.zones[position].tag.toInt()) {
                    // Only the first CleanZones entry whose id matches the tag is drawn.
                    map_view.addZone(entity)
                    break
                }
            }
        }
    }

    private fun deselectZone(position: Int) {
        // Removal is by id, matched the same way as in selectZone.
        val zones = DeviceConfig.deviceInfo.CleanZones
        if (zones != null) {
            for (entity in zones) {
                if (entity.id == this.zones[position].tag.toInt()) {
                    map_view.removeZone(entity.id)
                    break
                }
            }
        }
    }

    // Hides the loading dialog once both the zone list and the map are available
    private fun dismissProcessDialogIfReady() {
        if (processDialog.isShowing && zones.isNotEmpty() && map_view.hasMap()) {
            processDialog.dismiss()
        }
    }

    private fun showProcessDialog(message: String) {
        // The dialog is shown only if it is not already up and the activity is not finishing; the
        // message is updated either way.
        if (!processDialog.isShowing && !isFinishing) {
            processDialog.show()
        }
        processDialog.setMessage(message)
    }

    // Code 1227 is handled as a reply with no data, so the grid gets only the whole-room entry and
    // loading can still finish.
    override fun onCode(code: Int) {
        if (code == 1227) {
            onCommand(code, null)
        }
    }

    // This also runs from the back button, so leaving always returns RESULT_OK with the checked
    // entries. Clearing first keeps a second call from duplicating them.
    override fun finish() {
        selectedZones.clear()
        for (position in adapter.selectedPositions) {
            selectedZones.add(zones[position])
        }
        val it = Intent()
        it.putExtra("data", selectedZones)
        setResult(Activity.RESULT_OK, it)
        super.finish()
    }

    // Map updates touch views, so they run on the UI thread, then loading completion is checked
    // again.
    override fun onMapMessage(mapData: MapEntity) {
        runOnUiThread {
            map_view.setMap(mapData, 1)
            dismissProcessDialogIfReady()
        }
    }

    // Encodes all requested types with the device mac into one message and sends it to that mac.
    private fun requestMapData(types: IntArray) {
        val sendMsg = CommandEncoder.getInstance().encode(types, device.mac)
        MqttSocketManager.sendMessage(sendMsg, device.mac)
    }

    // Raw byte messages are ignored here.
    override fun onBytes(bytes: ByteArray?) {

    }
}
