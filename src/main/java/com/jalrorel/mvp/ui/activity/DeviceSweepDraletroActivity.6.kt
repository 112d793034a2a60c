package com.jalrorel.mvp.ui.activity

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.contract.DeviceMapOverlayView
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.CountDownDialog
import cn.pelnovik.veniimqtt.entity.ClearZoneEntity
import cn.pelnovik.veniimqtt.entity.DeviceOffLineEvent
import cn.pelnovik.veniimqtt.entity.MapEntity
import cn.pelnovik.veniimqtt.entity.NetOffLineEvent
import com.jalrorel.R
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.presenter.DeviceSweepPresenter
import com.jalrorel.mvp.ui.widget.LoadImageView
import com.jalrorel.mvp.ui.widget.MarkSizeView
import com.jalrorel.mvp.ui.widget.RobotMapSufaceView
import app.mqtt.MessageListener
import app.device.util.DeviceUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Screen that shows a device's map and sweep controls, and drives the controls and status text
 * from the device's reported status.
 */
class DeviceSweepDraletroActivity : BaseActivity<DeviceSweepPresenter>(), DeviceMapOverlayView,
    MessageListener {

    private var cleanMode = 1
    private var mapEntity: MapEntity? = null
    private var syncErrorWaitDialog: CountDownDialog? = null
    private var controlsLocked = false
    private lateinit var mDeviceInfo: Device
    private val requestCode = 0
    private var cleanLevel = 1
    private var currentRegion = 0

    /**
     * Offline events for any device reset the controls. The offline text and tip are shown only
     * when the event is for this device and it is no longer online.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(successEvent: DeviceOffLineEvent) {
        resetOnOffline()
        if (mDeviceInfo.mac == successEvent.mac) {
            if (!DeviceUtils.isOnline(mDeviceInfo)) {
                findViewById<TextView>(R.id.control_device_status).text =
                    getString(R.string.device_offline)
                showDeviceOfflineTip()
            }
        }
    }


    /**
     * With no clear zones on the map there is nothing to sweep, so a dialog asks the user to mark
     * zones again and resets the start button on confirm. Otherwise the zones are sent with the
     * current region, level and isAll flag, and editing is then cancelled.
     */
    private fun updateSweepLevel(level: Int, isAll: Boolean) {
        if (findViewById<RobotMapSufaceView>(R.id.control_map_map_view).clearZonePositions.isEmpty()) {
            val dialog = ConfirmDialog(this)
            dialog.apply {
                show()
                setTitleText(getString(R.string.dialog_tips))
                setSubTitleText(getString(R.string.dialog_device_sweep_clear_again))
                setConfirmText(getString(R.string.dialog_confirm_text))
                setCancelOnTouchOutside(false)
                setListener(object : ConfirmDialog.ConfirmListener {
                    override fun onConfirm() {
                        this@DeviceSweepDraletroActivity.findViewById<LoadImageView>(R.id.start_region_image).reset()
                    }
                })
            }
        } else {
            findViewById<RobotMapSufaceView>(R.id.control_map_map_view).sweepZones(
                mDeviceInfo,
                currentRegion,
                level,
                isAll
            )
            findViewById<RobotMapSufaceView>(R.id.control_map_map_view).cancelEditing()
        }
    }

    /**
     * Resets the location-sweep button to its start icon. The label reads "continue" when a paused
     * sweep can resume, and "clean" otherwise.
     */
    private fun setChargingState(showContinue: Boolean) {
        findViewById<LoadImageView>(R.id.start_location_sweep_image).reset()
        findViewById<LoadImageView>(R.id.start_location_sweep_image).setImageDrawable(
            ContextCompat.getDrawable(this, R.mipmap.control_btn_region_start)
        )
        if (showContinue) {
            findViewById<TextView>(R.id.start_location_sweep_text).text =
                getString(R.string.clean_continue)
        } else {
            findViewById<TextView>(R.id.start_location_sweep_text).text =
                getString(R.string.clean)
        }
    }

    private fun updateStatus(status: Int, attachState: Int) {
        // Every update first resets the buttons, the selection, map upload and the charging label,
        // so each branch only has to switch on what its state needs.
        resetControlButtons()
        resetControlSelection()
        setMapUploadEnabled(false)
        setChargingState(false)
        // Status codes not handled below leave the text as plain "online".
        var result = getString(R.string.device_online)
        findViewById<TextView>(R.id.location_sweep_text_hint_tv).text =
            getString(R.string.click_map_location)

        when (status) {
            1 -> {
                result =
                    if (DeviceUtils.isUdpOnline(mDeviceInfo)) {
                        getString(R.string.device_online) + "(wifi)"
                    } else if (DeviceUtils.isStatusOnline(mDeviceInfo)) {
                        getString(R.string.device_online)
                    } else {
                        getString(R.string.device_offline)
                    }
            }

            2 -> {
                result = getString(R.string.clean_type_auto)
                when (attachState) {
                    // Attach states 0 and 1 keep the auto-clean label.
                    0, 1 -> {}
                    4 -> result = getString(R.string.clean_type_location)

                    3 -> {
                        result = getString(R.string.clean_type_location)
                        findViewById<TextView>(R.id.location_sweep_text_hint_tv).text =
                            getString(R.string.go_to_location)
                        showLocationSweepRunning()
                    }

                    2 -> {
                        result = getString(R.string.clean_type_area)
                        showRegionSweepRunning()
                        setRegionMode(true)
                        // While controls are locked, a running region sweep hides the region count
                        // picker and card and shows only the hint.
                        if (controlsLocked) {
                            findViewById<ConstraintLayout>(R.id.regin_count_layout).visibility =
                                View.GONE
                            findViewById<RelativeLayout>(R.id.second_functions_region_card_layout).visibility =
                                View.GONE
                            findViewById<ConstraintLayout>(R.id.regin_text_hint_layout).visibility =
                                View.VISIBLE
                        }
                    }
                }
            }

            3 -> {
                result = getString(R.string.clean_type_pause)
                when (attachState) {
                    0 -> {}
                    1 -> findViewById<LoadImageView>(R.id.start_sweep_image).reset()
                    2 -> {
                        result = getString(R.string.clean_type_pause)
                        setMapUploadEnabled(true)
                        // When paused or charging in a region sweep, the panel is picked from
                        // whether mark_size is enabled. saveClearZone disables mark_size, which
                        // selects the count-picker panel.
                        if (controlsLocked && isStartingState()) {
                            findViewById<ConstraintLayout>(R.id.regin_text_hint_layout).visibility =
                                View.GONE
                            setRegionPanel(findViewById<MarkSizeView>(R.id.mark_size).isEnabled)
                        }
                    }

                    3 -> {
                        result = getString(R.string.clean_type_pause)
                        setChargingState(true)
                    }

                    4 -> {
                        result = getString(R.string.clean_type_pause)
                    }
                }
            }

            4 -> {
                result = getString(R.string.device_charge)
                findViewById<LoadImageView>(R.id.start_charge_image).reset()
                findViewById<RelativeLayout>(R.id.control_charge).isSelected = true
                if (attachState == 2) {
                    setMapUploadEnabled(false)
                    if (controlsLocked && isStartingState()) {
                        findViewById<ConstraintLayout>(R.id.regin_text_hint_layout).visibility =
                            View.GONE
                        setRegionPanel(findViewById<MarkSizeView>(R.id.mark_size).isEnabled)
                    }
                }
            }

            5 -> {
                result = getString(R.string.device_to_wash)
                findViewById<LoadImageView>(R.id.start_wash_image).reset()
                findViewById<RelativeLayout>(R.id.control_wash).isSelected = true
            }

            14 -> result = getString(R.string.device_error)
            11 -> {
                result = getString(R.string.device_charging)
                findViewById<RelativeLayout>(R.id.control_charge).isSelected = true
                findViewById<TextView>(R.id.control_device_status).text =
                    getString(R.string.device_charging)
            }

            18 -> {
                result = getString(R.string.device_to_sleep)
                findViewById<TextView>(R.id.control_device_status).text =
                    getString(R.string.device_to_sleep)
                if (isSessionIdle()) {
                    showSweepIdle()
                }
            }

            12 -> {
                result = getString(R.string.device_charge_full)
                findViewById<TextView>(R.id.control_device_status).text =
                    getString(R.string.device_charge_full)
            }

            16 -> {
                result = getString(R.string.device_charge_pause)
                findViewById<TextView>(R.id.control_device_status).text =
                    getString(R.string.device_charge_pause)
            }

            9 -> {
                result = getString(R.string.item_status_low_power)
                showSyncErrorDialog(getString(R.string.message_power))
            }

            13 -> {
                result = getString(R.string.device_to_sleep)
                findViewById<TextView>(R.id.control_device_status).text =
                    getString(R.string.device_to_sleep)
            }

            17 -> {
                result = getString(R.string.device_washing)
                findViewById<RelativeLayout>(R.id.control_wash).isSelected = true
            }

            0 -> {
                result = getString(R.string.load_map)
                showSyncErrorDialog(getString(R.string.load_map))
            }

            7 -> {
                result = getString(R.string.device_control)
                showProcessDialog(getString(R.string.message_control))
            }

            10 -> {
                result = getString(R.string.device_update)
                showSyncErrorDialog(getString(R.string.device_update))
            }
        }

        // This runs after the status branch for any status. With attachState 1, status 2 shows the
        // sweep as running and any other status shows it idle.
        if (attachState == 1) {
            if (status == 2) {
                findViewById<LoadImageView>(R.id.start_sweep_image).reset()
                showSweepRunning()
            } else {
                showSweepIdle()
            }
        }

        // A read-only copy of result is captured for the delayed write.
        val finalResult = result
        // The status text is written 500 ms after the call, so it overwrites any status text set
        // directly in the branches above. When several updates arrive within that window, each
        // posts its own write and the last one posted wins.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                findViewById<TextView>(R.id.control_device_status).text = finalResult
            }
        }, 500)
    }


    /**
     * A network drop marks this device offline without a MAC check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: NetOffLineEvent) {
        resetOnOffline()
        findViewById<TextView>(R.id.control_device_status).text = getString(R.string.device_offline)
        showDeviceOfflineTip()
    }

    /**
     * When false, shows the region count picker, allows zone editing and clears both count
     * checkboxes. When true, starts editing, shows the region card and turns zone editing off.
     */
    private fun setRegionPanel(debounceFinish: Boolean) {
        if (!debounceFinish) {
            findViewById<RelativeLayout>(R.id.second_functions_region_card_layout).visibility =
                View.GONE
            findViewById<ConstraintLayout>(R.id.regin_count_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.control_region_layout).visibility = View.VISIBLE
            findViewById<RobotMapSufaceView>(R.id.control_map_map_view).setCanEditeZone(true)
            setRegionMode(false)
            findViewById<CheckBox>(R.id.regin_count_radio_group_1).isChecked = false
            findViewById<CheckBox>(R.id.regin_count_radio_group_2).isChecked = false
        } else {
            findViewById<RobotMapSufaceView>(R.id.control_map_map_view).beginEditing()
            findViewById<RelativeLayout>(R.id.second_functions_region_card_layout).visibility =
                View.VISIBLE
            findViewById<ConstraintLayout>(R.id.regin_count_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.control_region_layout).visibility = View.GONE
            findViewById<RobotMapSufaceView>(R.id.control_map_map_view).setCanEditeZone(false)
        }
    }

    /**
     * Disabled views are drawn at 30% opacity instead of being hidden.
     */
    private fun setViewEnabled(view: View, enabled: Boolean) {
        view.apply {
            isEnabled = enabled
            alpha = if (enabled) 1f else 0.3f
        }
    }

    /**
     * An id of 0 marks a zone not yet on the map. Any other id replaces the zone with that id.
     */
    private fun saveClearZone(entity: ClearZoneEntity) {
        if (entity.id == 0) {
            var exists = false
            // A new zone with the tag of an existing one replaces that zone
            for (zone in findViewById<RobotMapSufaceView>(R.id.control_map_map_view).clearZoneRect) {
                // Zones with an empty tag never match, so an untagged new zone is always added.
                if (!TextUtils.isEmpty(zone.tag) && zone.tag == entity.tag) {
                    entity.id = zone.id
                    findViewById<RobotMapSufaceView>(R.id.control_map_map_view).replaceZone(entity)
                    exists = true
                }
            }
            if (!exists) findViewById<RobotMapSufaceView>(R.id.control_map_map_view).addZone(entity)
        } else {
            findViewById<RobotMapSufaceView>(R.id.control_map_map_view).replaceZone(entity)
        }
        // After saving, no zone stays selected for editing, the map is redrawn, and the size
        // marker is reset and disabled.
        findViewById<RobotMapSufaceView>(R.id.control_map_map_view).setEditeId(0)
        findViewById<RobotMapSufaceView>(R.id.control_map_map_view).requestRedraw()
        findViewById<MarkSizeView>(R.id.mark_size).reset()
        findViewById<MarkSizeView>(R.id.mark_size).isEnabled = false
    }

}
