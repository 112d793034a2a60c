/*
 * Lets the user pick clean zones on a device's map and returns the picks to the calling screen. On
 * start it shows a loading dialog, registers itself as the MQTT listener for the device's mac and
 * sends command 1227 with 888. The zone list reply fills the entries shown in a three-column grid,
 * and map messages draw the map. Checking or unchecking an entry adds or removes that zone on the
 * map view. On finish each selected entry becomes a ClearZoneEntity in a list returned under
 * "data" with RESULT_OK.
 */
package com.jalrorel.mvp.ui.activity

import com.jalrorel.baseconfig.BaseActivity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import app.device.DeviceManager
import app.mqtt2.CommandEncoder
import app.mqtt2.MqttSocketManager
import app.util.SpaceItemDecoration
import app.ui.adapter.ZoneSettingAdapter
import app.ui.dialog.ProcessDialog
import cn.pelnovik.veniimqtt.config.DeviceConfig
import cn.pelnovik.veniimqtt.entity.ClearZoneEntity
import cn.pelnovik.veniimqtt.entity.MapEntity
import com.alibaba.fastjson.JSON
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.jalrorel.R
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.model.entity.CustomSetting
import com.jalrorel.mvp.model.entity.MapCleanZoneEntity
import kotlinx.android.synthetic.main.activity_zone_select.*
import app.mqtt.MessageListener

class ZoneSelectNoAllDraletroActivity : BaseActivity<IPresenter>(), MessageListener {

    private var deviceId: Long = 0
    private lateinit var device: Device
    private lateinit var adapter: ZoneSettingAdapter
    private val list = ArrayList<CustomSetting>()
    private lateinit var processDialog: ProcessDialog

    /**
     * Both the zone list handler and the map handler call this, so the dialog closes only once a
     * map is present; a zone list that arrives before any map leaves the dialog open until the map
     * comes.
     */
    private fun dismissProcessDialogIfReady() {
        if (processDialog.isShowing && map_view.hasMap()) {
            processDialog.dismiss()
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_zone_select
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // No components initialization needed
    }


    /**
     * The order matters: the dialog must exist before showLoading uses it, the adapter before
     * setupListeners sets its listener, and the device before its mac is used to bind and send.
     */
    override fun initData(savedInstanceState: Bundle?) {
        processDialog = ProcessDialog(this).apply {
            setOutsideCancelable(false)
        }
        showLoading(getString(R.string.loading))

        adapter = ZoneSettingAdapter(this, list)
        val layoutManager = GridLayoutManager(this, 3)

        recycler_zones
            .addItemDecoration(SpaceItemDecoration(0, com.scwang.smartrefresh.layout.j.b_2.b(10f)))
        recycler_zones.layoutManager = layoutManager
        recycler_zones.adapter = adapter
        setupListeners()

        deviceId = intent.getLongExtra("extra_device_id", -1)
        device = DeviceManager.getDeviceById(deviceId)
        MqttSocketManager.bindListeners(device.mac, null, this)
        sendCommand(intArrayOf(1227, 888))
    }

    /**
     * The dialog is shown only when it is not already up and the activity is not finishing, but
     * the message is updated either way.
     */
    private fun showLoading(msg: String){
        if (!processDialog.isShowing && !isFinishing)
            processDialog.show()
        processDialog.setMessage(msg)
    }

    override fun onBytes(bytes: ByteArray?) {
        // No byte processing needed
    }

    // 1227 carries the clean zone list of the device
    override fun onCommand(type: Int, data: String?) {
        // The list and adapter are changed inside runOnUiThread, so they are touched only on the
        // main thread.
        if (1227 == type) runOnUiThread {
            if (!TextUtils.isEmpty(data)) {
                val entity = JSON.parseObject(data, MapCleanZoneEntity::class.java)
                // The parsed zones are kept in the shared DeviceConfig.deviceInfo, where
                // addZoneToMap, removeZoneFromMap and finish later look them up by matching each
                // entry's tag to a zone id.
                DeviceConfig.deviceInfo.CleanZones = entity.value
                if (DeviceConfig.deviceInfo.CleanZones != null) {
                    val names = resources.getStringArray(R.array.areas)

                    for (zone in DeviceConfig.deviceInfo.CleanZones) {
                        // Ids 1 to 11 take their label from R.array.areas at index id minus one,
                        // so id 4 uses names[3]. Any other id uses the zone's own name and is
                        // listed only if it has vertices. Each entry starts checked unless the
                        // zone's active value is "forbid".
                        when (zone.id) {
                            1 -> {
                                list.add(CustomSetting(names[0],
                                        "shufang", "1", "forbid" != zone.active))
                            }
                            2 -> {
                                list.add(CustomSetting(names[1],
                                        "keting", "2", "forbid" != zone.active))
                            }
                            3 -> {
                                list.add(CustomSetting(names[2],
                                        "zhuwo", "3", "forbid" != zone.active))
                            }
                            4 -> {
                                list.add(CustomSetting(names[3],
                                        "ciwo", "4", "forbid" != zone.active))
                            }
                            5 -> {
                                list.add(CustomSetting(names[4], "ertongfang", "5", "forbid" != zone.active))
                            }
                            6 -> {
                                list.add(CustomSetting(names[5], "zhuwei", "6", "forbid" != zone.active))
                            }
                            7 -> {
                                list.add(CustomSetting(names[6], "ciwei", "7", "forbid" != zone.active))
                            }
                            8 -> {
                                list.add(CustomSetting(names[7], "chufang", "8", "forbid" != zone.active))
                            }
                            9 -> {
                                list.add(CustomSetting(names[8], "yangtai", "9", "forbid" != zone.active))
                            }
                            10 -> {
                                list.add(CustomSetting(names[9], "canting", "10", "forbid" != zone.active))
                            }
                            11 -> {
                                list.add(CustomSetting(names[10], "canzhuo", "11", "forbid" != zone.active))
                            }
                            else -> {
                                if (zone.vertexs.isNotEmpty()) {
                                    list.add(CustomSetting(zone.name, "",
                                            zone.id.toString(), "forbid" != zone.active))
                                }
                            }
                        }
                    }
                }
            }
            // This is already inside a runOnUiThread block, so this inner call posts the refresh
            // to the main thread again.
            runOnUiThread {
                adapter.notifyDataSetChanged()
            }
            dismissProcessDialogIfReady()
        }
    }

    /**
     * Rebuilt from scratch on every finish call.
     */
    private val selectedZones = java.util.ArrayList<ClearZoneEntity>()

    private fun setupListeners() {
        back_btn.setOnClickListener {
            finish()
        }
        adapter.listener = object :
            ZoneSettingAdapter.OnZoneSettingSelectListener {
            override fun onZoneSettingSelected(position: Int, name: String, isChecked: Boolean) {
                // An entry named "quanwu" clears every zone from the map rather than toggling a
                // single one.
                if ("quanwu" == name) {
                    map_view.clearAllZones()
                } else if (isChecked) {
                    addZoneToMap(position)
                } else {
                    removeZoneFromMap(position)
                }
                map_view.requestRedraw()
            }
        }
    }

    /**
     * This runs on every close path, the back button included, so the caller always gets a result
     * with RESULT_OK.
     */
    override fun finish() {
        selectedZones.clear()
        // Each selected position maps to the shared zone whose id equals the entry's tag. An empty
        // selection yields an empty result.
        for (pos in adapter.selectedPositions) {
            val position = pos.toInt()
            val zone = DeviceConfig.deviceInfo.CleanZones
                ?.firstOrNull { it.id == list[position].tag.toInt() } ?: continue
            val entity = ClearZoneEntity()
            entity.vertexs = zone.vertexs
            entity.cleanType= zone.cleanType
            entity.workNoisy= zone.workNoisy
            // The new entity's id is set to 0, and the zone's id is kept as a string in its tag
            // instead.
            entity.id=0
            entity.tag=zone.id.toString()
            selectedZones.add(entity)
        }
        val intent = Intent()
        intent.putExtra("data", selectedZones)
        setResult(RESULT_OK, intent)
        super.finish()
    }

    // Without data for the clean zone command, the list is refreshed as it is
    override fun onCode(code: Int) {
        // Only 1227 is handled. It runs onCommand with null data, which adds no entries but still
        // refreshes the grid and tries to close the dialog.
        if (1227 == code) {
            onCommand(code, null)
        }
    }

    override fun onMapMessage(mapData: MapEntity) {
        runOnUiThread {
            // The map view gets the new map on the main thread, then the dialog is checked again
            // because a map is now present.
            map_view.setMap(mapData, 1)
            dismissProcessDialogIfReady()
        }
    }

    /**
     * The entry's tag is matched against each zone id, and the first zone that matches is drawn.
     * Nothing changes if no zone matches or the list is null.
     */
    private fun addZoneToMap(position: Int) {
        if (DeviceConfig.deviceInfo.CleanZones != null) {
            for (entity in DeviceConfig.deviceInfo.CleanZones) {
                if (entity.id == list[position].tag.toInt()) {
                    map_view.addZone(entity)
                    break
                }
            }
        }
    }

    /**
     * The same tag-to-id match as in addZoneToMap, but the map view removes the zone by its id.
     */
    private fun removeZoneFromMap(position: Int) {
        if (DeviceConfig.deviceInfo.CleanZones != null) {
            for (entity in DeviceConfig.deviceInfo.CleanZones) {
                if (entity.id == list[position].tag.toInt()) {
                    map_view.removeZone(entity.id)
                    break
                }
            }
        }
    }

    /**
     * The command is encoded for the device's mac and sent to that same mac, so the device must be
     * loaded before this is called.
     */
    private fun sendCommand(data: IntArray) {
        val command = CommandEncoder.getInstance()
            .encode(data, device.mac)
        MqttSocketManager.sendMessage(command, device.mac)
    }
}
