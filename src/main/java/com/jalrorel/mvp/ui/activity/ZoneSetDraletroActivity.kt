/*
 * Lets the user mark rectangular cleaning zones on a robot's map, give each one a room, a clean
 * type and a suction level, and send the whole zone list to the device over MQTT. initData builds
 * the three option grids, registers this activity as the device's listener and asks for the saved
 * zones. onCommand answers that reply by rebuilding the room list, while onMapMessage draws the
 * map and records the charger position. Confirming a rectangle edits the shared zones list and
 * resends it in full. The loading dialog closes only once room rows and a map both exist.
 */
package com.jalrorel.mvp.ui.activity

import com.jalrorel.baseconfig.BaseActivity
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import app.mqtt.MessageListener

import app.mqtt2.MqttSocketManager
import app.mqtt2.CommandEncoder
import app.device.DeviceManager
import app.util.RomUtils
import app.util.SpaceItemDecoration
import app.ui.adapter.ZoneAdapter
import app.ui.dialog.InputDialog
import app.ui.dialog.ConfirmCancelDialog
import app.ui.dialog.ProcessDialog

import cn.pelnovik.veniimqtt.config.DeviceConfig
import cn.pelnovik.veniimqtt.entity.ClearZoneEntity
import cn.pelnovik.veniimqtt.entity.MapEntity

import com.alibaba.fastjson.JSON
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.jalrorel.R
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.model.entity.ClearZonePosition
import com.jalrorel.mvp.model.entity.CustomSetting
import com.jalrorel.mvp.model.entity.MapCleanZoneEntity
import com.jalrorel.mvp.ui.widget.MarkSizeView
import com.jalrorel.mvp.ui.widget.RobotMapSufaceView

import kotlinx.android.synthetic.main.activity_zone_set.*

class ZoneSetDraletroActivity : BaseActivity<IPresenter>(), MessageListener {

    // Created first in initData, because every later handler may show or dismiss it.
    private lateinit var processDialog: ProcessDialog
    private lateinit var areaAdapter: ZoneAdapter
    private lateinit var typeAdapter: ZoneAdapter
    private lateinit var powerAdapter: ZoneAdapter

    // Local copy of the device's zones, matched to room rows by comparing a zone's id with a row's
    // tag, and sent whole with every update.
    private var zones: MutableList<ClearZoneEntity> = ArrayList()
    // Read from the intent extra and left at -1 when the extra is absent.
    private var deviceId = -1L
    private lateinit var device : Device

    // Charger coordinates from the latest map; it stays at (0,0) until a map with at least two
    // charge values arrives.
    private val chargePoint = Point()
    // Used as the monitor for the blocks that rebuild or read areaSettings, in onCommand and in
    // loadRegionZone.
    private val lockId = 1
    // Room rows: each row's tag is a zone id as a string, and its settingValue becomes the zone's
    // tag when the zone is saved.
    private val areaSettings = ArrayList<CustomSetting>()
    // Clean-type rows; the adapter's selectedPosition indexes into this list and settingValue is
    // the string stored on the zone.
    private val typeSettings = ArrayList<CustomSetting>()
    // Suction rows, used the same way; the chosen settingValue is stored as the zone's workNoisy.
    private val powerSettings = ArrayList<CustomSetting>()

    override fun onBytes(bytes: ByteArray?) {}

    // Only this code is handled; it reuses onCommand with a null payload, so the rows are rebuilt
    // from the current zones without parsing anything.
    override fun onCode(code: Int) {
        if (code == 1227) {
            onCommand(code, null)
        }
    }

    override fun onCommand(code: Int, cmd: String?) {
        if (code == 1227) {
            if (!TextUtils.isEmpty(cmd)) {
                // The reply's value replaces the shared list in DeviceConfig, and the local zones
                // copy follows it; a null value leaves zones empty.
                val zonesresp = JSON.parseObject(cmd, MapCleanZoneEntity::class.java)
                DeviceConfig.deviceInfo.CleanZones = zonesresp.value

                // Cleared before copying, so zones that are no longer on the device disappear here
                // too.
                zones.clear()
                if(DeviceConfig.deviceInfo.CleanZones != null){
                    zones.addAll(DeviceConfig.deviceInfo.CleanZones)
                }
            }

            // The rows below index entries 0 to 10, so this array needs at least eleven items.
            val areaRes = resources.getStringArray(R.array.areas)
            runOnUiThread {
                synchronized(lockId) {
                    // The list is emptied and the adapter told at once, then refilled; each fixed
                    // room is marked normal unless a stored zone with its id has vertices.
                    areaSettings.clear()
                    areaAdapter.notifyDataSetChanged()

                    // Fixed rooms carry ids 1 to 11 as tags, matching the ids of stored zones.
                    val cusSet1 = CustomSetting(areaRes[0], "shufang", "1")
                    areaSettings.add(refreshNormal(cusSet1))
                    val cusSet2 = CustomSetting(areaRes[1], "keting", "2")
                    areaSettings.add(refreshNormal(cusSet2))
                    val cusSet3 = CustomSetting(areaRes[2], "zhuwo", "3")
                    areaSettings.add(refreshNormal(cusSet3))
                    val cusSet4 = CustomSetting(areaRes[3], "ciwo", "4")
                    areaSettings.add(refreshNormal(cusSet4))
                    val cusSet5 = CustomSetting(areaRes[4], "ertongfang", "5")
                    areaSettings.add(refreshNormal(cusSet5))
                    val cusSet6 = CustomSetting(areaRes[5], "zhuwei", "6")
                    areaSettings.add(refreshNormal(cusSet6))
                    val cusSet7 = CustomSetting(areaRes[6], "ciwei", "7")
                    areaSettings.add(refreshNormal(cusSet7))
                    val cusSet8 = CustomSetting(areaRes[7], "chufang", "8")
                    areaSettings.add(refreshNormal(cusSet8))
                    val cusSet9 = CustomSetting(areaRes[8], "yangtai", "9")
                    areaSettings.add(refreshNormal(cusSet9))
                    val cusSet10 = CustomSetting(areaRes[9], "canting", "10")
                    areaSettings.add(refreshNormal(cusSet10))
                    val cusSet11 = CustomSetting(areaRes[10], "canzhuo", "11")
                    areaSettings.add(refreshNormal(cusSet11))

                    // Zones whose id is above the count of fixed names are user-added rooms and
                    // get their own rows, with null names and tags replaced by empty strings; for
                    // example, with eleven names, a zone of id 12 becomes a row tagged "12".
                    if (RomUtils.maxZoneId(zones) > areaRes.size) {
                        for (z in zones) {
                            if (z.id > areaRes.size) {
                                if (z.name == null)
                                    z.name = ""
                                if (z.tag == null)
                                    z.tag = ""

                                val setting = CustomSetting(z.name, z.tag, z.id.toString())
                                // Same rule as refreshNormal: the row is normal when the zone has
                                // no vertices.
                                setting.isNormal = z.vertexs.isEmpty()
                                areaSettings.add(setting)
                            }
                        }
                    }
                    areaAdapter.notifyDataSetChanged()
                }
                // Each reply retries the dismissal; the dialog stays up until a map has also
                // arrived.
                tryDismissProcessDialog()
            }
        }
    }

    override fun onMapMessage(entity: MapEntity) {
        runOnUiThread {
            // The charger point is updated only when at least two values are present; otherwise
            // the previous point is kept.
            if (entity.chargeHandlePos != null && entity.chargeHandlePos.size >= 2) {
                chargePoint.set(entity.chargeHandlePos[0], entity.chargeHandlePos[1])
            }
            map_view.setMap(entity, 1)
            tryDismissProcessDialog()
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_zone_set
    }

    // Order matters here: the dialog must exist before showProcessDialog, and all three adapters
    // must exist before bindListeners attaches listeners to them.
    override fun initData(savedInstanceState: Bundle?) {
        processDialog = ProcessDialog(this)
        processDialog.setOutsideCancelable(false)
        getString(R.string.loading).also { showProcessDialog(it) }
        showZonesPanel()

        areaAdapter = ZoneAdapter(this, areaSettings)
        // -1 means no room is selected; the delete and reset handlers check for this value.
        areaAdapter.selectedPosition = -1
        val areaLayoutmanager = GridLayoutManager(this, 3)
        recycler_zones.addItemDecoration(SpaceItemDecoration(0, com.scwang.smartrefresh.layout.j.b_2.b(10F)))
        recycler_zones.layoutManager = areaLayoutmanager
        recycler_zones.adapter = areaAdapter

        //setup Type List
        setupTypeList()

        //setup Power List
        setupPowerList()

        //bind action
        bindListeners()

        deviceId = intent.getLongExtra("extra_device_id", -1L)
        device = DeviceManager.getDeviceById(deviceId)
        // Requests the saved zones; the reply reaches onCommand, so this screen listens first.
        MqttSocketManager.bindListeners(device.mac, null, this)
        MqttSocketManager.sendMessage(
            CommandEncoder.getInstance().encode(intArrayOf(1227, 888), device.mac),
            device.mac
        )
    }

    // Each time the screen returns, it rebinds this activity as the listener and calls
    // connectMqttWithPort with the same code that zone replies use.
    override fun onResume() {
        super.onResume()
        MqttSocketManager.bindListeners(device.mac,null,this)
        MqttSocketManager.connectMqttWithPort(device.mac, 1227)
    }

    // With a position, it builds a zone from the room at pos2 plus the selected type and suction,
    // replaces the zone with the same id or appends it, and sends the whole list with the map id.
    // With null, it removes the zone whose id equals that room's tag and sends the rest.
    private fun sendZoneUpdate(pos: ClearZonePosition?, pos2: Int, isDelete: Boolean) {
        getString(R.string.loading).also { showProcessDialog(it) }
        if (pos != null) {
            val setting = ClearZoneEntity()
            // The room tag is parsed as the zone id, so a non-numeric tag throws
            // NumberFormatException.
            setting.id = areaSettings[pos2].tag.toInt()
            setting.mode = "default"
            setting.name = areaSettings[pos2].settingLabel
            setting.tag = areaSettings[pos2].settingValue
            // Both selections must be non-negative; onRegionChanged checks this before calling.
            setting.workNoisy = powerSettings[powerAdapter.selectedPosition].settingValue

            val cleantypevalue = typeSettings[typeAdapter.selectedPosition].settingValue
            // "forbid" is stored in active instead of cleanType, so a forbidden zone built here
            // carries no clean type.
            if (cleantypevalue == "forbid") {
                setting.active = cleantypevalue
            } else {
                setting.cleanType = cleantypevalue
            }

            // Vertices are stored in the order leftTop, rightTop, rightBottom, leftBottom;
            // loadRegionZone and onZoneClick read them as exactly four entries in this order.
            setting.vertexs = mutableListOf(pos.leftTop, pos.rightTop, pos.rightBottom, pos.leftBottom)
            if (zones != null) {
                var index = -1
                // This is a linear search by id. For example, with zones of ids [1, 3], saving id
                // 3 replaces index 1 in place, while saving id 5 appends.
                for (i in zones.indices) {
                    if (setting.id == zones[i].id) {
                        index = i
                        break
                    }
                }
                if (index >= 0) {
                    zones[index] = setting
                } else {
                    zones.add(setting)
                }
            } else {
                zones = mutableListOf(setting)
            }

            val zonesObj = MapCleanZoneEntity(map_view.mapId, zones)
            MqttSocketManager.sendMessage(
                CommandEncoder.getInstance()
                    .encodeWithContent(intArrayOf(1226), device.mac, zonesObj), device.mac
            )
        } else {
            // Only the first zone with a matching id is removed.
            for (i in zones.indices) {
                if (areaSettings[pos2].tag == zones[i].id.toString()) {
                    zones.removeAt(i)
                    break
                }
            }

            val zonesObj = MapCleanZoneEntity(map_view.mapId, zones)
            MqttSocketManager.sendMessage(
                CommandEncoder.getInstance()
                    .encodeWithContent(intArrayOf(1226), device.mac, zonesObj), device.mac
            )
        }
        MqttSocketManager.connectMqttWithPort(device.mac, 1227)
    }

    private fun setupTypeList() {
        // The row order fixes the indices, and loadRegionZone relies on "forbid" sitting at index
        // 3.
        typeSettings.add(CustomSetting(getString(R.string.clean_type3), "sweepMop", ""))
        typeSettings.add(CustomSetting(getString(R.string.clean_type2), "sweepOnly", ""))
        typeSettings.add(CustomSetting(getString(R.string.clean_type1), "mopOnly", ""))
        typeSettings.add(CustomSetting(getString(R.string.clean_type4), "forbid", ""))
        typeAdapter = ZoneAdapter(this, typeSettings)
        val layoutmanager = GridLayoutManager(this, 3)
        recycler_type.addItemDecoration(SpaceItemDecoration(0, com.scwang.smartrefresh.layout.j.b_2.b(10F)))
        recycler_type.layoutManager = layoutmanager
        recycler_type.adapter = typeAdapter

        typeAdapter.setListener(object : ZoneAdapter.OnZoneListener {
            override fun onSettingSelected(pos: Int, title: String, flag: Boolean) {
                // Choosing "forbid" or "mopOnly" disables the suction grid; any other type, or a
                // deselection, enables it again.
                if (flag && (title == "forbid" || title == "mopOnly")) {
                    powerAdapter.setEnabled2(false)
                } else {
                    powerAdapter.setEnabled2(true)
                }
            }

            override fun onDeleteClicked(pos: Int) {}
        })
    }

    private fun setupPowerList() {
        // Four suction rows; a stored workNoisy that matches none of them leaves the suction
        // selection unchanged when a zone is loaded.
        powerSettings.add(CustomSetting(getString(R.string.clean_strength2), "auto", ""))
        powerSettings.add(CustomSetting(getString(R.string.clean_strength3), "strong", ""))
        powerSettings.add(CustomSetting(getString(R.string.clean_strength4), "max", ""))
        powerSettings.add(CustomSetting(getString(R.string.clean_strength1), "quiet", ""))
        powerAdapter = ZoneAdapter(this, powerSettings)
        val layoutmanager = GridLayoutManager(this, 3)
        recycler_power.addItemDecoration(SpaceItemDecoration(0, com.scwang.smartrefresh.layout.j.b_2.b(10F)))
        recycler_power.layoutManager = layoutmanager
        recycler_power.adapter = powerAdapter
    }

    private fun bindListeners() {
        back_btn.setOnClickListener { finish() }

        mark_size.setmOnClickListener(object : MarkSizeView.OnRegionListener {
            override fun onRegionChanged(rect: Rect, index: Int, name: String) {
                // sendZoneUpdate indexes both lists by their selections, so a missing selection
                // stops here with a message.
                if (powerAdapter.selectedPosition == -1 || typeAdapter.selectedPosition == -1) {
                    com.blankj.utilcode.util.c_2.b(getString(R.string.please_set_area))
                    return
                }

                val pos = map_view.rectToPosition(rect)
                val cleantypevalue = typeSettings[typeAdapter.selectedPosition].settingValue

                // Forbidden zones too close to the charger are refused, but only when the map
                // reports a charger.
                if (map_view.isChargeFound && cleantypevalue == "forbid") {
                    if (isNearChargePoint(pos)) {
                        com.blankj.utilcode.util.c_2.b(getString(R.string.need_far_charge))
                        return
                    }
                }

                showZonesPanel()
                val setting = ClearZoneEntity()
                // The preview zone takes the marker's index as its id, whereas the saved zone
                // takes its id from the selected room's tag.
                setting.id = index
                setting.vertexs = mutableListOf(pos.leftTop, pos.rightTop, pos.rightBottom, pos.leftBottom)
                if (cleantypevalue == "forbid") {
                    setting.active = cleantypevalue
                } else {
                    setting.cleanType = cleantypevalue
                }
                drawZone(setting)
                sendZoneUpdate(pos, areaAdapter.selectedPosition, false)
                mark_size.reset()
            }

            // Discards the edit and redraws the selected room's stored zone, or its default zone.
            override fun onRegionAction(pos: Int) {
                mark_size.reset()
                showZonesPanel()
                loadRegionZone(areaAdapter.selectedPosition, false)
            }

            override fun onCanvasTouch(event: MotionEvent?) {}
        })

        areaAdapter.setListener(object : ZoneAdapter.OnZoneListener {
            override fun onSettingSelected(pos: Int, title: String, refresh: Boolean) {
                // Selecting a row loads its zone; deselecting it clears the map.
                if (refresh) {
                    loadRegionZone(pos, false)
                } else {
                    map_view.clearAllZones()
                    map_view.requestRedraw()
                }
            }

            override fun onDeleteClicked(pos: Int) {
                val cutomizeDialog = ConfirmCancelDialog(this@ZoneSetDraletroActivity)
                cutomizeDialog.show()
                cutomizeDialog.setTitleText(getString(R.string.delete_zone))
                cutomizeDialog.setSubTitleText(getString(R.string.delete_zone_check))
                cutomizeDialog.setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
                    override fun onConfirm() {
                        // Deleting the row that is selected also clears the selection, the marker
                        // and the drawn zones before the update is sent.
                        if (areaAdapter.selectedPosition == pos) {
                            areaAdapter.selectedPosition = -1
                            areaAdapter.notifyDataSetChanged()
                            mark_size.reset()
                            showZonesPanel()
                            map_view.clearAllZones()
                            map_view.requestRedraw()
                        }
                        sendZoneUpdate(null, pos, true)
                    }

                    override fun onCancel() {}
                })
            }
        })

        init_layout.setOnClickListener {
            val confirmCancelDialog = ConfirmCancelDialog(this)
            confirmCancelDialog.show()
            confirmCancelDialog.setTitleText(getString(R.string.delete_zone))
            confirmCancelDialog.setSubTitleText(getString(R.string.delete_zone_check))
            confirmCancelDialog.setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
                override fun onConfirm() {
                    // Removes only the selected room's zone, then clears the selection and the map
                    // in every case.
                    if (areaAdapter.selectedPosition >= 0) {
                        sendZoneUpdate(null, areaAdapter.selectedPosition, false)
                    }
                    areaAdapter.selectedPosition = -1
                    areaAdapter.notifyDataSetChanged()
                    mark_size.reset()
                    showZonesPanel()
                    map_view.clearAllZones()
                    map_view.requestRedraw()
                }

                override fun onCancel() {}
            })

        }

        map_view.setCanEditeZone(true)
        map_view.setZoneClickListener(object : RobotMapSufaceView.ZoneClickListener {
            override fun onZoneClick(zone: ClearZoneEntity) {
                // Casts each of the four vertices to List<Int> to rebuild the screen rectangle.
                val rect = map_view.positionToRect(ClearZonePosition(zone.vertexs[0] as List<Int>, zone.vertexs[1] as List<Int>, zone.vertexs[2] as List<Int>, zone.vertexs[3] as List<Int>))
                for (i in powerSettings.indices) {
                    if (powerSettings[i].settingValue == zone.workNoisy) {
                        powerAdapter.selectedPosition = i
                        // The same rule as the type listener: suction is enabled unless the zone
                        // is forbidden or mop-only.
                        if ("forbid" != zone.active && "mopOnly" != zone.cleanType) {
                            powerAdapter.setEnabled2(true)
                        } else {
                            powerAdapter.setEnabled2(false)
                        }
                        break
                    }
                }
                for (i in typeSettings.indices) {
                    // When cleanType matches no row, as with a forbidden zone built here, the type
                    // selection is left as it was.
                    if (typeSettings[i].settingValue == zone.cleanType) {
                        typeAdapter.selectedPosition = i
                        typeAdapter.notifyDataSetChanged()

                        break
                    }
                }
                map_view.clearAllZones()
                map_view.requestRedraw()

                showTypePanel()
                // The zone id is passed as the region index, which comes back to onRegionChanged
                // as index.
                mark_size.showRegion(rect, zone.id)
            }
        })

        zones_set_add.setOnClickListener {
            // At most 20 room rows are allowed.
            if (areaSettings.size < 20) {
                val cutomizeDialog = InputDialog(this)
                cutomizeDialog.show()
                cutomizeDialog.setCancelOnTouchOutside(false)
                cutomizeDialog.setMaxLength(15)
                cutomizeDialog.setSubTitleText(getString(R.string.zones_add_title))
                cutomizeDialog.setInputHint(getString(R.string.zones_add_title2))
                cutomizeDialog.setKeyText(getString(R.string.zones_add_key))
                cutomizeDialog.setCancelText(getString(R.string.save_donot))
                cutomizeDialog.setConfirmText(getString(R.string.save))
                cutomizeDialog.setListener(object : InputDialog.InputListener {

                    override fun onConfirm(text: String) {
                        val maxId = RomUtils.nextAreaId(this@ZoneSetDraletroActivity, zones)
                        // An id of 100 or more from RomUtils.nextAreaId is refused with a message.
                        if (maxId < 100) {
                            areaSettings.add(refreshNormal(CustomSetting(text, "", maxId.toString())))
                            areaAdapter.selectedPosition = areaSettings.size - 1
                            areaAdapter.notifyDataSetChanged()

                            // isNew is true, so loadRegionZone adds the default zone to zones.
                            loadRegionZone(areaSettings.size - 1, true)
                            recycler_zones.scrollToPosition(areaSettings.size - 1)
                        } else {
                            com.blankj.utilcode.util.c_2.b(R.string.max_areas)
                        }
                    }

                    override fun onCancel() {}
                })
            } else {
                com.blankj.utilcode.util.c_2.b(getString(R.string.max_areas))
            }
        }
    }

    // Looks for a stored zone whose id equals the room's tag and copies its suction and type into
    // the grids before drawing it. With no match, it draws a default zone built from
    // mark_size.defaultZone and the current selections.
    private fun loadRegionZone(index: Int, isNew: Boolean) {
        synchronized(lockId) {
            val zoneTag = Integer.parseInt(areaSettings[index].tag)
            map_view.clearAllZones()
            mark_size.setReginName(areaSettings[index].settingLabel)
            mark_size.reset()

            var found = false
            if (zones != null) {
                for (c in zones) {
                    if (c == null)
                        continue

                    if (c.id == zoneTag) {
                        // A matching zone without exactly four vertices is skipped, so it falls
                        // through to the default zone.
                        if (c.vertexs == null || c.vertexs.size != 4) {
                            continue
                        }
                        // set power adapter
                        for (i in powerSettings.indices) {
                            if (powerSettings[i].settingValue == c.workNoisy) {
                                powerAdapter.selectedPosition = i
                                powerAdapter.notifyDataSetChanged()

                                break
                            }
                        }

                        // set clean type
                        for (i in typeSettings.indices) {
                            if (typeSettings[i].settingValue == c.cleanType) {
                                typeAdapter.selectedPosition = i
                                break
                            }
                        }

                        if (c.active == "forbid") {
                            // An active value of "forbid" overrides the type and selects the
                            // forbid row at index 3.
                            typeAdapter.selectedPosition = 3
                        }
                        typeAdapter.notifyDataSetChanged()

                        map_view.addZone(c)
                        found = true
                        break
                    }
                }
            }

            if (!found) {
                val newZone = ClearZoneEntity()
                newZone.id = zoneTag

                // default rect
                val pos = map_view.rectToPosition(mark_size.defaultZone)
                newZone.vertexs = mutableListOf(pos.leftTop, pos.rightTop, pos.rightBottom, pos.leftBottom)

                newZone.mode = "default"
                newZone.name = areaSettings[index].settingLabel
                newZone.tag = areaSettings[index].settingValue
                // Both selections must be non-negative here as well.
                newZone.workNoisy = powerSettings[powerAdapter.selectedPosition].settingValue

                val cleantypevalue = typeSettings[typeAdapter.selectedPosition].settingValue
                if (cleantypevalue == "forbid") {
                    newZone.active = cleantypevalue
                } else {
                    newZone.cleanType = cleantypevalue
                }

                // The default zone is added only for a new room above the eleven fixed ids. For
                // example, a new room with id 12 is appended, while room 4 without a stored zone
                // is only drawn as a preview.
                if (newZone.id > 11 && isNew) {
                    zones.add(newZone)
                }

                map_view.addZone(newZone)
            }
            map_view.requestRedraw()
        }
    }

    private fun tryDismissProcessDialog() {
        // Called from both the zone reply and the map reply, so whichever of the two arrives last
        // closes the dialog.
        if (processDialog.isShowing && areaSettings.isNotEmpty() && map_view.hasMap()) {
            processDialog.dismiss()
        }
    }

    private fun setMarkEnabled(enabled: Boolean) {
        mark_size.isEnabled = enabled
    }

    // The two panels are exclusive, and the marker is enabled only on the type panel.
    private fun showZonesPanel() {
        zones_layout.visibility = View.VISIBLE
        type_layout.visibility = View.GONE
        setMarkEnabled(false)
    }

    private fun showTypePanel() {
        zones_layout.visibility = View.GONE
        type_layout.visibility = View.VISIBLE
        setMarkEnabled(true)
    }

    private fun drawZone(zone: ClearZoneEntity) {
        map_view.addZone(zone)
        map_view.requestRedraw()
    }

    // Only the first zone with a matching id is checked. For example, a zone of id 3 with four
    // vertices makes the row tagged "3" not normal; with no match, or with empty vertices, the row
    // is normal.
    private fun refreshNormal(setting: CustomSetting) : CustomSetting {
        var found = false
        for (z in zones) {
            if (z.id.toString() == setting.tag) {
                found = z.vertexs.isNotEmpty()
                break
            }
        }
        setting.isNormal = !found
        return setting
    }

    private fun showProcessDialog(msg: String) {
        // The dialog is shown only if it is hidden and the activity is not finishing, but the
        // message is updated in either case.
        if(!processDialog.isShowing && !isFinishing) {
            processDialog.show()
        }
        processDialog.setMessage(msg)
    }

    // Returns true when the charger lies inside the rectangle or within 1500 units of it. The
    // rectangle is treated as spanning bottom <= y <= top. For example, with a charger at (1000,
    // 5000) and left 0, right 2000, top 4000, bottom 0, the point is not inside, but the band
    // check above the top edge matches, since 3500 <= 4000.
    private fun isNearChargePoint(pos: ClearZonePosition): Boolean {
        val left = pos.leftTop[0]
        val right = pos.rightTop[0]
        val top = pos.leftTop[1]
        val bottom = pos.leftBottom[1]
        val cX = chargePoint.x
        val cY = chargePoint.y
        if (left <= cX && right >= cX && bottom <= cY && top >= cY)
            return true

        // These four checks cover the bands beyond each edge: the charger sits between the
        // opposite edges and no more than 1500 past the edge being tested.
        if (left <= cX && right >= cX && (cY - 1500.0 <= top && cY > top))
            return true
        if (left <= cX && right >= cX && (cY + 1500.0 >= bottom && cY < bottom))
            return true
        if (bottom <= cY && top >= cY && (cX - 1500.0 <= right && cX > right))
            return true
        if (bottom <= cY && top >= cY && (cX + 1500.0 >= left && cX < left))
            return true
        // These four checks cover the corners: the charger lies diagonally outside a corner and
        // within a circle of radius 1500 around it.
        if (Math.pow((left - cX).toDouble(), 2.0) + Math.pow((top - cY).toDouble(), 2.0) <= Math.pow(
                1500.0,
                2.0
            ) && cX < left && cY > top
        )
            return true
        if (Math.pow((cX - right).toDouble(), 2.0) + Math.pow((top - cY).toDouble(), 2.0) <= Math.pow(
                1500.0,
                2.0
            ) && cX > right && cY > top
        )
            return true
        if (Math.pow((cX - right).toDouble(), 2.0) + Math.pow((cY - bottom).toDouble(), 2.0) <= Math.pow(
                1500.0,
                2.0
            ) && cX > right && cY < bottom
        )
            return true
        return Math.pow((left - cX).toDouble(), 2.0) + Math.pow((cY - bottom).toDouble(), 2.0) <= Math.pow(
            1500.0,
            2.0
        ) && cX < left && cY < bottom
    }

    override fun setupActivityComponent(appComponent: AppComponent) {}

}
