/*
 * Shows the user's devices as pages in a ViewPager2 with a circle indicator, sorted by
 * DeviceComparator, and sends each card's buttons to other screens or to presenter calls. The
 * first onResume loads the list through the presenter. Later resumes and EventBus events (online,
 * offline, network loss, device add, reset) redraw it from the DeviceManager cache. Every redraw
 * also resubscribes the devices, restarts the MQTT heartbeat and connects to the default device's
 * broker if needed. A uid passed in the intent's "id" extra is scrolled to once it appears in the
 * list.
 */
package com.jalrorel.mvp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView

import androidx.viewpager2.widget.ViewPager2

import app.mqtt.LogListener
import app.device.util.DeviceUtils

import app.res.ResourceIds
import app.device.DeviceManager
import app.device.UserManager
import app.mqtt2.MqttSocketManager
import app.di.component.DeviceManagerComponent
import app.holder.DeviceHolder
import core.app.event.DefaultDeviceDeletedEvent
import app.contract.DeviceListView
import app.ui.adapter.DeviceAdapter
import app.ui.dialog.ConfirmCancelDialog
import app.ui.dialog.ProcessDialog
import app.storage.prefs.PreferenceStore
import app.util.UiHelper

import cn.pelnovik.veniimqtt.entity.DeviceOffLineEvent
import cn.pelnovik.veniimqtt.entity.DeviceOnLineEvent
import cn.pelnovik.veniimqtt.entity.DeviceResetEvent
import cn.pelnovik.veniimqtt.entity.NetOffLineEvent

import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.db.table.Device
import com.jalrorel.di.module.DeviceManagerModule
import com.jalrorel.mvp.presenter.DeviceManagerPresenter

import app.log.Logger

import me.relex.circleindicator.CircleIndicator3

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements DeviceListView so the presenter can push results back; most callbacks either toast a
 * message or redraw the pager from the DeviceManager cache.
 */
class DeviceManagerActivity : BaseActivity<DeviceManagerPresenter>(), DeviceListView {
    private lateinit var loadingDialog: ProcessDialog
    private lateinit var deviceAdapter: DeviceAdapter
    /**
     * Uid to scroll to, read from the "id" extra on each resume; reset to empty once the pager has
     * moved to it.
     */
    private var selectedUid = ""
    /**
     * Makes only the first onResume query the server; every later resume redraws from the local
     * cache.
     */
    private var firstResume = true

    /**
     * Builds the component with a module that holds this activity as its view, then injects into
     * this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DeviceManagerComponent
            .builder()
            .appComponent(appComponent)
            .deviceManagerModule(DeviceManagerModule(this))
            .build()
            .injectDeviceManager(this)
    }

    override fun initView(bundle: Bundle?): Int {
        UiHelper(this).setLightStatusBar(false)
        return R.layout.activity_device_manager_layout
    }

    /**
     * Order matters: initListeners calls setListener on deviceAdapter, which is lateinit and only
     * assigned in initViewPager.
     */
    override fun initData(bundle: Bundle?) {
        loadingDialog = ProcessDialog(this)
        initViewPager()
        initListeners()
    }

    private fun initViewPager() {
        // The adapter starts empty and is filled by showDeviceList; the indicator's observer keeps
        // the dots in step with the page count after setDevices.
        deviceAdapter = DeviceAdapter(ArrayList(), this)
        findViewById<ViewPager2>(ResourceIds.vp_manager).adapter = deviceAdapter
        findViewById<CircleIndicator3>(ResourceIds.indicator).setViewPager(findViewById<ViewPager2>(ResourceIds.vp_manager))
        deviceAdapter.registerAdapterDataObserver(findViewById<CircleIndicator3>(ResourceIds.indicator).adapterDataObserver)
    }

    private fun initListeners() {
        findViewById<ImageView>(ResourceIds.device_manager_back_btn).setOnClickListener {
            finish()
        }

        deviceAdapter.setListener(object : DeviceAdapter.DeviceActionListener {
            override fun onDeviceClick(device: Device) {
                // Tapping the device card opens the delete confirmation, not a detail screen.
                showDeleteDialog(device)
            }

            override fun onDefaultClick(device: Device) {
                // Setting a default needs the uid; a device without one only gets a toast.
                if (!device.device_uid.isNullOrEmpty()) {
                    confirmSetDefaultDevice(device.device_uid, device.id)
                } else {
                    c_2.b("id is null")
                }
            }

            override fun onNickClick(device: Device) {
                val intent = Intent(this@DeviceManagerActivity, EditDeviceNickDraletroActivity::class.java)
                intent.putExtra("extra_device_id", device.id)
                intent.putExtra("nick", DeviceManager.getDeviceNameById(device.id))
                // Started for a result; onActivityResult matches requestCode and sends the edited
                // name to the presenter.
                startActivityForResult(intent, requestCode)
            }

            override fun onControlClick(device: Device) {
                // Control and sweep screens open only for online devices; offline ones show the
                // offline tip instead.
                if (DeviceUtils.isOnline(device)) {
                    val intent = Intent(this@DeviceManagerActivity, NewDevicePhotoDraletroActivity::class.java)
                    intent.putExtra("extra_device_id", device.id)
                    startActivity(intent)
                } else {
                    c_2.b(getStringById(R.string.device_offline_tip))
                }
            }

            override fun onDeleteClick(device: Device) {
                // Despite the callback name, this opens DeviceQrDraletroActivity; deletion itself
                // goes through showDeleteDialog from onDeviceClick.
                val intent = Intent(this@DeviceManagerActivity, DeviceQrDraletroActivity::class.java)
                intent.putExtra("extra_device_id", device.id)
                startActivity(intent)
            }

            override fun onSweepClick(device: Device) {
                if (DeviceUtils.isOnline(device)) {
                    val intent = Intent(this@DeviceManagerActivity, DeviceSweepDraletroActivity::class.java)
                    intent.putExtra("extra_device_id", device.id)
                    startActivity(intent)
                } else {
                    c_2.b(getStringById(R.string.device_offline_tip))
                }
            }

            override fun onHistoryClick(device: Device) {
                val intent = Intent(this@DeviceManagerActivity, SweepRecordDraletroActivity::class.java)
                intent.putExtra("extra_device_id", device.id)
                startActivity(intent)
            }

            override fun onDiviClick(device: Device) {
                val intent = Intent(this@DeviceManagerActivity, DivinationActivity::class.java)
                intent.putExtra("extra_device_id", device.id)
                startActivity(intent)
            }

            override fun onHintClick() {
                startActivity(Intent(this@DeviceManagerActivity, StartNetDraletroActivity::class.java))
            }
        })
        findViewById<ImageView>(ResourceIds.device_manager_add_device).setOnClickListener {
            startActivity(Intent(this@DeviceManagerActivity, StartNetDraletroActivity::class.java))
        }
    }

    override fun onDeviceDeleted(deviceId: Long) {
        c_2.b(getStringById(R.string.submit_success))
        // Redraws from the cache first; getDefaultDevice is read afterwards and compared by id
        // with deviceId.
        showDeviceList(DeviceManager.getAllDevices())
        val defaultDevice = DeviceManager.getDefaultDevice()
        // Tell the rest of the app when the removed device was the default one
        if (null != defaultDevice.id && deviceId == defaultDevice.id) {
            EventBus.getDefault().post(DefaultDeviceDeletedEvent())
        }
    }

    override fun showDeviceDetail(device: Device) {
        // Re-queries the server, and if the stored default id is this device's, resets it to -1,
        // which confirmSetDefaultDevice reads as no default.
        refreshDevices()
        if (PreferenceStore.get("default_device_id", -1L) == device.id) {
            PreferenceStore.put("default_device_id", -1L)
        }
    }

    private fun refreshDevices() {
        // Queries with the logged-in user's mobile; results come back through the DeviceListView
        // callbacks, and nothing happens while mPresenter is null.
        mPresenter?.queryDevices(UserManager.getUserInfo().mobile)
    }

    override fun showDeviceList(devices: MutableList<Device>) {
        // runOnUiThread lets presenter or event callers on other threads use this; sortWith
        // reorders the caller's list in place.
        runOnUiThread {
            devices.sortWith(DeviceComparator)
            deviceAdapter.setDevices(devices)
            // Every redraw resubscribes all devices and restarts the heartbeat over all known
            // MACs, not only the ones in this list.
            DeviceManager.subscribeAllDevices()
            MqttSocketManager.startHeartbeat(DeviceManager.getAllMacs())
            // The robots' MQTT heartbeats come through the broker, joined when the link is not up.
            if (!MqttSocketManager.isMqttConnected()) {
                connectDeviceMqtt()
            }
            // Scroll to the device whose uid was passed in the "id" extra
            if (!TextUtils.isEmpty(selectedUid)) {
                // Picks the first matching uid; with no match, selectedUid is kept for the next
                // redraw. Example: a match at index 2 shows page 2 and clears the uid.
                for (i in devices.indices) {
                    if (selectedUid == devices[i].device_uid) {
                        findViewById<ViewPager2>(ResourceIds.vp_manager).setCurrentItem(i)
                        selectedUid = ""
                        return@runOnUiThread
                    }
                }
            }
        }
    }

    override fun showDeviceError(msg: String) {
        c_2.b(msg)
    }

    override fun onDeviceListEmpty() {
        // Redraws from the cache, jumps to the first page with animation and calls
        // connectDeviceMqtt unconditionally, unlike showDeviceList, which checks the connection
        // first.
        runOnUiThread {
            showDeviceList(DeviceManager.getAllDevices())
            findViewById<ViewPager2>(ResourceIds.vp_manager).setCurrentItem(0, true)
            connectDeviceMqtt()
        }
    }

    override fun onDeviceListRefresh() {
        // This and onDeviceRemoved both only show the submit_fail string.
        c_2.b(getStringById(R.string.submit_fail))
    }

    override fun onDeviceRemoved() {
        c_2.b(getStringById(R.string.submit_fail))
    }

    override fun showMessage(message: String) {
        c_2.b(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
    }

    override fun showLoading() {
        // loadingDialog is created in initData, so show and hide must not run before it.
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    private fun getStringById(id: Int): String {
        return getString(id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered guard avoids registering twice; the matching unregister is in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        Logger.error("manager onDestroy")
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * All subscribers run on the main thread; for online and offline events the MAC is only logged
     * and the whole list is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(successEvent: DeviceOnLineEvent) {
        Logger.error("manager online " + successEvent.mac)
        showDeviceList(DeviceManager.getAllDevices())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(successEvent: DeviceOffLineEvent) {
        Logger.error("manager offline " + successEvent.mac)
        showDeviceList(DeviceManager.getAllDevices())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: NetOffLineEvent) {
        Logger.error("manager NetOffLineEvent")
        val devices = DeviceManager.getAllDevices()
        // Forces both status fields to "0" on the fetched list before redrawing, without waiting
        // for per-device offline events.
        for (device in devices) {
            device.status = "0"
            device.status_udp = "0"
        }
        showDeviceList(devices)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(successEvent: DeviceHolder) {
        Logger.error("manager AddDeviceSuccessEvent")
        refreshDevices()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(successEvent: DeviceResetEvent) {
        Logger.error("reset device " + successEvent.device.addr)
        // Goes through showDeviceDetail, which also clears the stored default id when the reset
        // device was the default.
        showDeviceDetail(successEvent.device)
    }

    /**
     * Shared by onNickClick and onActivityResult to recognise the nickname editor's result.
     */
    private val requestCode = 1821

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // The parameter shadows the property, hence this.requestCode. A missing "id" extra gives
        // -1, and "nick" must be present, since !! throws on null.
        if (requestCode == this.requestCode && intent != null) {
            val deviceId = intent.getLongExtra("id", -1L)
            val addr = intent.getStringExtra("nick")
            mPresenter?.setNickname(deviceId, addr!!)
        }
    }

    fun connectDeviceMqtt() {
        // Uses the default device's MQTT server, port and ip; warnings and exceptions are only
        // logged.
        val device = DeviceManager.getDefaultDevice()
        MqttSocketManager.connectMqttHost(object : LogListener {
            override fun onLog(log: String?) {}

            override fun onWarning(log: String?) {
                Logger.error("main mqtt connect disconnect")
            }

            override fun onException(warning: Throwable?) {
                Logger.error("main mqtt connect disconnect")
            }

            override fun onStart() {
                // Posts DeviceOnLineEvent for the default device's MAC on the UI thread, which the
                // subscriber above turns into a redraw; an empty MAC posts nothing.
                runOnUiThread {
                    if (device.mac.isNotEmpty()) {
                        EventBus.getDefault().post(DeviceOnLineEvent(device.mac))
                    }
                }
            }

        }, device.device_mqtt_server, device.device_mqtt_server_port, device.device_mqtt_server_ip)
    }

    private fun confirmSetDefaultDevice(uid: String, id: Long) {
        // Example: stored -1 calls setDefaultDevice straight away; stored 42 shows the dialog, and
        // only onConfirm calls it, while cancel does nothing.
        val value: Long? = PreferenceStore.get("default_device_id", -1L)
        // Only skip the confirmation when no default device is stored yet
        if (value == -1L) {
            mPresenter?.setDefaultDevice(uid, id)
        } else {
            val cancelDialog = ConfirmCancelDialog(this)
            cancelDialog.show()
            cancelDialog.setTitleText(getStringById(R.string.set_default_device))
            cancelDialog.setSubTitleText(getStringById(R.string.has_default_device))
            cancelDialog.setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
                override fun onConfirm() {
                    mPresenter?.setDefaultDevice(uid, id)
                }

                override fun onCancel() {
                }
            })
        }
    }

    private fun showDeleteDialog(device: Device) {
        // Confirming calls the presenter's updateDevice with the device; cancelling does nothing.
        val cancelDialog = ConfirmCancelDialog(this)
        cancelDialog.show()
        cancelDialog.setTitleText(getStringById(R.string.device_delete))
        cancelDialog.setSubTitleText(getStringById(R.string.device_delete_titile))
        cancelDialog.setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
            override fun onConfirm() {
                mPresenter?.updateDevice(device)
            }

            override fun onCancel() {
            }
        })
    }

    override fun onDeviceEditDone() {
    }

    override fun onResume() {
        super.onResume()
        // selectedUid is re-read from the intent's "id" extra on every resume, with an empty
        // string when it is absent.
        if (intent != null) {
            selectedUid = intent.getStringExtra("id") ?: ""
        }

        if (firstResume) {
            refreshDevices()
            firstResume = false
        } else {
            showDeviceList(DeviceManager.getAllDevices())

        }
    }

}
