package com.jalrorel.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contract.MainView
import app.db.repo.DeviceRepository
import app.device.DeviceManager
import app.device.UserManager
import app.device.util.DeviceUtils
import app.di.component.MainComponent
import app.mqtt.LogListener
import app.mqtt2.MqttSocketManager
import app.res.ResourceIds
import app.ui.adapter.MessageAdapter
import app.util.AppTextUtils
import app.wifi.WifiHelper
import app.device.util.AesCrypto
import cn.pelnovik.veniiconfignet.entity.DeviceReturnInfo
import cn.pelnovik.veniimqtt.entity.DeviceOffLineEvent
import cn.pelnovik.veniimqtt.entity.DeviceOnLineEvent
import com.alibaba.fastjson.JSON
import com.jess.arms.di.component.AppComponent
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.db.table.Device
import com.jalrorel.di.module.MainModule
import com.jalrorel.mvp.model.entity.DraletroMessage
import com.jalrorel.mvp.model.entity.DraletroVersionEntity
import com.jalrorel.mvp.model.entity.EventAndErrorEntity
import com.jalrorel.mvp.model.entity.PushMessageEntity
import com.jalrorel.mvp.presenter.MainPresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * The home screen: the default robot with its online state, and a feed of the robots' events and
 * errors and the unread push messages. Its buttons lead to the user centre, the robot list,
 * pairing, the QR scan and the message centre.
 */
class NewMainDraletroActivity : BaseActivity<MainPresenter>(), MainView {

    /**
     * The feed's rows in arrival order; MessageAdapter reads this list.
     */
    private val messages = ArrayList<DraletroMessage>()
    private lateinit var messageAdapter: MessageAdapter
    /**
     * Tells the QR scan's result apart in onActivityResult.
     */
    private val scanRequestCode = 1002

    override fun setupActivityComponent(appComponent: AppComponent) {
        MainComponent
            .builder()
            .appComponent(appComponent)
            .mainModule(MainModule(this))
            .build()
            .injectNewMain(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_new_main_layout
    }

    override fun initData(savedInstanceState: Bundle?) {
        initMessageList()
        initListeners()
        findViewById<TextView>(ResourceIds.home_left_top_user_name).text = UserManager.getDisplayName()
        showDefaultDevice()

        val wifiHelper = WifiHelper(applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
        mPresenter?.uploadInfo(wifiHelper.ipAddress, UserManager.getUserInfo().mobile)
        mPresenter?.loadAdBanner(this)
        // The first page of the unread messages, the page size the message centre uses.
        mPresenter?.fetchPushMessages(1, 20)
    }

    private fun initMessageList() {
        messageAdapter = MessageAdapter(messages)
        messageAdapter.setListener(object : MessageAdapter.OnMessageClickListener {
            override fun onButtonClick(type: Int, position: Int, button: Int) {
                when (type) {
                    DraletroMessage.TYPE_NO_DEVICE ->
                        startActivity(Intent(this@NewMainDraletroActivity, StartNetDraletroActivity::class.java))

                    DraletroMessage.TYPE_PUSH_MESSAGE ->
                        startActivity(Intent(this@NewMainDraletroActivity, PushMessageActivity::class.java))

                    // Button 1 is "clean", button 2 "control"; the row's detail is the new robot's
                    // mac.
                    DraletroMessage.TYPE_BIND_SUCCESS -> openBoundDevice(messages[position].detail, button)
                }
            }
        })
        val recyclerView = findViewById<RecyclerView>(ResourceIds.home_rv)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = messageAdapter
    }

    private fun initListeners() {
        findViewById<ImageView>(ResourceIds.home_left_top_head).setOnClickListener {
            startActivity(Intent(this@NewMainDraletroActivity, UserSetDraletroActivity::class.java))
        }
        findViewById<View>(ResourceIds.home_device_layout).setOnClickListener {
            startActivity(Intent(this@NewMainDraletroActivity, DeviceManagerActivity::class.java))
        }
        findViewById<ImageView>(ResourceIds.home_right_add_device).setOnClickListener {
            startActivity(Intent(this@NewMainDraletroActivity, StartNetDraletroActivity::class.java))
        }
        // The scan opens in onMainSwitched once the camera permission is granted.
        findViewById<ImageView>(ResourceIds.home_right_scan).setOnClickListener {
            mPresenter?.launchCameraWithPermission(this@NewMainDraletroActivity)
        }
    }

    /**
     * The card is hidden while there is no default robot.
     */
    private fun showDefaultDevice() {
        val device = DeviceManager.getDefaultDevice()
        val deviceLayout = findViewById<View>(ResourceIds.home_device_layout)
        if (TextUtils.isEmpty(device.mac)) {
            deviceLayout.visibility = View.GONE
            return
        }
        deviceLayout.visibility = View.VISIBLE
        findViewById<TextView>(ResourceIds.home_device_name).text = DeviceManager.getDeviceNameById(device.id)
        val statusText = findViewById<TextView>(R.id.home_device_status)
        if (DeviceUtils.isOnline(device)) {
            statusText.text = getString(R.string.item_status_online)
            statusText.setTextColor(resources.getColor(R.color.status_online))
        } else {
            statusText.text = getString(R.string.item_status_offline)
            statusText.setTextColor(resources.getColor(R.color.status_offline))
        }
    }

    private fun addMessage(message: DraletroMessage) {
        messages.add(message)
        messageAdapter.notifyItemInserted(messages.size - 1)
        findViewById<RecyclerView>(ResourceIds.home_rv).scrollToPosition(messages.size - 1)
    }

    private fun openBoundDevice(mac: String, button: Int) {
        val device: Device? = DeviceRepository.getInstance().findByMac(mac)
        // As in the robot list, cleaning and control open only for an online robot.
        if (device == null || !DeviceUtils.isOnline(device)) {
            showMessage(getString(R.string.device_offline_tip))
            return
        }
        val target = if (button == 1) DeviceSweepDraletroActivity::class.java else NewDevicePhotoDraletroActivity::class.java
        val intent = Intent(this, target)
        intent.putExtra("extra_device_id", device.id)
        startActivity(intent)
    }

    private fun queryDevices() {
        mPresenter?.queryDevicesForPhone(UserManager.getUserInfo().mobile, this)
    }

    override fun showMainDevices(devices: MutableList<Device>) {
        showDefaultDevice()
        val noDevice = messages.indexOfFirst { it.type == DraletroMessage.TYPE_NO_DEVICE }
        if (noDevice >= 0) {
            messages.removeAt(noDevice)
            messageAdapter.notifyItemRemoved(noDevice)
        }
        // As the robot list does: subscribe every robot's topic and restart presence for the new
        // list of macs.
        DeviceManager.subscribeAllDevices()
        MqttSocketManager.startHeartbeat(DeviceManager.getAllMacs())
        // The robots' MQTT heartbeats come through the broker, joined when the link is not up.
        if (!MqttSocketManager.isMqttConnected()) {
            val device = DeviceManager.getDefaultDevice()
            MqttSocketManager.connectMqttHost(object : LogListener {
                override fun onStart() {}
                override fun onLog(title: String?) {}
                override fun onException(throwable: Throwable?) {}
                override fun onWarning(title: String?) {}
            }, device.device_mqtt_server, device.device_mqtt_server_port, device.device_mqtt_server_ip)
        }
        mPresenter?.subscribeTopics(devices, this)
        mPresenter?.fetchEvents(DeviceManager.getDefaultDevice().mac)
    }

    /**
     * The user has no robot.
     */
    override fun onMainLoaded() {
        showDefaultDevice()
        if (messages.none { it.type == DraletroMessage.TYPE_NO_DEVICE }) addMessage(
            DraletroMessage(
                DraletroMessage.TYPE_NO_DEVICE, System.currentTimeMillis(),
                getString(R.string.home_no_device_text), ""
            )
        )
    }

    override fun onMainRefresh() {
    }

    /**
     * The robot query failed; the message carries the reason.
     */
    override fun showDownloadError(message: String) {
        showMessage(message)
    }

    /**
     * The events and errors the default robot reported since the last visit: type "1700" is an
     * error and "1701" an event, each with its code in device_error_info_explain; time is in
     * seconds.
     */
    override fun showEventErrors(errors: List<EventAndErrorEntity>) {
        for (error in errors) {
            val type = error.type.toInt()
            val code = error.device_error_info_explain.toInt()
            val text = if (type == 1700) {
                AppTextUtils.getDeviceErrorText(this, code)
            } else {
                AppTextUtils.getDeviceEventText(this, code)
            }
            addMessage(DraletroMessage(type, error.time * 1000L, text, ""))
        }
    }

    override fun showPushList(pushMessages: List<PushMessageEntity>) {
        for (message in pushMessages) {
            addMessage(
                DraletroMessage(
                    DraletroMessage.TYPE_PUSH_MESSAGE, System.currentTimeMillis(),
                    message.notificationTitle, message.notificationContent
                )
            )
        }
    }

    override fun onMainPaused() {
    }

    /**
     * The camera permission is granted.
     */
    override fun onMainSwitched() {
        startActivityForResult(Intent(this, CaptureDraletroActivity::class.java), scanRequestCode)
    }

    /**
     * A scanned robot is bound to the account.
     */
    override fun showMainDevice(device: Device) {
        val name = if (TextUtils.isEmpty(device.nickName)) device.name else device.nickName
        addMessage(
            DraletroMessage(
                DraletroMessage.TYPE_BIND_SUCCESS, System.currentTimeMillis(),
                getString(R.string.home_bind_success_text, name), device.mac
            )
        )
        queryDevices()
    }

    /**
     * Binding the scanned robot failed.
     */
    override fun onDownloadStarted() {
        showMessage(getString(R.string.submit_fail))
    }

    override fun showDownloadedFile(file: File) {
    }

    override fun showVersionInfo(version: DraletroVersionEntity) {
    }

    override fun onMainEmpty() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == scanRequestCode && data != null) {
            // The robot's share QR code is a DeviceReturnInfo in JSON, encrypted with AesCrypto;
            // result_type 2 is a picture without a code.
            val result = data.getStringExtra("result_string")
            val info = try {
                if (data.getIntExtra("result_type", 2) == 1) JSON.parseObject(AesCrypto.decrypt(result), DeviceReturnInfo::class.java) else null
            } catch (e: Exception) {
                null
            }
            if (info == null) {
                showMessage(getString(R.string.home_scan_fail_text))
            } else {
                mPresenter?.bindDevice(info.macaddr, info.type, info.version)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Asked each time home comes back, so a robot paired or added meanwhile shows.
        queryDevices()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: DeviceOnLineEvent) {
        showDefaultDevice()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: DeviceOffLineEvent) {
        showDefaultDevice()
    }
}
