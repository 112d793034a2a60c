package com.jalrorel.mvp.ui.activity

import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import app.mqtt2.MqttSocketManager
import app.device.DevicePathStore
import app.contract.DeviceMapOverlayView
import app.ui.dialog.BackDialog
import app.ui.dialog.CountDownDialog
import app.ui.dialog.MessageDialog
import app.ui.dialog.ProcessDialog
import cn.pelnovik.veniimqtt.entity.ClearZoneEntity
import cn.pelnovik.veniimqtt.entity.MapEntity
import com.blankj.utilcode.util.c_2
import com.daimajia.androidanimations.library.YoYo
import com.jalrorel.R
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.model.entity.DevicePosition
import com.jalrorel.mvp.model.entity.PathStartPos
import com.jalrorel.mvp.presenter.DeviceSweepPresenter
import kotlinx.android.synthetic.main.activity_device_sweep_draletro.*
import lib.common.core.listener.MessageListener
import app.device.util.ThreadPools
import kotlin.properties.Delegates

class DeviceSweepDraletroActivity : BaseActivity<DeviceSweepPresenter>(), DeviceMapOverlayView, MessageListener {

    private var mapEntity: MapEntity? = null
    private var devicePosition: DevicePosition? = null
    private lateinit var mDeviceInfo: Device
    private var firstAnimation: YoYo.YoYoString? = null
    private var secondAnimation: YoYo.YoYoString? = null
    private var thirdAnimation: YoYo.YoYoString? = null
    private lateinit var mSyncErrorWaitDialog: CountDownDialog
    // 标记控制是否锁定
    private var isControlLocked = false
    // 是否处于定点清扫模式
    private var isLocationSweepMode = false
    private lateinit var mProcessDialog: BackDialog
    private lateinit var mMapLoadDialog: ProcessDialog
    // 当前选择的区域id
    private var nowSelectClearZoneId = 0
    // 标记是否等着获取线路id
    private var onStartGetPathId = false
    private var mDeviceID: Long by Delegates.notNull()

    // 清扫模式
    private var cleanMode = 1
    // 清扫等级
    private var cleanLevel = 1
    // 当前地图区域的数据
    private var zoneEntity = ClearZoneEntity()
    // 机器人当前状态
    private var currentDeviceStatus = -1
    private var previousDeviceStatus = -1

    private val requestCode = 4098
    /**
     * The handler is created with this activity at construction time.
     */
    private var sweepHandler: Handler = SweepHandler(this)

    private fun requestDeviceMaps() {
        this.presenter?.loadDeviceMaps(mDeviceInfo.mac)
    }

    private fun handleSweepAction() {
        // 如果地图初始化成功, 并且机器人在清扫
        if (isMapReady() && isSweepingState()) {
            // 获取指定点，判断指定点是不是有效
            var appointPosition = control_map_map_view.appointPosition
            // An appoint position of Integer.MAX_VALUE on either axis means no point has been
            // picked on the map, so the sweep starts only when both coordinates differ from it.
            if (appointPosition.x != Integer.MAX_VALUE.toFloat() && appointPosition.y != Integer.MAX_VALUE.toFloat()) {
                control_map_map_view.startAppointSweep(
                    mDeviceInfo,
                    nowSelectClearZoneId,
                    cleanLevel,
                    cleanMode
                )
            } else {
                // 如果指定点无效
                c_2.b(getString(R.string.click_map_location))
                setChargingState(isMapReady() && isSweepingState())
            }
        } else if (isMapReady() && isStartingState()) {
            // 如果处于启动状态则弹出一个停止清扫的提示
            var dialog = MessageDialog(this);
            dialog.show()
            dialog.setSubTitleText(getString(R.string.stop_clean_title))
            dialog.setCancelText(getString(R.string.text_continue))
            dialog.setConfirmText(getString(R.string.text_stop))
            dialog.setListener(object : MessageDialog.OnDialogClickListener {
                override fun onConfirm() {
                    presenter?.sendCommand(intArrayOf(1060))
                }

                override fun onCancel() {
                    showLocationSweepRunning()
                }
            })
        } else {
            // 直接开始
            // 获取指定点，判断指定点是不是有效
            var appointPosition = control_map_map_view.appointPosition
            // The same check applies when starting from an idle state. Here the hint text is also
            // reset once the sweep starts.
            if (appointPosition.x != Integer.MAX_VALUE.toFloat() && appointPosition.y != Integer.MAX_VALUE.toFloat()) {
                control_map_map_view.startAppointSweep(
                    mDeviceInfo,
                    nowSelectClearZoneId,
                    cleanLevel,
                    cleanMode
                )
                location_sweep_text_hint_tv.text = getString(R.string.click_map_location)
            } else {
                // 如果指定点无效
                c_2.b(getString(R.string.click_map_location))
                setChargingState(isMapReady() && isSweepingState())
            }
        }
    }

    /**
     * The continue and add-region states show last-clean labels for area and time. Only the pause
     * state shows the live ones.
     */
    private fun applyContinueState() {
        control_start_sweep.isSelected = false
        start_sweep_text.text = getString(R.string.clean_continue)
        start_sweep_image.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.control_btn_region_start))
        second_func_sweep_area_label.text = getString(R.string.last_clean_area)
        second_func_sweep_time_label.text = getString(R.string.last_clean_time)
    }

    private fun applyPauseState() {
        // The selected flag marks the button as running. The other states clear it.
        control_start_sweep.isSelected = true
        start_sweep_text.text = getString(R.string.clean_pause)
        start_sweep_image.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.control_btn_region_stop))
        second_func_sweep_area_label.text = getString(R.string.clean_area)
        second_func_sweep_time_label.text = getString(R.string.clean_time)
    }

    private fun applyAddRegionState() {
        control_start_sweep.isSelected = false
        start_sweep_text.text = getString(R.string.control_add_region_text)
        start_sweep_image.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.control_btn_region_start))
        second_func_sweep_area_label.text = getString(R.string.last_clean_area)
        second_func_sweep_time_label.text = getString(R.string.last_clean_time)
    }

    private fun subscribeDeviceTopic() {
        // 等待连接后订阅主题
        ThreadPools.getExecutor().execute(object : Runnable {
            override fun run() {
                // This polls on a pool thread once per second with no timeout until MQTT is
                // connected. It never blocks the UI thread.
                while (!MqttSocketManager.isMqttConnected()) {
                    Thread.sleep(1000)
                }
                // The topic is subscribed before connectMqttDefault, and command 50 is sent only
                // after both.
                MqttSocketManager.subscribe("/DRALETRO/" + mDeviceInfo.deviceType + "/" + mDeviceInfo.mac + "/GET")
                MqttSocketManager.connectMqttDefault(mDeviceInfo.mac)
                this@DeviceSweepDraletroActivity.presenter?.sendCommand(intArrayOf(50))
            }
        })
    }

    private fun resetSweepView() {
        if (mapEntity != null && mapEntity?.area != null) {
            var hasClearZone = false
            // A map area counts as a clear zone only when its mode is "default" and its id is
            // below 101. The first match is enough to show open_zone.
            for (area in mapEntity?.area!!) {
                // 判断清扫区域里面是否有定点区域
                if ("default" == area.mode && area.id < 101) {
                    hasClearZone = true
                    break
                }
            }
            open_zone.visibility = if (hasClearZone) View.VISIBLE else View.GONE
        } else {
            // A missing map or area list hides open_zone.
            open_zone.visibility = View.GONE
        }
        control_map_map_view.setCanEditeZone(false)
        control_map_map_view.cancelEditing()
        // Clearing the map with a null entity and 0 before the redraw leaves the view empty until
        // maps are loaded again.
        control_map_map_view.setMap(null, 0)
        control_map_map_view.requestRedraw()
        regin_text_hint_layout.visibility = View.GONE

        // 隐藏功能布局
        setFunctionLayoutsVisible(false)
        mark_size.isEnabled = false
        // Unlocking controls here goes together with disabling and resetting mark_size.
        isControlLocked = false
        mark_size.reset()
        refreshDeviceStatus()
    }

    private fun dismissMapLoadDialog() {
        // Each dismiss is guarded by isShowing, so it can be called whether or not the dialog is
        // open.
        if (mMapLoadDialog.isShowing) {
            mMapLoadDialog.dismiss()
        }
    }

    private fun dismissProcessDialog() {
        if (mProcessDialog.isShowing) {
            mProcessDialog.dismiss()
        }
    }

    private fun dismissSyncErrorDialog() {
        if (mSyncErrorWaitDialog.isShowing) {
            mSyncErrorWaitDialog.dismiss()
        }
    }

    private fun showDevicePath() {
        val pathInfo = DevicePathStore.load()
        val devicePositions = ArrayList<DevicePosition>()
        // With no stored path or an empty position list, the map view's positions are left as they
        // were.
        if (pathInfo != null && pathInfo.posArray != null && !pathInfo.posArray.isEmpty()) {
            for (longs in pathInfo.posArray) {
                // Entries with fewer than two values are skipped. Index 1 becomes the first
                // coordinate and index 0 the second, each truncated to Int, so [3, 7] gives
                // DevicePosition(7.0, 3.0).
                if (longs != null && longs!!.size > 1) {
                    devicePositions.add(
                        DevicePosition(
                            longs!![1].toInt().toDouble(),
                            longs!![0].toInt().toDouble()
                        )
                    )
                }
            }
            control_map_map_view.setDevicePositions(devicePositions, pathInfo.pathID)
        }
    }

    private fun showQuitDialog() {
        val dialog = MessageDialog(this)
        dialog.show()
        dialog.setSubTitleText(getString(R.string.quit_clean_title))
        dialog.setCancelText(getString(R.string.text_continue))
        dialog.setConfirmText(getString(R.string.text_exit))
        dialog.setListener(object : MessageDialog.OnDialogClickListener {
            // Leaving disables point picking and clears both the clean and location-sweep flags
            // before the status refresh.
            override fun onConfirm() {
                control_map_map_view.setAppointEnabled(false)
                setCleanFlag(false)
                setLocationSweepFlag(false)
                refreshDeviceStatus()
            }

            override fun onCancel() {

            }
        })
    }

    private fun showExitDialog() {
        val dialog = MessageDialog(this)
        dialog.show()
        dialog.setSubTitleText(getString(R.string.quit_clean_title))
        dialog.setCancelText(getString(R.string.text_continue))
        dialog.setConfirmText(getString(R.string.text_exit))
        dialog.setListener(object : MessageDialog.OnDialogClickListener {
            override fun onConfirm() {
                for (rect in control_map_map_view.clearZoneRect) {
                    if (rect.id > 110) {
                        break
                    }
                }
                // 恢复默认页面
                resetSweepView()
            }

            override fun onCancel() {

            }
        })
    }

    /**
     * 刷新清扫的时间和面积
     */
    private fun updateSweepStats() {
        val currentDevice = mDeviceInfo
        second_func_sweep_time.text = getString(R.string.item_sweep_area_area, currentDevice.sweepTime)
        second_func_sweep_area.text = getString(R.string.item_sweep_area_number, currentDevice.sweepArea)
    }

    private fun sendPathStart() {
        val localPath = DevicePathStore.load()
        var pathStart = 0
        // The stored start position is reused only when the stored path id matches the map's
        // current path id. Otherwise the path restarts at 0.
        if (localPath.pathID == control_map_map_view.mapPathId) {
            pathStart = localPath.startPos
        }
        val pathStartPos = PathStartPos(pathStart)
        presenter?.sendCommandWithContent(1599, pathStartPos)
    }

    private fun resetControlSelection() {
        control_wash.isSelected = false
        control_start_sweep.isSelected = false
        control_charge.isSelected = false
        applyAddRegionState()
    }

    companion object {
        /**
         * Being in the companion object, this value is shared by every instance of the activity.
         */
        var lastActionTime = 1000L
    }
}
