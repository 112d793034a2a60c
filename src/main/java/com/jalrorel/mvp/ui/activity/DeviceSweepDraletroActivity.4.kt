package com.jalrorel.mvp.ui.activity

import android.view.View
import android.widget.RadioButton
import app.mqtt2.MqttSocketManager
import app.core.ui.contract.DeviceSweepView
import app.ui.dialog.CountDownDialog
import app.core.ui.widget.dialog.MapLoadDialog
import app.ui.dialog.ProcessDialog
import cn.pelnovik.veniimqtt.entity.ClearZoneEntity
import cn.pelnovik.veniimqtt.entity.MapEntity
import com.daimajia.androidanimations.library.YoYo
import com.jalrorel.R
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.model.entity.DevicePosition
import com.jalrorel.mvp.presenter.DeviceSweepPresenter
import com.jalrorel.mvp.ui.widget.RobotDevicePositionSufaceView
import com.jalrorel.mvp.ui.widget.RobotMapSufaceView
import kotlinx.android.synthetic.main.activity_device_sweep_draletro.*
import app.state.ConnectStatus
import app.mqtt.LogListener
import app.mqtt.MessageListener
import app.device.util.DeviceUtils

class DeviceSweepDraletroActivity : BaseActivity<DeviceSweepPresenter>(), DeviceSweepView, MessageListener {

    private var mapEntity: MapEntity? = null
    private var devicePosition: DevicePosition? = null
    private lateinit var mDeviceInfo: Device

    private var batteryAnimation: YoYo.YoYoString? = null
    private var devicePulseAnimation: YoYo.YoYoString? = null

    private var syncErrorWaitDialog: CountDownDialog? = null

    private var controlsLocked: Boolean = false

    private lateinit var mProcessDialog: ProcessDialog
    private lateinit var mMapLoadDialog: MapLoadDialog
    private var pendingCount = 0

    private var currentRegion = 1
    private var cleanMode = 1
    private var clearZoneEntity = ClearZoneEntity()
    private var currentStatus = -1
    private var editingZoneId = -1
    private val cleanLevel = 0

    /**
     * Keeps the device position overlay aligned with the map when it is scaled or moved.
     */
    private fun setupMapTouchListener() {
        (control_map_map_view as RobotMapSufaceView).setTouchEventListener(
            object : RobotDevicePositionSufaceView.PositionChangeListener {
                override fun onTransformChanged(
                    mapScale: Float,
                    transX: Float,
                    transY: Float
                ) {
                    control_map_device_position_view.setTransform(
                        mapScale,
                        transX,
                        transY
                    )
                }

                override fun onPositionChanged(
                    mapActionCode: Double,
                    mapEffectCode: Double
                ) {
                    control_map_device_position_view.setPosition(
                        mapActionCode,
                        mapEffectCode
                    )
                }
            }
        )
    }

    private fun setupRadioListeners() {

        // These four buttons are unchecked by hand rather than by a RadioGroup, so each listener
        // must clear the other three to keep exactly one strength selected.
        regin_strength_radio_group_1.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                regin_strength_radio_group_2.isChecked = false
                regin_strength_radio_group_3.isChecked = false
                regin_strength_radio_group_4.isChecked = false
                clearZoneEntity.workNoisy = "auto"
            }
        }

        regin_strength_radio_group_2.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                regin_strength_radio_group_1.isChecked = false
                regin_strength_radio_group_3.isChecked = false
                regin_strength_radio_group_4.isChecked = false
                clearZoneEntity.workNoisy = "strong"
            }
        }

        regin_strength_radio_group_3.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                regin_strength_radio_group_2.isChecked = false
                regin_strength_radio_group_1.isChecked = false
                regin_strength_radio_group_4.isChecked = false
                clearZoneEntity.workNoisy = "max"
            }
        }

        regin_strength_radio_group_4.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                regin_strength_radio_group_2.isChecked = false
                regin_strength_radio_group_3.isChecked = false
                regin_strength_radio_group_1.isChecked = false
                clearZoneEntity.workNoisy = "quiet"
            }
        }

        // The strength buttons are disabled for "mopOnly" and enabled for the other two types; any
        // button other than 2 or 3, including none, maps to "sweepMop".
        regin_mode_radio_group.setOnCheckedChangeListener { group, _ ->
            val radioButton = findViewById<RadioButton>(group.checkedRadioButtonId)
            clearZoneEntity.cleanType = when (radioButton) {
                regin_mode_radio_group_2 -> "sweepOnly"
                regin_mode_radio_group_3 -> "mopOnly"
                else -> "sweepMop"
            }
            setStrengthButtonEnabled(
                regin_strength_radio_group_1,
                "mopOnly" != clearZoneEntity.cleanType
            )
            setStrengthButtonEnabled(
                regin_strength_radio_group_2,
                "mopOnly" != clearZoneEntity.cleanType
            )
            setStrengthButtonEnabled(
                regin_strength_radio_group_3,
                "mopOnly" != clearZoneEntity.cleanType
            )
            setStrengthButtonEnabled(
                regin_strength_radio_group_4,
                "mopOnly" != clearZoneEntity.cleanType
            )
        }

        // The flag is cleared before the isChecked test, so unchecking also turns region sweep
        // off.
        regin_count_radio_group_1.setOnCheckedChangeListener { _, isChecked ->
            setRegionSweepFlag(this, false)
            if (isChecked) {
                val zones = control_map_map_view.getClearZoneRect()
                // Only zones with an id above 110 count; with none, the check is undone, which
                // calls this listener again with isChecked false and clears the flag once more.
                val validCount = zones.count { it.id > 110 }
                if (validCount > 0) {
                    regin_count_radio_group_2.isChecked = false
                    setRegionSweepFlag(this, true)
                } else {
                    regin_count_radio_group_1.isChecked = false
                }
            }
        }

        regin_count_radio_group_2.setOnCheckedChangeListener { _, isChecked ->
            setRegionSweepFlag(this, false)
            if (isChecked) {
                val zones = control_map_map_view.getClearZoneRect()
                val validCount = zones.count { it.id > 110 }
                if (validCount > 0) {
                    regin_count_radio_group_1.isChecked = false
                    setRegionSweepFlag(this, true)
                } else {
                    regin_count_radio_group_2.isChecked = false
                }
            }
        }
    }

    /**
     * All four are unchecked first so that checking one fires its listener with isChecked true.
     */
    private fun restoreControlStates() {
        regin_strength_radio_group_1.isChecked = false
        regin_strength_radio_group_2.isChecked = false
        regin_strength_radio_group_3.isChecked = false
        regin_strength_radio_group_4.isChecked = false

        // Unknown or unset values fall back to "auto" and "sweepMop" and are written back into
        // clearZoneEntity.
        when (clearZoneEntity.workNoisy) {
            "auto" -> regin_strength_radio_group_1.isChecked = true
            "strong" -> regin_strength_radio_group_2.isChecked = true
            "max" -> regin_strength_radio_group_3.isChecked = true
            "quiet" -> regin_strength_radio_group_4.isChecked = true
            else -> {
                clearZoneEntity.workNoisy = "auto"
                regin_strength_radio_group_1.isChecked = true
            }
        }

        when (clearZoneEntity.cleanType) {
            "sweepMop" -> regin_mode_radio_group.check(R.id.regin_mode_radio_group_1)
            "sweepOnly" -> regin_mode_radio_group.check(R.id.regin_mode_radio_group_2)
            "mopOnly" -> regin_mode_radio_group.check(R.id.regin_mode_radio_group_3)
            else -> {
                clearZoneEntity.cleanType = "sweepMop"
                regin_mode_radio_group.check(R.id.regin_mode_radio_group_1)
            }
        }

        // Set explicitly because RadioGroup.check on an already checked id does not fire the mode
        // listener.
        setStrengthButtonEnabled(
            regin_strength_radio_group_1,
            "mopOnly" != clearZoneEntity.cleanType
        )
        setStrengthButtonEnabled(
            regin_strength_radio_group_2,
            "mopOnly" != clearZoneEntity.cleanType
        )
        setStrengthButtonEnabled(
            regin_strength_radio_group_3,
            "mopOnly" != clearZoneEntity.cleanType
        )
        setStrengthButtonEnabled(
            regin_strength_radio_group_4,
            "mopOnly" != clearZoneEntity.cleanType
        )
    }

    /**
     * Returns early once the running view is shown, so setChargingState is not called in that
     * case.
     */
    private fun startSweep() {
        setLocationSweepMode(true)
        (control_map_map_view as RobotMapSufaceView).setAppointEnabled(true)
        if (isMapReady() && isStartingState()) {
            showLocationSweepRunning()
            return
        }
        setChargingState(isMapReady() && isSweepingState())
    }

    private fun onMapLoaded() {
        open_zone.visibility = View.GONE
        (control_map_map_view as RobotMapSufaceView).beginEditing()
        setFunctionLayoutsVisible(true)
        controlsLocked = true
        // The count options are swapped for a hint only when both conditions hold.
        if (isStartingState() && isConnectedState()) {
            regin_count_layout.visibility = View.GONE
            regin_text_hint_layout.visibility = View.VISIBLE
        }
        restoreControlStates()
        // Only the first case passes true; the other two pass false.
        when {
            isConnectedState() && isStartingState() -> setRegionMode(true)
            isConnectedState() && isSweepingState() -> setRegionMode(false)
            else -> setRegionMode(false)
        }
    }

    private fun isCleaningState(): Boolean {
        return currentStatus == 4
    }

    /**
     * Reads editingZoneId, like isMapReady and isConnectedState, while the other checks read
     * currentStatus.
     */
    private fun isSessionIdle(): Boolean {
        return editingZoneId == 1
    }

    private fun isPausedState(): Boolean {
        return currentStatus == 5
    }

    /**
     * Two status values both count as charging.
     */
    private fun isChargingState(): Boolean {
        return currentStatus == 11 || currentStatus == 12
    }

    private fun isStartingState(): Boolean {
        return currentStatus == 2
    }

    private fun isErrorState(): Boolean {
        return currentStatus == 18
    }

    private fun isMapReady(): Boolean {
        return editingZoneId == 3
    }

    private fun isSweepingState(): Boolean {
        return currentStatus == 3
    }

    private fun isConnectedState(): Boolean {
        return editingZoneId == 2
    }

    private fun showDeviceOfflineTip() {
        val offlineMsg = getString(R.string.device_offline_tip)
        showProcessDialog(offlineMsg)
    }

    private fun connectToDevice() {
        // Connects only when ConnectStatus.state is 1 and the device is online over UDP; otherwise
        // connectFallback is used.
        if (ConnectStatus.state == 1 && DeviceUtils.isUdpOnline(mDeviceInfo)) {
            val netDevice = DeviceUtils.toNetDevice(mDeviceInfo)
            MqttSocketManager.connect(
                netDevice,
                object : LogListener {
                    override fun onWarning(tips: String) {}

                    // The default MQTT connection is opened before the command is sent through the
                    // presenter.
                    override fun onStart() {
                        MqttSocketManager.connectMqttDefault(mDeviceInfo.mac)
                        presenter?.sendCommand(intArrayOf(0x32))
                    }

                    override fun onException(error: Throwable) {}

                    // Every log line reloads the sweep state.
                    override fun onLog(logInfo: String) {
                        reloadSweepState(this@DeviceSweepDraletroActivity)
                    }
                }
            )
        } else {
            connectFallback()
        }
    }

    companion object {
        /**
         * Kept in the companion, so the value is shared by all instances and outlives a recreated
         * activity.
         */
        private var lastActionTime: Long = 0
    }
}
