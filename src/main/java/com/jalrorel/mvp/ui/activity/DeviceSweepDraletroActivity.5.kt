package com.jalrorel.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import app.mqtt2.MqttSocketManager
import app.core.common.util.flashView
import app.di.component.DeviceSweepComponent
import app.contract.DeviceMapOverlayView
import app.ui.dialog.BackDialog
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.CountDownDialog
import app.ui.dialog.ProcessDialog
import cn.pelnovik.veniimqtt.config.DeviceConfig
import cn.pelnovik.veniimqtt.entity.ClearZoneEntity
import cn.pelnovik.veniimqtt.entity.DeviceOnLineEvent
import cn.pelnovik.veniimqtt.entity.MapEntity
import com.daimajia.androidanimations.library.YoYo
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jalrorel.R
import com.jalrorel.db.table.Device
import com.jalrorel.di.module.ActivityModule
import com.jalrorel.mvp.model.entity.ClearZonePosition
import com.jalrorel.mvp.model.entity.DevicePosition
import com.jalrorel.mvp.presenter.DeviceSweepPresenter
import com.jalrorel.mvp.ui.widget.RobotMapSufaceView
import kotlinx.android.synthetic.main.activity_device_sweep_layout.*
import app.mqtt.MessageListener
import app.device.util.DeviceUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.log.Logger

class DeviceSweepDraletroActivity : BaseActivity<DeviceSweepPresenter>(), DeviceMapOverlayView,
    MessageListener {
    private var mapEntity: MapEntity? = null
    private var devicePosition: DevicePosition? = null
    private lateinit var mDeviceInfo: Device

    private var batteryAnimation: YoYo.YoYoString? = null
    private var devicePulseAnimation: YoYo.YoYoString? = null
    private var waterAnimation: YoYo.YoYoString? = null
    private lateinit var mSyncErrorWaitDialog: CountDownDialog
    private var controlsLocked = false
    private lateinit var mProcessDialog: BackDialog
    private lateinit var mMapLoadDialog: ProcessDialog
    private var currentRegion = 0
    private var cleanPending = false
    private var cleanMode = 1
    private var cleanLevel = 1
    private var clearZoneEntity = ClearZoneEntity()
    private lateinit var handler: Handler
    /**
     * Stays -1 until the first primary status arrives; secondStatus likewise.
     */
    private var mDeviceStatus: Int = -1
    private var secondStatus = -1
    private val requestCode = 0


    override fun initView(savedInstanceState: Bundle?): Int {
        // The screen stays on while this activity's window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return R.layout.activity_device_sweep_layout
    }

    /**
     * true disables the controls and makes the bottom layouts INVISIBLE, which keeps their space.
     * false removes the region panels with GONE and shows the bottom layouts again.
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

    private var isLocationSweep = false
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

    private fun updateDustState(dustState: String) {
        // Only the exact string "100" shows the dust warning; any other value stops the flash and
        // hides it.
        if (dustState == "100") {
            control_dust_layout.visibility = View.VISIBLE
            if (devicePulseAnimation == null)
                devicePulseAnimation = control_dust_layout.flashView()
        } else {
            devicePulseAnimation?.stop()
            devicePulseAnimation = null
            control_dust_layout.visibility = View.GONE
        }
    }

    private fun showErrorMessage(message: String) {
        // The dialog is shown at most once and never while finishing, but the message is always
        // updated.
        if (!mMapLoadDialog.isShowing && !isFinishing)
            mMapLoadDialog.show()
        mMapLoadDialog.setMessage(message)
    }

    private fun showProcessDialog(message: String) {
        if (!mProcessDialog.isShowing && !isFinishing)
            mProcessDialog.show()
        mProcessDialog.setContent(message)
    }

    private fun showSyncErrorDialog(message: String) {
        // Returning early here skips the title update too, unlike the other dialog helpers.
        if (isFinishing) return
        if (!mSyncErrorWaitDialog.isShowing)
            mSyncErrorWaitDialog.show()
        mSyncErrorWaitDialog.setTitleText(message)
    }

    /**
     * Throws on non-numeric input. Only levels 1 to 20 inclusive show the water warning, e.g. "20"
     * shows it and "0" or "21" hides it.
     */
    private fun updateWaterState(state: String) {
        val level = state.toInt()
        if (1 <= level && 20 >= level) {
            control_water_layout.visibility = View.VISIBLE
            // The null check keeps a second flash animation from starting while one is already
            // running.
            if (waterAnimation == null) {
                waterAnimation = control_water_layout.flashView()
            }
        } else {
            waterAnimation?.stop()
            waterAnimation = null
            control_water_layout.visibility = View.GONE
        }
    }

    /**
     * Throws NumberFormatException on non-numeric input. The new primary status is applied
     * together with the last secondary status before the field is overwritten.
     */
    private fun setDeviceStatus(status: String) {
        val newStatus = status.toInt()
        applyStatusPair(newStatus,secondStatus)
        mDeviceStatus = newStatus
        DeviceConfig.getDeviceInfo().deviceStatus = newStatus
    }

    /**
     * Mirror of setDeviceStatus: the last primary status is paired with the new secondary one,
     * then the secondary field is stored.
     */
    private fun setSecondaryStatus(status: String) {
        val newStatus = status.toInt()
        applyStatusPair(mDeviceStatus,newStatus)
        secondStatus = newStatus
    }

    override fun onMapCleared() {
        // Starts the battery flash only if none is running; stopBatteryAnimation clears it again.
        if (batteryAnimation == null) {
            batteryAnimation = control_battery_image.flashView()
        }
    }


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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(successEvent: DeviceOnLineEvent) {
        // Events for other devices are ignored. State is synced before reconnecting.
        if (mDeviceInfo.mac == successEvent.mac) {
            syncDeviceState()
            connectToDevice()
        }
    }

    override fun stopBatteryAnimation() {
        batteryAnimation?.stop()
        batteryAnimation = null
    }

    override fun showLockByLocationDialog() {
        val dialog = ConfirmDialog(this)
        dialog.show()
        dialog.setContent(getString(R.string.lock_by_location))
        dialog.setConfirmText(getString(R.string.dialog_confirm_text))
        // The dialog cannot be cancelled from outside, so confirming, which finishes the activity,
        // is the way out.
        dialog.setOutsideCancelable(false)
        dialog.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                finish()
            }
        })
    }

    companion object {
        private var lastActionTime = 0L

    }

    override fun onPause() {
        super.onPause()
        // Pairs with sendEmptyMessage(2) in onResume so no message with what 2 keeps running while
        // paused.
        handler.removeMessages(2)
        control_map_device_position_view.stop()
    }

    override fun onResume() {
        super.onResume()
        // With no mac nothing is bound or started here, so onPause still removes messages and
        // stops a view that never started.
        if (mDeviceInfo.mac == null) {
            handleNoDevice()
            return
        }
        MqttSocketManager.bindListeners(mDeviceInfo.mac, null, this)
        showErrorMessage(getString(R.string.load_map))
        connectToDevice()
        handler.sendEmptyMessage(2)
        control_map_device_position_view.start()

    }

    /**
     * runOnUiThread runs at once only when called on the UI thread; from any other thread the
     * update is posted, so the returned text may still be the old status.
     */
    fun refreshDeviceStatus(): String {
        runOnUiThread(object : Runnable{
            override fun run() {
                if (DeviceUtils.isOnline(mDeviceInfo)){
                    refreshControlState()
                }
                applyStatusPair(mDeviceStatus,secondStatus)
            }
        })
        return control_device_status.text.toString()
    }

    override fun initData(savedInstanceState: Bundle?) {
        loadDevice()
        checkDeviceIdle()
        bindClickListeners()
        initSyncErrorDialog()
        // This dialog cannot be dismissed by touching outside; its click handler closes it and
        // finishes the activity.
        mProcessDialog = BackDialog(this)
        mProcessDialog.setOutsideCancelable(false)
        mProcessDialog.setClickListener(View.OnClickListener {
            mProcessDialog.dismiss()
            finish()
        })
        mMapLoadDialog = ProcessDialog(this)
        mMapLoadDialog.setOutsideCancelable(true)
        setupMapTouchListener()
        mark_size.setEnabled(false)
        control_map_map_view.zoneClickListener =
            object : RobotMapSufaceView.ZoneClickListener {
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
                    refreshControls()
                    setControlsEnabled(true)
                    mark_size.setEnabled(true)
                    mark_size.showRegionWithTag(distanceX, entity.id,entity.tag)
                    control_map_map_view.editeId = entity.id
                    control_map_map_view.requestRedraw()
                    // The command is only sent when a region sweep can start and region sweep mode
                    // is on.
                    if (canStartRegionSweep() && isRegionSweepMode()) {
                        mPresenter?.sendCommand(intArrayOf(1060))
                    }
                    regin_text_hint_layout.visibility = View.GONE
                }
            }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only results for requestCode 0 replace the zones. A missing "data" extra leaves the
            // current zones untouched; otherwise all zones are cleared before the returned ones
            // are added.
            if (requestCode == this.requestCode) {
                val entities = data?.getSerializableExtra("data")
                if (entities == null) return
                control_map_map_view.clearAllZones()
                for (clearZonePosition in entities as ArrayList<ClearZoneEntity>) {
                    addClearZone(clearZonePosition)
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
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
        val eventAble = EventBus.getDefault()
        // EventBus throws if the same subscriber is registered twice, hence the check; onDestroy
        // unregisters symmetrically.
        if (!eventAble.isRegistered(this))
            eventAble.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        val eventAble = EventBus.getDefault()
        if (eventAble.isRegistered(this))
            eventAble.unregister(this)
    }
}
