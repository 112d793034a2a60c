package com.jalrorel.mvp.ui.activity

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.device.DevicePathStore
import app.util.AppTextUtils
import app.core.event.DeviceInfoUpdateEvent
import app.contract.DeviceMapOverlayView
import app.ui.dialog.BackDialog
import app.ui.dialog.MessageDialog
import app.log.Logger
import cn.pelnovik.veniimqtt.config.DeviceConfig
import cn.pelnovik.veniimqtt.entity.MapEntity
import com.alibaba.fastjson.JSON
import com.daimajia.androidanimations.library.YoYo
import com.jalrorel.R
import com.jalrorel.db.table.DevicePath
import com.jalrorel.mvp.model.entity.ClearZonePosition
import com.jalrorel.mvp.model.entity.DeviceCmdResponse
import com.jalrorel.mvp.model.entity.DevicePosition
import com.jalrorel.mvp.model.entity.MapCleanZoneEntity
import com.jalrorel.mvp.model.entity.OTAVersionEntity
import com.jalrorel.mvp.model.entity.PetShitPosition
import com.jalrorel.mvp.presenter.DeviceSweepPresenter
import com.jalrorel.mvp.ui.widget.RobotDevicePositionSufaceView
import com.jalrorel.mvp.ui.widget.RobotMapSufaceView
import lib.mqtt.client.listener.MessageListener
import org.greenrobot.eventbus.EventBus
import kotlin.math.roundToInt

class DeviceSweepDraletroActivity : BaseActivity<DeviceSweepPresenter>(), DeviceMapOverlayView, MessageListener {
    /**
     * This is only assigned in onMapMessage, so reading it before the first map arrives throws.
     */
    private lateinit var mapEntity: MapEntity
    /** 上次上报的设备位置 */
    private var devicePosition: DevicePosition? = null
    private var batteryAnimation: YoYo.YoYoString? = null
    private var devicePulseAnimation: YoYo.YoYoString? = null

    private var processDialog: BackDialog? = null

    private var currentRegion = 0

    private var isDownloading = false

    /**
     * Both start at 1 and are overwritten by commands 1300 and 1310.
     */
    private var cleanMode = 1
    private var cleanLevel = 1

    private val requestCode: Int

    /**
     * Map updates arrive off the UI thread. Both the map and the position overlay get the same
     * map, so the position is drawn against the same map.
     */
    override fun onMapMessage(mapData: MapEntity) {
            runOnUiThread {
                mapEntity = mapData
                setSweepMode(mapData.mapId)
                val map = findViewById<RobotMapSufaceView>(R.id.control_map_map_view)
                map.setMap(mapData, 0)
                val devicePosition =
                    findViewById<RobotDevicePositionSufaceView>(R.id.control_map_device_position_view)
                devicePosition.setMapData(mapData)
                // While a region sweep is active, the open_zone visibility is left untouched.
                if (!isRegionSweepActive()) {
                    if (mapData.area.isEmpty()) {
                        val sz = findViewById<CheckBox>(R.id.open_zone)
                        sz.visibility = View.GONE
                    } else {
                        var isregion = false
                        for (areaEntity in mapData.area) {
                            if ("default" == areaEntity.mode) {
                                // Only areas in "default" mode with an id below 101 make the zone
                                // switch visible.
                                if (areaEntity.id < 101) {
                                    isregion = true
                                    break
                                }
                            }
                        }
                        val sz = findViewById<CheckBox>(R.id.open_zone)
                        sz.visibility = if (isregion) View.VISIBLE else View.GONE
                    }
                }
                // The refresh only happens for the first map after the loading dialog was shown.
                // Later map updates skip it.
                if (getMapLoadDialog().isShowing) {
                    dismissMapLoading()
                    refreshMapViews()
                    triggerStatusRefresh()
                }
            }
    }

    /**
     * Every value arrives as a string and is parsed per code. Numeric codes throw
     * NumberFormatException from toInt if the text is not a whole number. Codes with no branch are
     * ignored.
     */
    override fun onCommand(code: Int, value: String) {
        runOnUiThread {
            when (code) {
                1300 -> {
                    cleanMode = value.toInt()
                    val speedLayout = findViewById<ConstraintLayout>(R.id.second_strength_mode_layout)
                    speedLayout.isSelected = true
                    setStrengthLevel(cleanMode, false)
                }
                1310 -> {
                    cleanLevel = value.toInt()
                    val layout = findViewById<ConstraintLayout>(R.id.second_mop_layout)
                    layout.isSelected = true
                    setCleanPending(cleanLevel, false)
                }
                60 -> {
                    presenter?.updateBattery(value.toInt())
                }
                1227 -> {
                    val mapCleanZoneBean = JSON.parseObject(value, MapCleanZoneEntity::class.java)
                    DeviceConfig.getDeviceInfo().CleanZones = mapCleanZoneBean.value
                }
                // Example: 1 stores 0, 3 stores 2, and 0 also stores 2.
                1812 -> {
                    // 0 maps to 2, other values are shifted down by one
                    DeviceConfig.getDeviceInfo().airDrying = if (value.toInt() != 0) value.toInt() - 1 else 2
                    EventBus.getDefault().post(DeviceInfoUpdateEvent())
                }
                1811 -> {
                    // 1 stores 0 and 2 stores 1.
                    DeviceConfig.getDeviceInfo().sprayWater = value.toInt() - 1
                    EventBus.getDefault().post(DeviceInfoUpdateEvent())
                }
                1814 -> {
                    DeviceConfig.getDeviceInfo().isH10Clear = value.toInt() == 1
                    EventBus.getDefault().post(DeviceInfoUpdateEvent())
                }
                1810 -> {
                    DeviceConfig.getDeviceInfo().cleanFrequency = value.toInt()
                    EventBus.getDefault().post(DeviceInfoUpdateEvent())
                }
                1813 -> {
                    DeviceConfig.getDeviceInfo().isWaterDisinfect = value.toInt() == 1
                    EventBus.getDefault().post(DeviceInfoUpdateEvent())
                }
                // toBoolean is true only for "true", ignoring case, and false for anything else.
                // Unlike most neighbouring codes, no DeviceInfoUpdateEvent is posted here or for
                // 1501.
                1500 -> DeviceConfig.getDeviceInfo().isOpenCamera = value.toBoolean()

                1501 -> {
                    DeviceConfig.getDeviceInfo().hasPet = value.toBoolean()
                }
                1502 -> {
                    DeviceConfig.getDeviceInfo().volume = value.toInt()
                    EventBus.getDefault().post(DeviceInfoUpdateEvent())
                }
                1503 -> {
                    DeviceConfig.getDeviceInfo().washValue = value.toInt()
                    EventBus.getDefault().post(DeviceInfoUpdateEvent())
                }
                50 -> {
                    val o = JSON.parseObject(value, OTAVersionEntity::class.java)
                    val info = DeviceConfig.getDeviceInfo()
                    info.version = o.clientVersion
                    DeviceConfig.getDeviceInfo().versionNum = o.versionId
                    val auto = findViewById<ImageView>(R.id.control_maps_btn)
                    // The control_maps_btn is shown only for version numbers of 1018 and up.
                    if (DeviceConfig.getDeviceInfo().versionNum < 1018) {
                        auto.visibility = View.GONE
                    } else {
                        auto.visibility = View.VISIBLE
                    }
                }
                1599 ->{
                    val DPath = JSON.parseObject(value, DevicePath::class.java)
                    Logger.error(
                        "轨迹数据id %s 起点 %s 本次数据量 %s 总数据量 %s",
                        DPath.pathID,
                        DPath.startPos,
                        DPath.pointCounts,
                        DPath.totalPoints
                    )
                    // Each chunk is saved first and the whole stored path is reloaded, so the map
                    // is redrawn with every chunk received so far.
                    DevicePathStore.save(DPath)
                    val paths = DevicePathStore.load()
                    val posList = ArrayList<DevicePosition>()
                    if (paths != null) {
                        if (paths.posArray != null && !paths.posArray.isEmpty()) {
                            for (pos in paths.posArray) {
                                if (pos != null && pos.count() > 1) {
                                    // Stored pairs are read as [y, x]; each coordinate is
                                    // truncated through Int, so 3.7 is drawn as 3.0. Entries with
                                    // fewer than two elements are skipped.
                                    posList.add(DevicePosition(pos[1].toInt().toDouble(), pos[0].toInt().toDouble()))
                                }
                            }
                            val map = findViewById<RobotMapSufaceView>(R.id.control_map_map_view)
                            map.setDevicePositions(posList, paths.pathID)
                        }
                    }
                    // request the next chunk until the whole path has arrived
                    if (paths!!.startPos < paths.totalPoints) {
                        triggerStatusRefresh()
                    }
                }
                // The position is not applied when the map already shows the stored path and a
                // position has been received. While a map is loaded and the device state is 11, 12
                // or 17, the icon goes to the charge point and the reported value is ignored.
                1600 -> {
                    val paths = DevicePathStore.load()
                    if (paths != null &&
                        paths.posArray != null &&
                        !paths.posArray.isEmpty()) {
                            val map = findViewById<RobotMapSufaceView>(R.id.control_map_map_view)
                            if (map.mapPathId == paths.pathID &&
                                devicePosition != null) {
                                return@runOnUiThread
                            }
                    }
                    if (findViewById<RobotMapSufaceView>(R.id.control_map_map_view).hasMap() &&
                        (getDeviceState() == 11 ||
                                getDeviceState() == 12 ||
                                getDeviceState() == 17)) {
                        val map = findViewById<RobotMapSufaceView>(R.id.control_map_map_view)
                        val chargePoint = map.getChargePoint()
                        // A charge point with either coordinate at zero is treated as absent and
                        // the icon is not moved.
                        if (chargePoint.x != 0 && chargePoint.y != 0) {
                            val pos = findViewById<RobotDevicePositionSufaceView>(R.id.control_map_device_position_view)
                            pos.showAtChargePoint(chargePoint.x, chargePoint.y)
                        }
                    } else{
                        // The devicePosition field is only refreshed in this branch, so in the
                        // charge-point case it keeps the last reported position.
                        devicePosition = JSON.parseObject(value, DevicePosition::class.java)
                        val position = findViewById<RobotDevicePositionSufaceView>(R.id.control_map_device_position_view)
                        val posX = devicePosition?.x!!
                        val posY = devicePosition?.y!!
                        position.setPosition(posX, posY)
                    }
                }
                1420 -> setDeviceStatusText(value)
                1421 -> setSecondaryStatusText(value)
                1422 -> {
                    // Example: 5400 gives "1h30min", 90 gives "2min", and exactly 3600 gives
                    // "60min" because the hour form needs more than 3600. 7170 gives "1h60min",
                    // since the minutes are rounded.
                    val min = value.toDouble()
                    val time: String
                    if (min > 3600){
                        time = (min / 3600).toInt().toString() + "h" + ((min % 3600) / 60).roundToInt().toString() + "min"
                    } else {
                        time = (min / 60).roundToInt().toString() + "min"
                    }
                    val sweepTime = findViewById<TextView>(R.id.second_func_sweep_time)
                    sweepTime.text = time
                    val reginSweepTime = findViewById<TextView>(R.id.regin_sweep_time)
                    reginSweepTime.text = time
                }
                1423 -> {
                    val sweepArea = findViewById<TextView>(R.id.second_func_sweep_area)
                    sweepArea.text = "${value.toInt()}m²"
                    val reginSweepArea = findViewById<TextView>(R.id.regin_sweep_area)
                    reginSweepArea.text = "${value.toInt()}m²"
                }
                1707 ->{
                    DeviceConfig.getDeviceInfo().isOpenMapUpload = value.toBoolean()
                    EventBus.getDefault().post(DeviceInfoUpdateEvent())
                }
                888 -> updateStatusCode(value)
                889 -> updateStatusPercent(value)
                1700 -> {
                    // Positive values show the error text; zero or below clears the message.
                    if (value.toInt() > 0) {
                        val text = AppTextUtils.getDeviceErrorText(this, value.toInt())
                        showMapMessage(text)
                    } else {
                        clearMapMessage()
                    }
                }
                1701 -> {
                    // The dialog's cancel button is labelled "continue" and its confirm button
                    // "exit". Event 7 only opens it while a region sweep is active.
                    when (value.toInt()) {
                        7 -> {
                            if (isRegionSweepActive()) {
                                val continueDialog = MessageDialog(this)
                                continueDialog.show()
                                continueDialog.setSubTitleText(getString(R.string.device_event_7))
                                continueDialog.setCancelText(getString(R.string.text_continue))
                                continueDialog.setConfirmText(getString(R.string.text_exit))
                                continueDialog.setListener(object : MessageDialog.OnButtonClickListener {
                                    // 确认
                                    override fun onConfirm() {
                                        resetRegionState()
                                        val map = findViewById<RobotMapSufaceView>(R.id.control_map_map_view)
                                        map.setCanEditeZone(false)
                                        map.requestRedraw()
                                    }

                                    //取消
                                    override fun onCancel() {
                                        val countLayout = findViewById<ConstraintLayout>(R.id.regin_count_layout)
                                        countLayout.visibility = View.VISIBLE
                                        findViewById<ConstraintLayout>(R.id.regin_text_hint_layout).visibility = View.GONE
                                    }
                                })
                            }

                        }

                        3, 8, 9, 10 -> {
                            if (value.toInt() > 0) {
                                val text = AppTextUtils.getDeviceEventText(this, value.toInt())
                                showMapMessage(text)
                            }
                        }

                    }
                }

                1221 ->{
                    JSON.parseArray(value, PetShitPosition::class.java)
                }
                1223 ->{
                    JSON.parseArray(value, ClearZonePosition::class.java)
                }
                1704 -> {
                    val result = JSON.parseObject(value, DeviceCmdResponse::class.java)
                    // Anything other than an exact "ok" message counts as a failure.
                    if (result.message != "ok") {
                        com.blankj.utilcode.util.c.b(getString(R.string.submit_fail))
                    }
                }
            }
        }
    }

}
