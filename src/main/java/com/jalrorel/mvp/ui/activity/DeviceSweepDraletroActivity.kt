/*
 * Drives the control screen for one cleaning robot. It draws the robot's map, position and path,
 * and turns taps into numeric commands sent through the presenter. initData loads the device named
 * by the intent and wires every view. onResume binds this activity as the MQTT listener and
 * connects, then starts a 3000 ms SweepHandler poll. Device reports reach onCommand and
 * onMapMessage and are moved onto the UI thread. Codes 888 and 889 store currentStatus and
 * editingZoneId, and the is*State predicates built on those two fields gate every button and
 * select each branch of updateStatus. Zone editing moves state through clearZoneEntity, the radio
 * controls, the mark_size overlay and saveClearZone, with controlsLocked marking that the editing
 * panel is open.
 */
package com.jalrorel.mvp.ui.activity

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.mqtt2.CommandEncoder
import app.mqtt2.MqttSocketManager
import app.device.DeviceManager
import app.device.DevicePathStore
import app.contract.DeviceMapOverlayView
import app.core.event.DeviceInfoUpdateEvent
import app.di.component.DeviceSweepComponent
import app.res.ResourceIds
import app.ui.dialog.BackDialog
import app.ui.dialog.ConfirmCancelDialog
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.CountDownDialog
import app.ui.dialog.MapSelectFragment
import app.ui.dialog.MapSwitchFragment
import app.ui.dialog.MessageDialog
import app.ui.dialog.ModeSelectPopup
import app.ui.dialog.ModeSelectWidePopup
import app.ui.dialog.ProcessDialog
import app.util.AppTextUtils
import app.util.UiHelper
import cn.pelnovik.veniimqtt.config.DeviceConfig
import cn.pelnovik.veniimqtt.entity.ClearZoneEntity
import cn.pelnovik.veniimqtt.entity.DeviceOffLineEvent
import cn.pelnovik.veniimqtt.entity.DeviceOnLineEvent
import cn.pelnovik.veniimqtt.entity.MapEntity
import cn.pelnovik.veniimqtt.entity.NetOffLineEvent
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.c_2
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.db.table.Device
import com.jalrorel.db.table.DevicePath
import com.jalrorel.di.module.ActivityModule
import com.jalrorel.mvp.model.entity.ClearZonePosition
import com.jalrorel.mvp.model.entity.DeviceCmdResponse
import com.jalrorel.mvp.model.entity.DeviceMap
import com.jalrorel.mvp.model.entity.DevicePosition
import com.jalrorel.mvp.model.entity.MapCleanZoneEntity
import com.jalrorel.mvp.model.entity.OTAVersionEntity
import com.jalrorel.mvp.model.entity.PathStartPos
import com.jalrorel.mvp.model.entity.PetShitPosition
import com.jalrorel.mvp.presenter.DeviceSweepPresenter
import com.jalrorel.mvp.ui.widget.LoadImageView
import com.jalrorel.mvp.ui.widget.MarkSizeView
import com.jalrorel.mvp.ui.widget.RobotDevicePositionSufaceView
import com.jalrorel.mvp.ui.widget.RobotMapSufaceView
import kotlinx.android.synthetic.main.activity_device_sweep_layout.*
import app.mqtt.LogListener
import app.mqtt.MessageListener
import app.device.util.DeviceUtils
import app.device.util.ThreadPools
import app.log.Logger
import app.state.ConnectStatus
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import kotlin.properties.Delegates

class DeviceSweepDraletroActivity : BaseActivity<DeviceSweepPresenter>(), DeviceMapOverlayView, MessageListener {

    /**
     * Last map received by onMapMessage. resetSweepView reads its area list to decide whether the
     * open_zone toggle is offered.
     */
    private var mapEntity: MapEntity? = null
    /** 上次上报的设备位置 */
    private var devicePosition: DevicePosition? = null
    /**
     * Assigned only in loadDevice, which initData runs first. Nearly every handler reads its mac,
     * so any path that runs before initData would throw on this lateinit.
     */
    private lateinit var mDeviceInfo: Device
    /**
     * Flash on the battery icon started by onMapCleared. Null means no flash is running, so a
     * second report does not stack another animation. stopBatteryAnimation stops it and clears it.
     */
    private var batteryAnimation: YoYo.YoYoString? = null
    /**
     * Flash on the dust layout, owned by updateDustState. It is non-null only while the dust
     * warning is shown.
     */
    private var devicePulseAnimation: YoYo.YoYoString? = null
    /**
     * Flash on the water layout, owned by updateWaterState under the same null-when-hidden rule as
     * the dust flash.
     */
    private var waterAnimation: YoYo.YoYoString? = null
    /**
     * Built by initSyncErrorDialog during initData. showSyncErrorDialog, reached from updateStatus
     * for statuses 0, 9 and 10, needs it to exist first.
     */
    private lateinit var mSyncErrorWaitDialog: CountDownDialog
    // 标记控制是否锁定
    private var controlsLocked = false
    // 是否处于定点清扫模式
    private var isLocationSweep = false
    /**
     * Back-button dialog used for the offline tip and for status 7. Its back action dismisses it
     * and finishes the activity, so showing it leaves the user only the choice to leave.
     */
    private lateinit var mProcessDialog: BackDialog
    /**
     * Shown with the load_map text in onResume. onMapMessage treats "still showing" as "this is
     * the first map since resume" and only then draws the stored path and starts the path
     * download.
     */
    private lateinit var mMapLoadDialog: ProcessDialog
    // 当前选择的区域id
    private var nowSelectClearZoneId = 0
    // 标记是否等着获取线路id
    private var onStartGetPathId = false
    /**
     * Holds the long read from the extra_device_id extra, which is the key passed to
     * DeviceManager.getDeviceById. Reading it before loadDevice assigns it throws, because of
     * Delegates.notNull.
     */
    private var sweepTime: Long by Delegates.notNull()

    // 清扫模式
    private var cleanMode = 1
    // 清扫等级
    private var cleanLevel = 1
    // 当前地图区域的数据
    private var clearZoneEntity = ClearZoneEntity()
    // 机器人当前状态
    /**
     * Stays -1 until the first primary status arrives; editingZoneId likewise.
     */
    private var currentStatus = -1
    /**
     * Secondary status from code 889. isSessionIdle compares it with 1, isConnectedState with 2
     * and isMapReady with 3.
     */
    private var editingZoneId = -1

    /**
     * Request code for the zone selection screen. onActivityResult accepts a result only when the
     * incoming code equals this value.
     */
    private val requestCode = 0
    /**
     * Created with this activity during construction, on the main thread. onResume starts its
     * message-2 loop and onPause removes pending message 2, which is the only thing that ends the
     * loop.
     */
    private var handler: Handler = SweepHandler(this)

    private var cleanPending: Boolean = false
    private var selectedIndex: Int = -1
    private var pendingCount = 0
    private var isDownloading = false

    /**
     * Only control_maps_btn calls this. It asks the presenter to load the maps stored for this
     * device's mac.
     */
    private fun requestDeviceMaps() {
        this.presenter?.loadDeviceMaps(mDeviceInfo.mac)
    }

    /**
     * The branch depends on both status fields. With editingZoneId 3 and currentStatus 3, or when
     * the map-ready/starting case does not hold, a tapped point starts an appoint sweep. With
     * editingZoneId 3 and currentStatus 2, a stop prompt appears instead. Example: editingZoneId 3
     * with currentStatus 2 shows the dialog, while editingZoneId 2 with currentStatus 2 goes
     * straight to the point check.
     */
    private fun handleSweepAction() {
        // 如果地图初始化成功, 并且机器人在清扫
        if (isMapReady() && isSweepingState()) {
            // 获取指定点，判断指定点是不是有效
            var appointPosition = control_map_map_view.appointPosition
            // Integer.MAX_VALUE in either coordinate means no point has been picked on the map. A
            // sweep starts only when both coordinates differ from it.
            if (appointPosition.x != Integer.MAX_VALUE.toFloat() && appointPosition.y != Integer.MAX_VALUE.toFloat()) {
                // The sweep uses nowSelectClearZoneId, the mapId of the last received map,
                // together with the current cleanLevel and cleanMode from the two mode popups.
                control_map_map_view.startAppointSweep(
                    mDeviceInfo,
                    nowSelectClearZoneId,
                    cleanLevel,
                    cleanMode
                )
            } else {
                // 如果指定点无效
                c_2.b(getString(R.string.click_map_location))
                // Resets the loading button started by the tap. The label reads clean_continue
                // only when the map is ready and the robot sweeps. Example: editingZoneId 3 and
                // currentStatus 3 give true and "continue"; any other pair gives "clean".
                setChargingState(isMapReady() && isSweepingState())
            }
        } else if (isMapReady() && isStartingState()) {
            // 如果处于启动状态则弹出一个停止清扫的提示
            var dialog = MessageDialog(this);
            // The dialog is shown before its texts and listener are set, so its views exist when
            // the setters run.
            dialog.show()
            dialog.setSubTitleText(getString(R.string.stop_clean_title))
            dialog.setCancelText(getString(R.string.text_continue))
            dialog.setConfirmText(getString(R.string.text_stop))
            dialog.setListener(object : MessageDialog.MessageListener {
                override fun onConfirm() {
                    // The spread operator passes the one-element array as the varargs list of
                    // sendCommand.
                    presenter?.sendCommand(*intArrayOf(1060))
                }

                override fun onCancel() {
                    // Continuing undoes the loading state the tap put on the location button and
                    // shows the pause icon and label again.
                    showLocationSweepRunning()
                }
            })
        } else {
            // 直接开始
            // 获取指定点，判断指定点是不是有效
            var appointPosition = control_map_map_view.appointPosition
            // Same point check as the sweeping branch, reached when the map is not ready or the
            // robot is neither sweeping nor starting.
            if (appointPosition.x != Integer.MAX_VALUE.toFloat() && appointPosition.y != Integer.MAX_VALUE.toFloat()) {
                control_map_map_view.startAppointSweep(
                    mDeviceInfo,
                    nowSelectClearZoneId,
                    cleanLevel,
                    cleanMode
                )
                // Once the sweep request is made, the hint returns to asking for a map location,
                // ready for the next point.
                location_sweep_text_hint_tv.text = getString(R.string.click_map_location)
            } else {
                // 如果指定点无效
                c_2.b(getString(R.string.click_map_location))
                setChargingState(isMapReady() && isSweepingState())
            }
        }
    }

    /**
     * Start control unselected, "continue" label and the last_clean captions. updateStatus applies
     * it when attachState is 1 and status is not 2, and for status 18 in an idle session.
     */
    private fun applyContinueState() {
        control_start_sweep.isSelected = false
        start_sweep_text.text = getString(R.string.clean_continue)
        start_sweep_image.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.control_btn_region_start))
        second_func_sweep_area_label.text = getString(R.string.last_clean_area)
        second_func_sweep_time_label.text = getString(R.string.last_clean_time)
    }

    /**
     * The only selected look of the start control, with live clean_area and clean_time captions.
     * updateStatus uses it only for attachState 1 with status 2.
     */
    private fun applyPauseState() {
        control_start_sweep.isSelected = true
        start_sweep_text.text = getString(R.string.clean_pause)
        start_sweep_image.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.control_btn_region_stop))
        second_func_sweep_area_label.text = getString(R.string.clean_area)
        second_func_sweep_time_label.text = getString(R.string.clean_time)
    }

    /**
     * Same as the continue look except for the add-region label. resetControlSelection applies it
     * at the start of every updateStatus, so it is the default before any status-specific look.
     */
    private fun applyAddRegionState() {
        control_start_sweep.isSelected = false
        start_sweep_text.text = getString(R.string.control_add_region_text)
        start_sweep_image.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.control_btn_region_start))
        second_func_sweep_area_label.text = getString(R.string.last_clean_area)
        second_func_sweep_time_label.text = getString(R.string.last_clean_time)
    }

    /**
     * Runs on a pool thread because the loop below blocks the thread until the connection is up.
     */
    private fun subscribeDeviceTopic() {
        // 订阅主题, 连接后查询版本
        ThreadPools.getExecutor().execute(object : Runnable {
            override fun run() {
                // The topic is subscribed before connectMqttDefault, which connects to the broker
                // when it is not connected yet, and command 50 is sent only after both.
                MqttSocketManager.subscribe("/DRALETRO/" + mDeviceInfo.deviceType + "/" + mDeviceInfo.mac + "/GET")
                MqttSocketManager.connectMqttDefault(mDeviceInfo.mac)
                // Polls once a second with no time limit. The thread stays here until
                // isMqttConnected reports true.
                while (!MqttSocketManager.isMqttConnected()) {
                    Thread.sleep(1000)
                }
                // The answer arrives as onCommand code 50, which stores the version and shows or
                // hides the maps button.
                this@DeviceSweepDraletroActivity.presenter?.sendCommand(*intArrayOf(50))
            }
        })
    }

    /**
     * Leaves zone editing and returns to the default screen. open_zone is offered only when the
     * last map has an area with mode "default" and an id below 101. Example: areas with ids 5 and
     * 120, both "default", show it because of 5; a map whose only default area is 120 hides it.
     */
    private fun resetSweepView() {
        if (mapEntity != null && mapEntity?.area != null) {
            var hasClearZone = false
            for (area in mapEntity?.area!!) {
                // 判断清扫区域里面是否有定点区域
                if ("default" == area.mode && area.id < 101) {
                    hasClearZone = true
                    break
                }
            }
            open_zone.visibility = if (hasClearZone) View.VISIBLE else View.GONE
        } else {
            open_zone.visibility = View.GONE
        }
        // Editing on the map view is turned off and cancelled before the map is cleared and
        // redrawn, so no edit handles stay on screen.
        control_map_map_view.setCanEditeZone(false)
        control_map_map_view.cancelEditing()
        control_map_map_view.setMap(null, 0)
        control_map_map_view.requestRedraw()
        regin_text_hint_layout.visibility = View.GONE

        // 隐藏功能布局
        setFunctionLayoutsVisible(false)
        mark_size.isEnabled = false
        // Unlocking lets second_area_layout open the editor again and lets onMapMessage update
        // open_zone visibility once more.
        controlsLocked = false
        mark_size.reset()
        // The refresh re-runs updateStatus, which enables the start, wash and charge controls that
        // entering the editor disabled.
        refreshDeviceStatus()
    }

    /**
     * Each of these three helpers dismisses its dialog only while it is showing, so callers need
     * no check of their own.
     */
    private fun dismissMapLoadDialog() {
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

    /**
     * Draws the stored path. Each stored entry needs at least two values, and index 1 becomes the
     * first coordinate, so entries are read swapped. Example: [120, 45] becomes
     * DevicePosition(45.0, 120.0). Null or shorter entries are skipped. When nothing is stored,
     * the map view is not touched.
     */
    private fun showDevicePath() {
        val pathInfo = DevicePathStore.load()
        val devicePositions = ArrayList<DevicePosition>()
        if (pathInfo != null && pathInfo.posArray != null && !pathInfo.posArray.isEmpty()) {
            for (longs in pathInfo.posArray) {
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

    /**
     * Confirming leaves appoint mode: point picking is turned off, cleanPending is cleared, the
     * location layout is hidden and the status is redrawn. Cancel leaves everything as it is.
     */
    private fun showQuitDialog() {
        val dialog = MessageDialog(this)
        dialog.show()
        dialog.setSubTitleText(getString(R.string.quit_clean_title))
        dialog.setCancelText(getString(R.string.text_continue))
        dialog.setConfirmText(getString(R.string.text_exit))
        dialog.setListener(object : MessageDialog.MessageListener {
            override fun onConfirm() {
                control_map_map_view.setAppointEnabled(false)
                cleanPending = false
                setLocationSweepMode(false)
                refreshDeviceStatus()
            }

            override fun onCancel() {

            }
        })
    }

    /**
     * Confirming returns the screen to its default layout through resetSweepView. Cancel does
     * nothing.
     */
    private fun showExitDialog() {
        val dialog = MessageDialog(this)
        dialog.show()
        dialog.setSubTitleText(getString(R.string.quit_clean_title))
        dialog.setCancelText(getString(R.string.text_continue))
        dialog.setConfirmText(getString(R.string.text_exit))
        dialog.setListener(object : MessageDialog.MessageListener {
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
        // Shows the totals stored on the Device record. onCommand codes 1422 and 1423 later
        // overwrite the same two views with live values.
        val currentDevice = mDeviceInfo
        second_func_sweep_time.text = getString(R.string.item_sweep_area_area, currentDevice.sweepTime)
        second_func_sweep_area.text = getString(R.string.item_sweep_area_number, currentDevice.sweepArea)
    }

    /**
     * Asks the device for path points starting at the stored startPos, but only when the stored
     * path belongs to the map currently shown. Otherwise it starts at 0. Example: stored pathID 7
     * with startPos 300 and map path 7 asks from 300; if the map path is 8, it asks from 0.
     */
    private fun sendPathStart() {
        val localPath: DevicePath? = DevicePathStore.load()
        var pathStart = 0
        if (localPath != null && localPath.pathID == control_map_map_view.mapPathId) {
            pathStart = localPath.startPos
        }
        val pathStartPos = PathStartPos(pathStart)
        presenter?.sendCommandWithContent(1599, pathStartPos)
    }

    /**
     * Clears the selected state of all three main controls. updateStatus calls it first, and the
     * offline events call it, so any selection has to be set again by the current status.
     */
    private fun resetControlSelection() {
        control_wash.isSelected = false
        control_start_sweep.isSelected = false
        control_charge.isSelected = false
        applyAddRegionState()
    }

    /**
     * Start sweep, when the other two images are not in load state 0: in an idle session
     * (editingZoneId 1), status 2 sends 1060, status 18 asks first, and any other status sends
     * 1070. Outside an idle session the tap sends 1020. Example: editingZoneId 1 with
     * currentStatus 2 sends 1060; editingZoneId 2 sends 1020 whatever the status is.
     */
    private fun initControlClickListeners() {
        // Each control reacts only while the images of the other two controls are not in load state 0
        findViewById<RelativeLayout>(ResourceIds.control_start_sweep).setOnClickListener {
            // A load state of 0 on another control's image blocks this control, so two commands
            // cannot be started from the three controls at once.
            if (findViewById<LoadImageView>(ResourceIds.start_wash_image).loadState != 0
                && findViewById<LoadImageView>(ResourceIds.start_charge_image).loadState != 0
            ) {
                if (isSessionIdle()) {
                    if (isStartingState()) {
                        // The command goes out from onLoadStart, once the image has entered its
                        // loading state. updateStatus resets that image when the next status
                        // arrives.
                        findViewById<LoadImageView>(ResourceIds.start_sweep_image)
                            .startLoading(object : LoadImageView.OnLoadStartListener {
                                override fun onLoadStart() {
                                    presenter?.sendCommand(*intArrayOf(1060))
                                }
                            })
                    } else if (isErrorState()) {
                        // In this dialog the confirm button reads "continue" and sends 1070, while
                        // the cancel button reads "restart" and sends 1020.
                        val confirmDialog = ConfirmCancelDialog(this@DeviceSweepDraletroActivity).apply {
                            show()
                            this.setSubTitleText(getString(R.string.DORMANCY_WORKING))
                            this.setCancelText(getString(R.string.restart))
                            this.setConfirmText(getString(R.string.text_continue))
                        }
                        confirmDialog.setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
                            override fun onConfirm() {
                                findViewById<LoadImageView>(ResourceIds.start_sweep_image)
                                    .startLoading(object : LoadImageView.OnLoadStartListener {
                                        override fun onLoadStart() {
                                            presenter?.sendCommand(*intArrayOf(1070))
                                        }
                                    })

                            }

                            override fun onCancel() {
                                findViewById<LoadImageView>(ResourceIds.start_sweep_image)
                                    .startLoading(object : LoadImageView.OnLoadStartListener {
                                        override fun onLoadStart() {
                                            presenter?.sendCommand(*intArrayOf(1020))
                                        }
                                    })
                            }
                        })
                    } else {
                        findViewById<LoadImageView>(ResourceIds.start_sweep_image)
                            .startLoading(object : LoadImageView.OnLoadStartListener {
                                override fun onLoadStart() {
                                    presenter?.sendCommand(*intArrayOf(1070))
                                }
                            })
                    }
                } else {
                    findViewById<LoadImageView>(ResourceIds.start_sweep_image)
                        .startLoading(object : LoadImageView.OnLoadStartListener {
                            override fun onLoadStart() {
                                presenter?.sendCommand(*intArrayOf(1020))
                            }
                        })
                }
            }
        }

        // Ignored while isBusy, that is for currentStatus 4 or 5. On confirm, a charging robot
        // (status 11 or 12) gets 1060 at once without the loading animation; in any other status
        // the wash image loads and 1410 is sent.
        findViewById<RelativeLayout>(ResourceIds.control_wash).setOnClickListener {
            if (!isBusy)
                if (findViewById<LoadImageView>(ResourceIds.start_sweep_image).loadState != 0
                    && findViewById<LoadImageView>(ResourceIds.start_charge_image).loadState != 0
                ) {
                    ConfirmCancelDialog(this@DeviceSweepDraletroActivity).apply {
                        show()
                        this.setSubTitleText(getString(R.string.wash_click_check))
                    }.setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
                        override fun onConfirm() {
                            if (isChargingState()) {
                                presenter?.sendCommand(*intArrayOf(1060))
                            } else {
                                findViewById<LoadImageView>(ResourceIds.start_wash_image)
                                    .startLoading(object : LoadImageView.OnLoadStartListener {
                                        override fun onLoadStart() {
                                            presenter?.sendCommand(*intArrayOf(1410))
                                        }
                                    })
                            }
                        }

                        override fun onCancel() {

                        }
                    })
                }
        }

        // On confirm, a ready map (editingZoneId 3) sends 1060 at once. Otherwise the charge image
        // loads and 1050 is sent.
        findViewById<RelativeLayout>(ResourceIds.control_charge).setOnClickListener {
            if (!isBusy)
                if (findViewById<LoadImageView>(ResourceIds.start_wash_image).loadState != 0
                    && findViewById<LoadImageView>(ResourceIds.start_sweep_image).loadState != 0) {
                    ConfirmCancelDialog(this@DeviceSweepDraletroActivity).apply {
                        show()
                        // The subtitle reflects isChargingState() at the moment the dialog opens, not
                        // when it is confirmed.
                        this.setSubTitleText(if (isChargingState()) {
                            getString(R.string.charge_check)
                        } else {
                            getString(R.string.chare_click_check)
                        })
                    }.setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
                        override fun onConfirm() {
                            if (isMapReady()) {
                                presenter?.sendCommand(*intArrayOf(1060))
                            } else {
                                findViewById<LoadImageView>(ResourceIds.start_charge_image)
                                    .startLoading(object : LoadImageView.OnLoadStartListener {
                                        override fun onLoadStart() {
                                            presenter?.sendCommand(*intArrayOf(1050))
                                        }
                                    })
                            }
                        }

                        override fun onCancel() {

                        }
                    })
                }
        }
    }

    private fun loadDevice() {
        // A missing extra yields 0L, which is then passed to getDeviceById as the device key.
        sweepTime = intent.getLongExtra("extra_device_id", 0L)
        // mDeviceInfo is lateinit, so this method must run before anything reads it; it is
        // assigned before updateSweepStats() and setDeviceInfo() use it.
        mDeviceInfo = (DeviceManager.getDeviceById(sweepTime))
        // The status line reads load_map until the first updateStatus replaces it.
        findViewById<TextView>(ResourceIds.control_device_status).text = getString(R.string.load_map)
        updateSweepStats()
        // The presenter gets the device record before any command is sent. The earliest send in
        // this flow comes later, from onResume.
        presenter?.setDeviceInfo(mDeviceInfo)
    }

    /**
     * Auto-dismiss is off, so the countdown dialog stays open until the user cancels it or taps
     * outside. Later calls to showSyncErrorDialog only replace its title.
     */
    private fun initSyncErrorDialog() {
        mSyncErrorWaitDialog = CountDownDialog(this)
        mSyncErrorWaitDialog.setAutoDismiss(false)
        // Cancelling the countdown dialog hands control to dismissSyncErrorDialog().
        mSyncErrorWaitDialog.setListener(object : CountDownDialog.CancelListener {
            override fun onCancel() {
                dismissSyncErrorDialog()
            }
        })
        mSyncErrorWaitDialog.setCanceledOnTouchOutside(true)
    }

    /**
     * Only registers listeners. None of these helpers sends a command on its own, and
     * bindZoneAndSweepControls also hides open_zone until a map arrives.
     */
    private fun bindClickListeners() {



        initControlClickListeners()

        bindZoneAndSweepControls()

        regionSetControl()


        subfunction()

        binData()

    }

    /**
     * The strength popup lists four entries, and entry index i stands for mode i+1. Example: the
     * second entry gives i = 1 and mode 2. Picking the current mode only redraws; any other pick
     * stores it in cleanMode and sends 1300 with the mode. Taps are ignored while the strength
     * image is loading.
     */
    private fun binData(){
        second_strength_mode_layout.setOnClickListener {
            val strengthImage = second_func_strength_mode_image

            if (strengthImage.isLoading()) {
                return@setOnClickListener
            }

            val devices: MutableList<DeviceMap> = ArrayList()
            for (i in 1..4) {
                val device = DeviceMap()
                when (i) {
                    1 -> run {
                        device.maps_id = R.mipmap.sweep_strength_1_icon
                        device.maps_name = getString(R.string.clean_strength_type1)
                    }
                    2 -> run {
                        device.maps_id = R.mipmap.sweep_strength_2_icon
                        device.maps_name = getString(R.string.clean_strength_type2)
                    }
                    3 -> run {
                        device.maps_id = R.mipmap.sweep_strength_3_icon
                        device.maps_name = getString(R.string.clean_strength_type3)
                    }
                    4 -> run {
                        device.maps_id = R.mipmap.sweep_strength_4_icon
                        device.maps_name = getString(R.string.clean_strength_type4)
                    }
                }
                devices.add(device)
            }
            val popup = ModeSelectWidePopup(this@DeviceSweepDraletroActivity, devices)
            popup.setListener(object : ModeSelectWidePopup.OnDeviceSelectListener {
                override fun onDeviceSelected(i: Int) {
                    popup.dismiss()


                    strengthImage.startLoading(object : LoadImageView.OnLoadStartListener {
                        override fun onLoadStart() {

                            // With isClick true, updateStrengthMode leaves the image loading. Only
                            // the non-click path, which onCommand 1300 takes, resets it.
                            if (cleanMode == i+1) {
                                updateStrengthMode(cleanMode, false)
                            } else {
                                cleanMode = i+1
                                updateStrengthMode(cleanMode, true)
                            }
                        }
                    })

                }
            })
            popup.showAtAnchor(second_mop_layout)
        }
    }

    /**
     * The mop popup lists three entries, and the index maps to a cleanLevel: 0 gives 3, 1 gives 1,
     * 2 gives 2, and any other index gives 3. Example: the first entry, with the clear_mop icon,
     * selects level 3. Each branch redraws when the level is unchanged, and otherwise stores the
     * level and sends 1310.
     */
    private fun subfunction(){

        second_mop_layout.setOnClickListener {

            val strengthImage = second_func_mop_image

            if (strengthImage.isLoading()) {
                return@setOnClickListener
            }

            val devices: MutableList<DeviceMap> = ArrayList()
            for (i in 1..3) {
                val device = DeviceMap()
                when (i) {
                    1 -> run {
                        device.maps_id = R.mipmap.clear_mop_icon
                        device.maps_name = getString(R.string.clean_type3)
                    }
                    2 -> run {
                        device.maps_id = R.mipmap.only_mop_icon
                        device.maps_name = getString(R.string.clean_type1)
                    }
                    3 -> run {
                        device.maps_id = R.mipmap.only_clear_icon
                        device.maps_name = getString(R.string.clean_type2)
                    }
                }
                devices.add(device)
            }
            val popup = ModeSelectPopup(this@DeviceSweepDraletroActivity, devices)
            popup.setListener(object : ModeSelectPopup.OnDeviceSelectListener {
                override fun onDeviceSelected(i: Int) {
                    popup.dismiss()
                    when (i) {
                        0 -> {
                            var cleanType = 3
                            strengthImage.startLoading(object : LoadImageView.OnLoadStartListener {
                                override fun onLoadStart() {
                                    if (cleanLevel == cleanType) {
                                        updateMopMode(cleanLevel, false)
                                    } else {
                                        cleanLevel = cleanType
                                        updateMopMode(cleanLevel, true)
                                    }
                                }
                            })
                        }
                        1 -> {
                            var cleanType = 1

                            strengthImage.startLoading(object : LoadImageView.OnLoadStartListener {
                                override fun onLoadStart() {
                                    if (cleanLevel == cleanType) {
                                        updateMopMode(cleanLevel, false)
                                    } else {
                                        cleanLevel = cleanType
                                        updateMopMode(cleanLevel, true)
                                    }
                                }
                            })
                        }
                        2 -> {
                            var cleanType = 2
                            strengthImage.startLoading(object : LoadImageView.OnLoadStartListener {
                                override fun onLoadStart() {
                                    if (cleanLevel == cleanType) {
                                        updateMopMode(cleanLevel, false)
                                    } else {
                                        cleanLevel = cleanType
                                        updateMopMode(cleanLevel, true)
                                    }
                                }
                            })
                        }
                        else -> {
                            var cleanType = 3
                            strengthImage.startLoading(object : LoadImageView.OnLoadStartListener {
                                override fun onLoadStart() {
                                    if (cleanLevel == cleanType) {
                                        updateMopMode(cleanLevel, false)
                                    } else {
                                        cleanLevel = cleanType
                                        updateMopMode(cleanLevel, true)
                                    }
                                }
                            })
                        }
                    }
                }
            })
            popup.showAtAnchor(second_mop_layout)
        }
    }

    /**
     * Wires the location-sweep and region-editing entry points. Both entries need a loaded map and
     * show a load_map toast without one.
     */
    private fun setupMapNavigation() {
        second_local_layout.setOnClickListener {
            if (control_map_map_view.hasMap()) {
                // Ignored while the location layout is already open, since isLocationSweep is set
                // by setLocationSweepMode.
                if (!isLocationSweep) {
                    startSweep()
                }
            } else {
                ToastUtils.b(getString(R.string.load_map))
            }
        }
        control_location_sweep_exit.setOnClickListener {
            // The dialog opens in the animation's onStart callback, at the start of the 500 ms
            // animation rather than after it.
            YoYo.with(Techniques.Landing)
                .duration(500)
                .onStart(object : YoYo.AnimatorCallback {
                    override fun call(animator: Animator) {
                        showQuitDialog()
                    }
                }).playOn(start_location_sweep_exit_image)

        }
        add_location_sweep_control_start.setOnClickListener {
            start_location_sweep_image.startLoading(object : LoadImageView.OnLoadStartListener {
                override fun onLoadStart() {
                    handleSweepAction()
                }
            })
        }
        // At most ten zones with an id above 110 may exist. Example: with ten such zones the tap
        // only shows the max_areas toast and leaves the editor closed.
        creat_new_regin.setOnClickListener {
            var count = 0
            for (i in  control_map_map_view.clearZoneRect){
                if (i.id > 110){
                    count++
                }
            }
            if (count >= 10){
                ToastUtils.b(getString(R.string.max_areas))
                return@setOnClickListener
            }
            // The new empty zone must become clearZoneEntity before restoreControlStates.
            // onRegionChanged later copies cleanType and workNoisy from it.
            clearZoneEntity = ClearZoneEntity()
            restoreControlStates()

            // Opens the zone card. The overlay then shows its default rectangle with id 0, and
            // saveClearZone later treats id 0 as a new zone.
            setRegionPanel(true)

            mark_size.isEnabled = true
            mark_size.showRegion(RectF(mark_size.defaultZone), 0)
        }

        cancle_zone.setOnClickListener {

            setRegionPanel(false )

            // An id above 0 means an existing zone was picked through onZoneClick. Cancelling
            // removes that zone from the map view and clears the edited id.
            if (clearZoneEntity.id > 0){
                control_map_map_view.removeZone(clearZoneEntity.id)
                control_map_map_view.setEditeId(0)
                control_map_map_view.requestRedraw()
            }

            mark_size.reset()
            mark_size.isEnabled = false
        }
        control_region_exit.setOnClickListener {
            YoYo.with(Techniques.Landing)
                .duration(500)
                .onStart(object : YoYo.AnimatorCallback {
                    override fun call(animator: Animator) {
                        showExitDialog()
                    }
                }).playOn(start_region_exit_image)
        }

        // Opens zone editing only while the panel is not already locked and a map is present.
        second_area_layout.setOnClickListener {
            if (control_map_map_view.hasMap()) {
                if (!controlsLocked) {
                    onMapLoaded()

                }
            } else {
                ToastUtils.b(getString(R.string.load_map))
            }
        }

    }

    private fun bindZoneAndSweepControls() {
        control_back_btn.setOnClickListener { onBackPressed() }
        // Connected (editingZoneId 2) and starting (status 2): asks before sending 1060. Connected
        // otherwise: sweeps the zones at once. Not connected: goes through updateSweepLevel. The
        // count is 1 when the first count box is checked and 2 otherwise. Example: editingZoneId 2
        // with status 3 and box 1 checked calls sweepZones with 1 and isAll true.
        add_region_control_start.setOnClickListener {

            start_region_image.startLoading(object : LoadImageView.OnLoadStartListener {
                override fun onLoadStart() {
                    if (isConnectedState()) {
                        if (isStartingState()) {
                            val dialog_ = MessageDialog(this@DeviceSweepDraletroActivity)
                            dialog_.show()
                            val title = getString(R.string.stop_clean_title)
                            dialog_.setSubTitleText(title)
                            val ctinue = getString(R.string.text_continue)
                            dialog_.setCancelText(ctinue)
                            val stop = getString(R.string.text_stop)
                            dialog_.setConfirmText(stop)
                            dialog_.setListener(object : MessageDialog.MessageListener {
                                override fun onConfirm() {
                                    presenter?.sendCommand(*intArrayOf(1060))
                                }

                                override fun onCancel() {
                                    showRegionSweepRunning()
                                }
                            })
                        } else {
                            val radio1: CheckBox = regin_count_radio_group_1
                            val region_num = if (radio1.isChecked) 1 else 2
                            control_map_map_view.sweepZones(mDeviceInfo, nowSelectClearZoneId, region_num, true)
                            control_map_map_view.cancelEditing()
                        }
                    } else {
                        val radio1: CheckBox = regin_count_radio_group_1
                        val region_num = if (radio1.isChecked) 1 else 2
                        updateSweepLevel(region_num, false)
                    }
                }
            })

        }
        // The chosen zones come back through onActivityResult under the requestCode field.
        select_regin.setOnClickListener {
            val intent = Intent(this, ZoneSelectNoAllDraletroActivity::class.java)
            intent.putExtra("extra_device_id", mDeviceInfo.id)
            startActivityForResult(intent, requestCode)
        }
        control_settings_btn.setOnClickListener {
            val intent = Intent(this@DeviceSweepDraletroActivity, CustomSettingsDraletroActivity::class.java)
            intent.putExtra("extra_device_id", mDeviceInfo.id)
            startActivity(intent)
        }

        // Command 1602 is sent when the button's 500 ms animation starts.
        control_map_location_btn.setOnClickListener {
            YoYo.with(Techniques.Landing)
                .duration(500)
                .onStart(object : YoYo.AnimatorCallback {
                    override fun call(animator: Animator) {
                        presenter?.sendCommand(*intArrayOf(1602))
                    }
                }).playOn(control_map_location_btn)
        }

        open_zone.visibility = View.GONE
        // The toggle shows or hides the zones on the map and switches its label between zone_gone
        // and zone_visibility.
        open_zone.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            open_zone.setText(if (isChecked) getString(R.string.zone_gone) else getString(R.string.zone_visibility))
            control_map_map_view.setShowZones(isChecked)
            control_map_map_view.requestRedraw()
        }
        setupRadioListeners()
        control_maps_btn.setOnClickListener { // 地图列表操作
            requestDeviceMaps()

        }
        setupMapNavigation()
    }

    private fun regionSetControl() {
        // The overlay passes raw canvas touches to the map view and first turns zone editing on,
        // so drags on the overlay reach the map.
        mark_size.setmOnClickListener( object :   MarkSizeView.OnRegionListener{
            override fun onCanvasTouch(event: MotionEvent?) {
                control_map_map_view.setCanEditeZone(true)
                control_map_map_view.onTouchEvent(event)
            }

            // The rectangle is turned into map positions, and the four vertices are stored
            // clockwise from leftTop. The local entity hides the field of the same name. Only
            // cleanType and workNoisy, as set by the radio controls, are copied from the field; id
            // and tag come from the overlay.
            override fun onRegionChanged(rect: Rect?, id: Int, tag: String) {
                setRegionPanel(false)

                var clearZonePosition = control_map_map_view.rectToPosition(rect)

                var  clearZoneEntity = ClearZoneEntity()
                clearZoneEntity.vertexs =  listOf(clearZonePosition.leftTop,clearZonePosition.rightTop,clearZonePosition.rightBottom ,clearZonePosition.leftBottom )

                clearZoneEntity.cleanType = this@DeviceSweepDraletroActivity.clearZoneEntity.cleanType
                clearZoneEntity.workNoisy = this@DeviceSweepDraletroActivity.clearZoneEntity.workNoisy
                clearZoneEntity.id = id
                clearZoneEntity.tag = tag
                saveClearZone(clearZoneEntity)
            }

            // Any action value closes the editor without saving and clears the edited zone on the
            // map.
            override fun onRegionAction(action: Int) {
                setRegionPanel(false)

                mark_size.reset()
                mark_size.isEnabled = false

                control_map_map_view.setEditeId(0)
                control_map_map_view.requestRedraw()
            }
        })
    }



    /**
     * Any isDeviceWork other than 1 opens a dialog that can only be confirmed, and confirming
     * closes this screen.
     */
    private fun checkDeviceIdle() {
        if (mDeviceInfo.isDeviceWork != 1) {
            showLockByLocationDialog()
        }
    }

    /**
     * Mirrors the map view's scale, translation and reported position onto the position overlay,
     * so the robot marker follows pans and zooms.
     */
    private fun setupMapTouchListener() {
        (control_map_map_view as RobotMapSufaceView).setTouchEventListener(
            object : RobotDevicePositionSufaceView.PositionCallback {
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

        // The four strength boxes act as one radio group. Checking a box unchecks the other three
        // and sets workNoisy to auto, strong, max or quiet. Unchecking a box leaves workNoisy
        // unchanged.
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

        // The chosen mode button sets cleanType, and any button other than the second or third
        // gives sweepMop. mopOnly dims and disables all four strength boxes.
        regin_mode_radio_group.setOnCheckedChangeListener { group, _ ->
            val radioButton = findViewById<RadioButton>(group.checkedRadioButtonId)
            clearZoneEntity.cleanType = when (radioButton) {
                regin_mode_radio_group_2 -> "sweepOnly"
                regin_mode_radio_group_3 -> "mopOnly"
                else -> "sweepMop"
            }
            setViewEnabled(
                regin_strength_radio_group_1,
                "mopOnly" != clearZoneEntity.cleanType
            )
            setViewEnabled(
                regin_strength_radio_group_2,
                "mopOnly" != clearZoneEntity.cleanType
            )
            setViewEnabled(
                regin_strength_radio_group_3,
                "mopOnly" != clearZoneEntity.cleanType
            )
            setViewEnabled(
                regin_strength_radio_group_4,
                "mopOnly" != clearZoneEntity.cleanType
            )
        }

        // A count box stays checked only when a zone with an id above 110 exists; otherwise it
        // unchecks itself at once. Example: zones 3 and 111 give one valid zone. Box 1 checked
        // makes box 2 uncheck, whose listener disables start, then this listener enables start
        // again, so start ends up enabled.
        regin_count_radio_group_1.setOnCheckedChangeListener { _, isChecked ->
            setRegionMode(false)
            if (isChecked) {
                val zones = control_map_map_view.getClearZoneRect()
                val validCount = zones.count { it.id > 110 }
                if (validCount > 0) {
                    regin_count_radio_group_2.isChecked = false
                    setRegionMode(true)
                } else {
                    regin_count_radio_group_1.isChecked = false
                }
            }
        }

        regin_count_radio_group_2.setOnCheckedChangeListener { _, isChecked ->
            setRegionMode(false)
            if (isChecked) {
                val zones = control_map_map_view.getClearZoneRect()
                val validCount = zones.count { it.id > 110 }
                if (validCount > 0) {
                    regin_count_radio_group_1.isChecked = false
                    setRegionMode(true)
                } else {
                    regin_count_radio_group_2.isChecked = false
                }
            }
        }
    }

    /**
     * Copies clearZoneEntity into the controls. All boxes are cleared first so only one stays
     * checked. A workNoisy outside the four names, null included, becomes auto, and an unknown
     * cleanType becomes sweepMop. Both defaults are written back into the entity, so the saved
     * zone carries them.
     */
    private fun restoreControlStates() {
        regin_strength_radio_group_1.isChecked = false
        regin_strength_radio_group_2.isChecked = false
        regin_strength_radio_group_3.isChecked = false
        regin_strength_radio_group_4.isChecked = false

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

        setViewEnabled(
            regin_strength_radio_group_1,
            "mopOnly" != clearZoneEntity.cleanType
        )
        setViewEnabled(
            regin_strength_radio_group_2,
            "mopOnly" != clearZoneEntity.cleanType
        )
        setViewEnabled(
            regin_strength_radio_group_3,
            "mopOnly" != clearZoneEntity.cleanType
        )
        setViewEnabled(
            regin_strength_radio_group_4,
            "mopOnly" != clearZoneEntity.cleanType
        )
    }

    /**
     * Opens the location layout and allows picking a point on the map. When the map is ready and
     * the robot is starting, the button shows the running look; otherwise it shows continue or
     * clean.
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

    /**
     * Opens the zone editor. It hides the main bars and disables the three controls, then sets
     * controlsLocked. Start is enabled only when connected and starting. Example: editingZoneId 2
     * with status 2 hides the count layout, shows the hint and enables start if a zone above 110
     * exists.
     */
    private fun onMapLoaded() {
        open_zone.visibility = View.GONE
        (control_map_map_view as RobotMapSufaceView).beginEditing()
        setFunctionLayoutsVisible(true)
        controlsLocked = true
        if (isStartingState() && isConnectedState()) {
            regin_count_layout.visibility = View.GONE
            regin_text_hint_layout.visibility = View.VISIBLE
        }
        restoreControlStates()
        when {
            isConnectedState() && isStartingState() -> setRegionMode(true)
            isConnectedState() && isSweepingState() -> setRegionMode(false)
            else -> setRegionMode(false)
        }
    }

    /**
     * currentStatus comes from code 888 and editingZoneId from code 889. Both are -1 before the
     * first report, so every predicate here is false until then.
     */
    private fun isCleaningState(): Boolean {
        return currentStatus == 4
    }

    private fun isSessionIdle(): Boolean {
        return editingZoneId == 1
    }

    private fun isPausedState(): Boolean {
        return currentStatus == 5
    }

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

    /**
     * The offline tip uses the back-button dialog, so the user can only leave the screen from it.
     */
    private fun showDeviceOfflineTip() {
        val offlineMsg = getString(R.string.device_offline_tip)
        showProcessDialog(offlineMsg)
    }

    private fun connectToDevice() {
        // Connects only when ConnectStatus.state is 1 and the device is online over UDP; otherwise
        // subscribeDeviceTopic is used.
        if (ConnectStatus.state == 1 && DeviceUtils.isUdpOnline(mDeviceInfo)) {
            val netDevice = DeviceUtils.toNetDevice(mDeviceInfo)
            MqttSocketManager.connect(
                netDevice,
                object : LogListener {
                    override fun onWarning(tips: String) {
                        // A warning from the direct connection falls back to the topic
                        // subscription path.
                        subscribeDeviceTopic()
                    }

                    override fun onStart() {
                        MqttSocketManager.connectMqttDefault(mDeviceInfo.mac)
                        // 0x32 equals 50, the same query subscribeDeviceTopic sends, and onCommand
                        // code 50 handles its answer.
                        presenter?.sendCommand(*intArrayOf(0x32))
                    }

                    override fun onException(error: Throwable) {}

                    override fun onLog(logInfo: String) {
                        refreshDeviceStatus()
                    }
                }
            )
        } else {
            subscribeDeviceTopic()
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        // The flag keeps the screen on while this activity's window is visible. The returned id is
        // the layout the base class inflates.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return R.layout.activity_device_sweep_layout
    }

    /**
     * True hides the two bars with INVISIBLE, which keeps their space, and disables the controls.
     * False shows the bars and hides the zone panels but does not enable the controls again; the
     * next updateStatus does that.
     */
    private fun setFunctionLayoutsVisible(visible: Boolean) {
        if (visible) {
            setControlsEnabled(false)
            control_bottom_layout.visibility = View.INVISIBLE
            second_func_layout.visibility = View.INVISIBLE
        } else {
            second_functions_region_card_layout.visibility = View.GONE
            control_region_layout.visibility = View.GONE
            regin_count_layout.visibility = View.GONE
            control_bottom_layout.visibility = View.VISIBLE
            second_func_layout.visibility = View.VISIBLE
        }
    }

    /**
     * Resets the loading state of the location button, shows the pause icon and label, and sets
     * the status line to the location text.
     */
    private fun showLocationSweepRunning() {
        start_location_sweep_image.reset()
        start_location_sweep_image.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.mipmap.control_btn_region_stop
            )
        )
        start_location_sweep_text.text = getString(R.string.clean_pause)
        control_device_status.text = getString(R.string.clean_type_location)
    }

    /**
     * Region-sweep counterpart of the location running look, without touching the status line.
     */
    private fun showRegionSweepRunning() {
        start_region_image.reset()
        start_region_image.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.mipmap.control_btn_region_stop
            )
        )
        start_region_text.text = getString(R.string.clean_pause)


    }

    private fun setRegionMode(enable: Boolean) {
        // Enabling when no zone id exceeds 110 changes nothing, so the button keeps whatever state
        // it had.
        if (enable) {
            // the start button is only enabled once a zone with an id above 110 exists
            for (clearZoneEntity in control_map_map_view.clearZoneRect) {
                if (clearZoneEntity.id > 110) {
                    add_region_control_start.isClickable = true
                    start_region_image.alpha = 1.0f
                    break
                }
            }
        } else {
            add_region_control_start.isClickable = false
            start_region_image.alpha = 0.3f
        }


    }

    /**
     * Only the exact text "100" shows the dust warning. Example: "100" shows and flashes it, "99"
     * hides it and stops the flash.
     */
    private fun updateDustState(dustState: String) {
        if (dustState == "100") {
            control_dust_layout.visibility = View.VISIBLE
            if (devicePulseAnimation == null)
                devicePulseAnimation = UiHelper.flashView(control_dust_layout)
        } else {
            devicePulseAnimation?.stop()
            devicePulseAnimation = null
            control_dust_layout.visibility = View.GONE
        }
    }

    /**
     * The dialog is not reopened on a finishing activity, but its message is always replaced.
     */
    private fun showErrorMessage(message: String) {
        if (!mMapLoadDialog.isShowing && !isFinishing)
            mMapLoadDialog.show()
        mMapLoadDialog.setMessage(message)
    }

    /**
     * Same show-then-set rule as showErrorMessage, applied to the back-button dialog.
     */
    private fun showProcessDialog(message: String) {
        if (!mProcessDialog.isShowing && !isFinishing)
            mProcessDialog.show()
        mProcessDialog.setContent(message)
    }

    /**
     * Does nothing at all while finishing. Otherwise it opens the countdown dialog if needed and
     * sets its title.
     */
    private fun showSyncErrorDialog(message: String) {
        if (isFinishing) return
        if (!mSyncErrorWaitDialog.isShowing)
            mSyncErrorWaitDialog.show()
        mSyncErrorWaitDialog.setTitleText(message)
    }

    /**
     * Levels 1 to 20 inclusive show the water warning. Example: "0" and "21" hide it and "5" shows
     * it. Text that is not an integer throws NumberFormatException from toInt.
     */
    private fun updateWaterState(state: String) {
        val level = state.toInt()
        if (1 <= level && 20 >= level) {
            control_water_layout.visibility = View.VISIBLE
            if (waterAnimation == null) {
                waterAnimation = UiHelper.flashView(control_water_layout)
            }
        } else {
            waterAnimation?.stop()
            waterAnimation = null
            control_water_layout.visibility = View.GONE
        }
    }

    private fun setDeviceStatus(status: String) {
        val newStatus = status.toInt()
        // updateStatus runs before currentStatus is assigned, so predicates read inside it still
        // see the old status. Example: currentStatus 2 moving to 3 with editingZoneId 2 still
        // finds isStartingState true in the status-3 branch.
        updateStatus(newStatus,editingZoneId)
        currentStatus = newStatus
        // The new status is also copied into DeviceConfig.deviceInfo.
        DeviceConfig.deviceInfo.deviceStatus = newStatus
    }

    private fun setSecondaryStatus(status: String) {
        val newStatus = status.toInt()
        // updateStatus receives the new secondary value as its argument, but isSessionIdle inside
        // it still reads the old editingZoneId until this method stores the new one.
        updateStatus(currentStatus,newStatus)
        editingZoneId = newStatus
    }

    override fun onMapCleared() {
        // Starts the battery flash only when none is running. stopBatteryAnimation ends it.
        if (batteryAnimation == null) {
            batteryAnimation = UiHelper.flashView(control_battery_image)
        }
    }


    /**
     * Resets the region button to its start icon. True labels it clean_continue and false labels
     * it clean.
     */
    private fun setMapUploadEnabled(enable: Boolean) {
        start_region_image.reset()
        start_region_image.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.mipmap.control_btn_region_start
            )
        )
        if (enable) {
            start_region_text.text = getString(R.string.clean_continue)
        } else {
            start_region_text.text = getString(R.string.clean)
        }
    }


    /**
     * Also records isLocationSweep, which keeps second_local_layout from reopening the location
     * layout.
     */
    private fun setLocationSweepMode(enabled: Boolean) {
        isLocationSweep = enabled
        if (enabled){

            control_location_sweep_layout.visibility = View.VISIBLE
            control_bottom_layout.visibility = View.INVISIBLE
            second_func_layout.visibility = View.INVISIBLE
            location_sweep_text_hint.visibility = View.VISIBLE
        }
        else{
            control_location_sweep_layout.visibility = View.GONE
            control_bottom_layout.visibility = View.VISIBLE
            second_func_layout.visibility = View.VISIBLE
            location_sweep_text_hint.visibility = View.GONE
        }
    }

    /**
     * Only events for this device's mac count. The status is redrawn, then the connection is
     * attempted again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(successEvent: DeviceOnLineEvent) {
        if (mDeviceInfo.mac == successEvent.mac) {
            refreshDeviceStatus()
            connectToDevice()
        }
    }

    fun stopBatteryAnimation() {
        batteryAnimation?.stop()
        batteryAnimation = null
    }

    /**
     * Cannot be closed by touching outside. Its only button finishes the activity.
     */
    fun showLockByLocationDialog() {
        val dialog = ConfirmDialog(this)
        dialog.show()
        dialog.setSubTitleText(getString(R.string.lock_by_location))
        dialog.setConfirmText(getString(R.string.dialog_confirm_text))
        dialog.setCancelOnTouchOutside(false)
        dialog.setListener(object : ConfirmDialog.ConfirmListener {
            override fun onConfirm() {
                finish()
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Removing pending message 2 ends the SweepHandler loop, which would otherwise repost
        // itself forever.
        handler.removeMessages(2)
        control_map_device_position_view.stop()
    }

    override fun onResume() {
        super.onResume()
        // A device without a mac closes the screen before any listener is bound.
        if (mDeviceInfo.mac == null) {
            finish()
            return
        }
        MqttSocketManager.bindListeners(mDeviceInfo.mac, null, this)
        // Opening the map-load dialog here is what lets onMapMessage detect the first map after
        // resume.
        showErrorMessage(getString(R.string.load_map))
        connectToDevice()
        // The first poll runs at once; later ones follow every lastActionTime milliseconds.
        handler.sendEmptyMessage(2)
        control_map_device_position_view.start()

    }

    /**
     * On the UI thread, runOnUiThread runs the block at once, but updateStatus writes the status
     * text only after 500 ms, so the returned text is usually the previous one. Statuses 11, 12,
     * 13, 16 and 18 also set the text immediately, so for those the return value is already the
     * new text.
     */
    fun refreshDeviceStatus(): String {
        runOnUiThread(object : Runnable{
            override fun run() {
                if (DeviceUtils.isOnline(mDeviceInfo)){
                    dismissProcessDialog()
                }
                updateStatus(currentStatus,editingZoneId)
            }
        })
        return control_device_status.text.toString()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // loadDevice must come first because checkDeviceIdle and the listeners read mDeviceInfo.
        loadDevice()
        checkDeviceIdle()
        bindClickListeners()
        initSyncErrorDialog()
        mProcessDialog = BackDialog(this)
        mProcessDialog.setOutsideCancelable(false)
        // Going back from this dialog leaves the screen entirely instead of only hiding the
        // dialog.
        mProcessDialog.setBackListener(View.OnClickListener {
            mProcessDialog.dismiss()
            finish()
        })
        mMapLoadDialog = ProcessDialog(this)
        mMapLoadDialog.setOutsideCancelable(true)
        setupMapTouchListener()
        mark_size.setEnabled(false)
        control_map_map_view.setZoneClickListener(
            object : RobotMapSufaceView.ZoneClickListener {
                // The zone needs at least four vertices. Its rectangle, held in distanceX, is
                // shown on the overlay with the zone's id and tag, and the entity becomes
                // clearZoneEntity so the controls show its settings. If the robot is starting
                // while connected, 1060 is sent first.
                override fun onZoneClick(entity: ClearZoneEntity) {
                    Logger.error("点击了区域 id "+entity.id)
                    val distanceX =
                        control_map_map_view.positionToRect(
                            ClearZonePosition(
                                entity.vertexs[0],
                                entity.vertexs[1],
                                entity.vertexs[2],
                                entity.vertexs[3]
                            )
                        )
                    clearZoneEntity = entity
                    restoreControlStates()
                    setControlsEnabled(true)
                    mark_size.setEnabled(true)
                    mark_size.showRegionWithTag(distanceX, entity.id,entity.tag)
                    control_map_map_view.setEditeId(entity.id)
                    control_map_map_view.requestRedraw()
                    if (isStartingState() && isConnectedState()) {
                        mPresenter?.sendCommand(*intArrayOf(1060))
                    }
                    regin_text_hint_layout.visibility = View.GONE
                }
            })

    }

    /**
     * On RESULT_OK with the matching request code, all zones are cleared and every returned entity
     * goes through saveClearZone. A missing "data" extra leaves the zones untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode) {
                val entities = data?.getSerializableExtra("data")
                if (entities == null) return
                control_map_map_view.clearAllZones()
                for (clearZonePosition in entities as ArrayList<ClearZoneEntity>) {
                    saveClearZone(clearZonePosition)
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the screen's component from the app component and an ActivityModule for this
        // activity, then injects this activity.
        DeviceSweepComponent.builder()
            .appComponent(appComponent)
            .module(ActivityModule(this))
            .build()
            .injectDeviceSweep(this)
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers once with the default EventBus. The isRegistered check keeps a second register
        // call from being made.
        val eventAble = EventBus.getDefault()
        if (!eventAble.isRegistered(this))
            eventAble.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters on destroy, matching the registration in onCreate.
        val eventAble = EventBus.getDefault()
        if (eventAble.isRegistered(this))
            eventAble.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(successEvent: DeviceOffLineEvent) {
        // The selection is cleared for any device's offline event. The offline text and tip appear
        // only for this mac, and only while DeviceUtils reports the device offline.
        resetControlSelection()
        if (mDeviceInfo.mac == successEvent.mac) {
            if (!DeviceUtils.isOnline(mDeviceInfo)) {
                findViewById<TextView>(R.id.control_device_status).text =
                    getString(R.string.device_offline)
                showDeviceOfflineTip()
            }
        }
    }


    /**
     * With no zone positions, a tip appears whose confirm resets the region button. Otherwise the
     * zones are swept at the given level and editing is cancelled.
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
                nowSelectClearZoneId,
                level,
                isAll
            )
            findViewById<RobotMapSufaceView>(R.id.control_map_map_view).cancelEditing()
        }
    }

    /**
     * Resets the location button to its start icon. True labels it clean_continue and false labels
     * it clean.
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

    /**
     * First resets everything to a neutral look: controls enabled, selection cleared, both sweep
     * buttons on start, default hint text. The status branch then applies its own look, and
     * attachState 1 finally overrides the start label. Statuses with no branch keep the
     * device_online text. Example: status 2 with attachState 2 shows the area text, the running
     * region button and the zone start state.
     */
    private fun updateStatus(status: Int, attachState: Int) {
        setControlsEnabled(true)
        resetControlSelection()
        setMapUploadEnabled(false)
        setChargingState(false)
        var result = getString(R.string.device_online)
        findViewById<TextView>(R.id.location_sweep_text_hint_tv).text =
            getString(R.string.click_map_location)

        when (status) {
            1 -> {
                // Status 1 adds "(wifi)" when the device is online over UDP. Otherwise it shows
                // device_online or device_offline according to isStatusOnline.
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
                // For status 2, attachState 0 or 1 keeps the auto text, 4 shows the location text,
                // and 3 also shows the go_to_location hint and the running location button.
                when (attachState) {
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
                        // While the zone editor is open, the count layout and zone card give way
                        // to the hint layout.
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
                // In status 3, attachState 1 resets the start image, 2 labels the region button
                // continue, and 3 labels the location button continue.
                when (attachState) {
                    0 -> {}
                    1 -> findViewById<LoadImageView>(R.id.start_sweep_image).reset()
                    2 -> {
                        result = getString(R.string.clean_type_pause)
                        setMapUploadEnabled(true)
                        // isStartingState reads the stored currentStatus here, not the status
                        // argument.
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

            // Status 4 selects the charge control. With attachState 2 it also labels the region
            // button clean and restores the zone panel when the editor is open.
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
                // Status 18 in an idle session gives the start control its continue look.
                if (isSessionIdle()) {
                    applyContinueState()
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
                // Statuses 9, 0 and 10 open the countdown dialog with their message; status 7
                // opens the back-button dialog instead.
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

        // attachState 1 decides the start control last: status 2 gives the pause look and any
        // other status gives the continue look.
        if (attachState == 1) {
            if (status == 2) {
                findViewById<LoadImageView>(R.id.start_sweep_image).reset()
                applyPauseState()
            } else {
                applyContinueState()
            }
        }

        val finalResult = result
        // The no-argument Handler binds to the calling thread's looper, the UI thread here. The
        // status text therefore lands 500 ms later, and of several quick calls the last one posted
        // writes last.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                findViewById<TextView>(R.id.control_device_status).text = finalResult
            }
        }, 500)
    }


    /**
     * Unlike the device events, this one is not filtered by mac.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: NetOffLineEvent) {
        resetControlSelection()
        findViewById<TextView>(R.id.control_device_status).text = getString(R.string.device_offline)
        showDeviceOfflineTip()
    }

    /**
     * False shows the count and region layouts, turns zone editing on and clears both count boxes,
     * whose listeners keep start disabled. True shows the zone card, begins editing on the map and
     * turns zone editing off.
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
     * Disabled views are dimmed to alpha 0.3, and enabled ones return to full opacity.
     */
    private fun setViewEnabled(view: View, enabled: Boolean) {
        view.apply {
            isEnabled = enabled
            alpha = if (enabled) 1f else 0.3f
        }
    }

    private fun saveClearZone(entity: ClearZoneEntity) {
        // Id 0 marks a zone drawn on the overlay. If its non-empty tag matches an existing zone,
        // it takes that zone's id and replaces it, and each further match is replaced again with
        // the id updated. Example: tag "A" on zone 112 makes the entity 112 and replaces that
        // zone. With no match the zone is added.
        if (entity.id == 0) {
            var exists = false
            // A new zone with the tag of an existing one replaces that zone
            for (zone in findViewById<RobotMapSufaceView>(R.id.control_map_map_view).clearZoneRect) {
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
        // Saving always ends editing: no zone stays marked, and the overlay is reset and disabled.
        findViewById<RobotMapSufaceView>(R.id.control_map_map_view).setEditeId(0)
        findViewById<RobotMapSufaceView>(R.id.control_map_map_view).requestRedraw()
        findViewById<MarkSizeView>(R.id.mark_size).reset()
        findViewById<MarkSizeView>(R.id.mark_size).isEnabled = false
    }

    override fun onMapMessage(mapData: MapEntity) {
            // Called off the UI thread, so all view work is moved onto it. The map's id becomes
            // nowSelectClearZoneId, the zone id used by later sweeps.
            runOnUiThread {
                mapEntity = mapData
                nowSelectClearZoneId = mapData.mapId
                val map = findViewById<RobotMapSufaceView>(R.id.control_map_map_view)
                map.setMap(mapData, 0)
                val devicePosition =
                    findViewById<RobotDevicePositionSufaceView>(R.id.control_map_device_position_view)
                devicePosition.setMapData(mapData)
                // While the editor is open, open_zone stays hidden. Otherwise it is shown only for
                // a default-mode area with an id below 101.
                if (!controlsLocked) {
                    if (mapData.area.isEmpty()) {
                        val sz = findViewById<CheckBox>(R.id.open_zone)
                        sz.visibility = View.GONE
                    } else {
                        var isregion = false
                        for (areaEntity in mapData.area) {
                            if ("default" == areaEntity.mode) {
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
                // Only the first map after onResume, while the load dialog is still up, draws the
                // stored path and starts downloading the rest.
                if (mMapLoadDialog.isShowing) {
                    dismissMapLoadDialog()
                    showDevicePath()
                    sendPathStart()
                }
            }
    }

    override fun onCommand(code: Int, value: String) {
        // Every report is handled on the UI thread. Settings codes write DeviceConfig.deviceInfo
        // and most of them post DeviceInfoUpdateEvent so subscribers can read the new values.
        runOnUiThread {
            when (code) {
                // The stored mode is redrawn without sending, which also ends the loading state a
                // popup pick started.
                1300 -> {
                    cleanMode = value.toInt()
                    val speedLayout = findViewById<ConstraintLayout>(R.id.second_strength_mode_layout)
                    speedLayout.isSelected = true
                    updateStrengthMode(cleanMode, false)
                }
                1310 -> {
                    cleanLevel = value.toInt()
                    val layout = findViewById<ConstraintLayout>(R.id.second_mop_layout)
                    layout.isSelected = true
                    updateMopMode(cleanLevel, false)
                }
                // The battery level goes to the presenter, which decides how the battery view is
                // updated.
                60 -> {
                    presenter?.updateBattery(value.toInt())
                }
                1227 -> {
                    val mapCleanZoneBean = JSON.parseObject(value, MapCleanZoneEntity::class.java)
                    DeviceConfig.deviceInfo.CleanZones = mapCleanZoneBean.value
                }
                1812 -> {
                    // 0 maps to 2, other values are shifted down by one
                    DeviceConfig.deviceInfo.airDrying = if (value.toInt() != 0) value.toInt() - 1 else 2
                    EventBus.getDefault().post(DeviceInfoUpdateEvent())
                }
                1811 -> {
                    // The value is shifted down by one. Example: 2 gives 1, and 0 gives -1.
                    DeviceConfig.deviceInfo.sprayWater = value.toInt() - 1
                    EventBus.getDefault().post(DeviceInfoUpdateEvent())
                }
                1814 -> {
                    DeviceConfig.deviceInfo.isH10Clear = value.toInt() == 1
                    EventBus.getDefault().post(DeviceInfoUpdateEvent())
                }
                1810 -> {
                    DeviceConfig.deviceInfo.cleanFrequency = value.toInt()
                    EventBus.getDefault().post(DeviceInfoUpdateEvent())
                }
                1813 -> {
                    DeviceConfig.deviceInfo.isWaterDisinfect = value.toInt() == 1
                    EventBus.getDefault().post(DeviceInfoUpdateEvent())
                }
                // toBoolean is true only for "true" in any letter case. Example: "1" gives false.
                1500 -> DeviceConfig.deviceInfo.isOpenCamera = value.toBoolean()

                1501 -> {
                    DeviceConfig.deviceInfo.hasPet = value.toBoolean()
                }
                1502 -> {
                    DeviceConfig.deviceInfo.volume = value.toInt()
                    EventBus.getDefault().post(DeviceInfoUpdateEvent())
                }
                1503 -> {
                    DeviceConfig.deviceInfo.washValue = value.toInt()
                    EventBus.getDefault().post(DeviceInfoUpdateEvent())
                }
                // Version ids below 1018 hide the maps button. Example: 1017 hides it and 1018
                // shows it.
                50 -> {
                    val o = JSON.parseObject(value, OTAVersionEntity::class.java)
                    val info = DeviceConfig.deviceInfo
                    info.version = o.clientVersion
                    DeviceConfig.deviceInfo.versionNum = o.versionId
                    val auto = findViewById<ImageView>(R.id.control_maps_btn)
                    if (DeviceConfig.deviceInfo.versionNum < 1018) {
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
                    // Each chunk is saved and the whole stored path is redrawn. Another request
                    // follows while startPos is below totalPoints. Example: startPos 500 of 1200
                    // asks again; 1200 of 1200 stops.
                    DevicePathStore.save(DPath)
                    val paths = DevicePathStore.load()
                    val posList = ArrayList<DevicePosition>()
                    if (paths != null) {
                        if (paths.posArray != null && !paths.posArray.isEmpty()) {
                            for (pos in paths.posArray) {
                                if (pos != null && pos.count() > 1) {
                                    posList.add(DevicePosition(pos[1].toInt().toDouble(), pos[0].toInt().toDouble()))
                                }
                            }
                            val map = findViewById<RobotMapSufaceView>(R.id.control_map_map_view)
                            map.setDevicePositions(posList, paths.pathID)
                        }
                    }
                    // request the next chunk until the whole path has arrived
                    if (paths!!.startPos < paths.totalPoints) {
                        sendPathStart()
                    }
                }
                // A report is skipped when a stored path matches the map and a position was
                // already received. In status 11, 12 or 17 with a map, the marker goes to the
                // charge point unless either coordinate is 0. Otherwise the reported position is
                // parsed, kept in devicePosition and drawn.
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
                        (currentStatus == 11 ||
                                currentStatus == 12 ||
                                currentStatus == 17)) {
                        val map = findViewById<RobotMapSufaceView>(R.id.control_map_map_view)
                        val chargePoint = map.getChargePoint()
                        if (chargePoint.x != 0 && chargePoint.y != 0) {
                            val pos = findViewById<RobotDevicePositionSufaceView>(R.id.control_map_device_position_view)
                            pos.setPosition(chargePoint.x.toDouble(), chargePoint.y.toDouble())
                        }
                    } else{
                        devicePosition = JSON.parseObject(value, DevicePosition::class.java)
                        val position = findViewById<RobotDevicePositionSufaceView>(R.id.control_map_device_position_view)
                        val posX = devicePosition?.x!!
                        val posY = devicePosition?.y!!
                        position.setPosition(posX, posY)
                    }
                }
                // Codes 1420 and 1421 carry the dust and water states as text.
                1420 -> updateDustState(value)
                1421 -> updateWaterState(value)
                1422 -> {
                    // Example: 5400 gives "1h30min", 90 gives "2min", and exactly 3600 gives
                    // "60min" because the hour form needs more than 3600. 7170 gives "2h0min",
                    // since the total minutes are rounded before splitting into hours.
                    val min = value.toDouble()
                    val time: String
                    if (min > 3600){
                        val totalMin = (min / 60).roundToInt()
                        time = (totalMin / 60).toString() + "h" + (totalMin % 60).toString() + "min"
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
                    // The area is shown as a whole number with an m² suffix in both the main panel
                    // and the zone panel.
                    sweepArea.text = "${value.toInt()}m²"
                    val reginSweepArea = findViewById<TextView>(R.id.regin_sweep_area)
                    reginSweepArea.text = "${value.toInt()}m²"
                }
                1707 ->{
                    DeviceConfig.deviceInfo.isOpenMapUpload = value.toBoolean()
                    EventBus.getDefault().post(DeviceInfoUpdateEvent())
                }
                // The two status codes feed currentStatus and editingZoneId, which drive every
                // predicate and updateStatus.
                888 -> setDeviceStatus(value)
                889 -> setSecondaryStatus(value)
                1700 -> {
                    // A positive value shows its error text in the map-load dialog. Zero or a
                    // negative value closes that dialog.
                    if (value.toInt() > 0) {
                        val text = AppTextUtils.getDeviceErrorText(this, value.toInt())
                        showErrorMessage(text)
                    } else {
                        dismissMapLoadDialog()
                    }
                }
                1701 -> {
                    when (value.toInt()) {
                        7 -> {
                            // Event 7 acts only while the editor is open. Exit resets the screen;
                            // continue brings back the count layout and hides the hint.
                            if (controlsLocked) {
                                val continueDialog = MessageDialog(this)
                                continueDialog.show()
                                continueDialog.setSubTitleText(getString(R.string.device_event_7))
                                continueDialog.setCancelText(getString(R.string.text_continue))
                                continueDialog.setConfirmText(getString(R.string.text_exit))
                                continueDialog.setListener(object : MessageDialog.MessageListener {
                                    // 确认
                                    override fun onConfirm() {
                                        resetSweepView()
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

                        // Events 3, 8, 9 and 10 show their text in the map-load dialog, and any
                        // other event value is ignored.
                        3, 8, 9, 10 -> {
                            if (value.toInt() > 0) {
                                val text = AppTextUtils.getDeviceEventText(this, value.toInt())
                                showErrorMessage(text)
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
                    // Any message other than "ok" shows the submit_fail text.
                    if (result.message != "ok") {
                        com.blankj.utilcode.util.c.b(getString(R.string.submit_fail))
                    }
                }
            }
        }
    }

    // 更新Strength模式的UI
    private fun updateStrengthMode(selectedMode: Int, isClick: Boolean) {
        // With isClick true, only 1300 is sent and the image keeps loading. With false, the image
        // is reset and shows the icon and text for the mode. Modes outside 1 to 4 change nothing.
        when (selectedMode) {
            1 -> {
                if (isClick) {
                    presenter?.sendCommandWithContent(1300, 1)

                } else {
                    second_func_strength_mode_image.reset()
                    second_func_strength_mode_image.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.mipmap.sweep_strength_1_icon
                        )
                    )
                    this@DeviceSweepDraletroActivity.second_func_strength_mode_text.text =
                        getString(
                            R.string.clean_strength_type1
                        )
                }
            }

            2 -> {
                if (isClick) {
                    presenter?.sendCommandWithContent(1300, 2)
                } else {
                    second_func_strength_mode_image.reset()
                    second_func_strength_mode_image.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.mipmap.sweep_strength_2_icon
                        )
                    )
                    this@DeviceSweepDraletroActivity.second_func_strength_mode_text.text =
                        getString(
                            R.string.clean_strength_type2
                        )
                }
            }

            3 -> {
                if (isClick) {
                    presenter?.sendCommandWithContent(1300, 3)
                } else {
                    second_func_strength_mode_image.reset()
                    second_func_strength_mode_image.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.mipmap.sweep_strength_3_icon
                        )
                    )
                    this@DeviceSweepDraletroActivity.second_func_strength_mode_text.text =
                        getString(
                            R.string.clean_strength_type3
                        )
                }
            }

            4 -> {
                if (isClick) {
                    presenter?.sendCommandWithContent(1300, 4)
                } else {
                    second_func_strength_mode_image.reset()
                    second_func_strength_mode_image.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.mipmap.sweep_strength_4_icon
                        )
                    )
                    this@DeviceSweepDraletroActivity.second_func_strength_mode_text.text =
                        getString(
                            R.string.clean_strength_type4
                        )
                }
            }


        }

    }

    override fun moveMapCamera(icon: Int, battery: Int) {
        // Only the exact control_icon_battery_20 icon gets the low background, 0.8 alpha and the
        // low-power text color. Every other icon gets the normal style at 0.1 alpha.
        control_battery_layout.visibility = View.VISIBLE
        control_battery_image.setImageDrawable(ContextCompat.getDrawable(this, icon))
        if (icon != R.mipmap.control_icon_battery_20) {
            this.control_battery_bg.setBackgroundResource(R.drawable.shape_battery_bg_normal)
            this.control_battery_bg.alpha = 0.1f
            this.control_battery_text.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
        } else {
            this.control_battery_bg.setBackgroundResource(R.drawable.shape_battery_bg_low)
            this.control_battery_bg.alpha = 0.8f
            this.control_battery_text.setTextColor(ContextCompat.getColor(this, R.color.item_device_status_low_power))
        }
        control_battery_text.text = getString(R.string.residual, battery.toString())
    }

    override fun showMapMarkers(datas: List<DeviceMap>) {
        // A non-empty list opens the map picker. An empty list opens the upload switch, which
        // starts from DeviceConfig's flag and sends 1707 with 1 or 0 straight through
        // MqttSocketManager; onCommand 1707 then stores the device's answer.
        if (datas.isNotEmpty()) {
            val dialog = MapSelectFragment(datas)
            dialog.show(supportFragmentManager, "")
            dialog.setBackListener(ActionClickListener(dialog))
        } else {
            val dialog = MapSwitchFragment(DeviceConfig.deviceInfo.isOpenMapUpload)
            dialog.show(supportFragmentManager, "")
            dialog.setListener(object : MapSwitchFragment.SwitchListener {
                override fun onBack() {
                    dialog.dismiss()
                }

                override fun onOpenChanged(open: Boolean) {
                    MqttSocketManager.sendMessage(
                        CommandEncoder.instance.encodeWithContent(
                            intArrayOf(1707), mDeviceInfo.mac, if (open) 1 else 0
                        ), mDeviceInfo.mac
                    )
                }
            })
        }
    }

    // 更新Mop模式的UI
    private fun updateMopMode(selectedMode: Int, isClick: Boolean) {
        // The strength layout is enabled again first, and only a confirmed level 1 disables it.
        // Example: moving from level 1 to 2 re-enables strength once onCommand 1310 redraws level
        // 2.
        second_strength_mode_layout.isEnabled = true
        second_strength_mode_layout.alpha = 1f
        when (selectedMode) {


            1 -> {
                if (isClick) {
                    presenter?.sendCommandWithContent(1310, 1)
                } else {
                    second_func_mop_image.reset()
                    second_func_mop_image.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.mipmap.only_mop_icon
                        )
                    )
                    this@DeviceSweepDraletroActivity.second_func_mop_text.text =
                        getString(R.string.clean_type1)
                    second_strength_mode_layout.isEnabled = false
                    second_strength_mode_layout.alpha = 0.3f
                }
            }


            2 -> {

                if (isClick) {
                    presenter?.sendCommandWithContent(1310, 2)
                } else {
                    second_func_mop_image.reset()
                    second_func_mop_image.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.mipmap.only_clear_icon
                        )
                    )
                    this@DeviceSweepDraletroActivity.second_func_mop_text.text =
                        getString(R.string.clean_type2)
                }
            }

            3 -> {

                if (isClick) {
                    presenter?.sendCommandWithContent(1310, 3)
                } else {
                    second_func_mop_image.reset()
                    second_func_mop_image.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.mipmap.clear_mop_icon
                        )
                    )
                    this@DeviceSweepDraletroActivity.second_func_mop_text.text =
                        getString(R.string.clean_type3)
                }

            }

        }
    }


    override fun onCode(code: Int) {

    }

    fun onMessage(content: String) {

    }

    override fun onBytes(value: ByteArray) {

    }


    override fun showLoading() {
    }


    override fun hideLoading() {

    }

    override fun killMyself() {
        super<BaseActivity>.killMyself()
    }

    override fun launchActivity(intent: Intent) {
        super<BaseActivity>.launchActivity(intent)
    }

    /**
     * The robot is on its way back to the base, to charge (4) or to wash the mop (5), so the wash
     * and charge controls ignore taps.
     */
    private val isBusy: Boolean
        get() = isCleaningState() || isPausedState()

    /**
     * Enables the start, wash and charge controls, or dims and disables them, via setViewEnabled.
     */
    private fun setControlsEnabled(enabled: Boolean) {
        setViewEnabled(control_start_sweep, enabled)
        setViewEnabled(control_wash, enabled)
        setViewEnabled(control_charge, enabled)
    }

    /**
     * The presenter hands over each encoded command after sending it; it is only logged.
     */
    override fun showMapTitle(name: String) {
        Logger.debug(name)
    }

    /**
     * The presenter calls this for a battery level above 20: the low-battery flash started by
     * onMapCleared stops.
     */
    override fun onMapReady() {
        stopBatteryAnimation()
    }

    companion object {
        /**
         * Delay in milliseconds between SweepHandler polls.
         */
        private var lastActionTime: Long = 3000

        private var lastTimestamp: Long = 0

        // Re-posts message 2 periodically and refreshes the status while the device is busy
        private class SweepHandler(activity: DeviceSweepDraletroActivity) : Handler() {
            /**
             * The weak reference does not keep the activity reachable while delayed messages are
             * queued.
             */
            private val activityRef = WeakReference(activity)

            /**
             * When the activity still exists and its status is 2, 4, 5, 6 or 7, the poll marks
             * cleanPending and requests more path points. The message is posted again even when
             * the activity is gone, so only onPause's removeMessages stops the loop.
             */
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 2) {
                    val activity = activityRef.get()
                    if (activity != null) {
                        if (activity.isStartingState() || activity.currentStatus == 4 || activity.currentStatus == 6 || activity.currentStatus == 7 || activity.currentStatus == 5) {
                            activity.cleanPending = true
                            activity.sendPathStart()
                        }
                    }
                    sendEmptyMessageDelayed(2, lastActionTime)
                }
            }
        }

    }
}
