/*
 * Fetches a log file from a device over the device's own Wi-Fi and passes it to the presenter for
 * upload. A tap on the start button either sends the user to Wi-Fi settings (when the "from" extra
 * is "log") or joins the device network itself. On Android Q and later, it joins through a network
 * request whose callback binds the process. On older versions it uses WifiHelper directly. A
 * polling loop then waits for a local address on the device subnet, and connectDevice opens a
 * SocketClient session and sends the log command. Once the file arrives, the device network is
 * released and uploadLog waits for an address off that subnet before calling presenter.uploadFile.
 * The deviceConnected flag is shared across worker threads and stops both further polling and
 * repeated connection attempts. The MQTT socket is switched off for the session and back on in
 * onDestroy.
 */
package com.jalrorel.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Bundle
import android.os.PatternMatcher
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView

import app.mqtt2.MqttSocketManager
import app.mqtt2.SocketClient
import app.util.DateUtils
import app.util.UiHelper
import app.di.component.DaggerUserSetComponent
import app.contract.DeviceControlView
import app.ui.dialog.ConfirmCancelDialog
import app.ui.dialog.ConfirmDialog
import app.storage.prefs.PreferenceStore

import cn.pelnovik.veniiconfignet.entity.WifiConfigEntity
import cn.pelnovik.veniimqtt.entity.DraletroNetDevice

import com.blankj.utilcode.util.a_2
import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.db.table.Device
import com.jalrorel.di.module.UserSetModule
import com.jalrorel.mvp.presenter.UserSetPresenter

import app.state.ConnectStatus
import app.wifi.WifiHelper
import app.mqtt.OperationListener
import app.log.Logger

import java.io.File
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class DeviceLogActivity : BaseActivity<UserSetPresenter>(), DeviceControlView {
    /**
     * Built in initData; code outside this class can read it but not replace it.
     */
    var wifiHelper: WifiHelper? = null
        private set
    private lateinit var connectivityManager: ConnectivityManager
    /**
     * Set to true by the polling loop once the device subnet is seen, and reset to false on each
     * start tap. connectToDeviceWifi skips joining while it is true.
     */
    private var deviceConnected = false
    /**
     * Read from the "from" intent extra. The value "log" selects the manual Wi-Fi path instead of
     * an automatic connection.
     */
    private var from: String? = ""

    /**
     * Registered only by requestNetwork on Q and later. disconnectFromDevice must unregister this
     * same instance.
     */
    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Binding sends the process's sockets over the device network even though it lacks
            // internet capability. Otherwise they would use the default network and never reach
            // the device.
            connectivityManager.bindProcessToNetwork(network)
            startPolling()
        }

        override fun onUnavailable() {
            setContentText(getString(R.string.connect_device_fail))
        }
    }

    private fun startPolling() {
        ThreadPoolExecutor(1, 1, 1L, TimeUnit.MINUTES, LinkedBlockingDeque()).execute {
            // wait until the phone has an address on the device's own network
            while (!deviceConnected && !isDestroyed) {
                val ipAddress = wifiHelper?.ipAddress!!
                Logger.error("net ${ConnectStatus.state} 本地IP $ipAddress")
                if (ipAddress.startsWith("192.168.78.")) {
                    deviceConnected = true
                    setContentText(getString(R.string.percent_40_msg))
                    Thread.sleep(1000)
                    connectDevice()
                    return@execute
                }
                Thread.sleep(500)
            }
        }
    }

    private var wifiConfig: WifiConfigEntity? = null
    /**
     * The helpers and stored config must be ready before the start button can be tapped, since
     * every connect and poll path reads them. The config falls back to an empty WifiConfigEntity.
     */
    override fun initData(savedInstanceState: Bundle?) {
        wifiHelper = WifiHelper(applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager)
        connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        wifiConfig = PreferenceStore.get("config_wifi_data", WifiConfigEntity())
        findViewById<ImageView>(R.id.top_bar_back).setImageResource(R.mipmap.back_dark_44)
        findViewById<TextView>(R.id.top_bar_title).text = getString(R.string.menu_message_center)
        findViewById<ImageView>(R.id.top_bar_back).setOnClickListener { finish() }
        from = intent.getStringExtra("from")
        findViewById<TextView>(R.id.start_tv).setOnClickListener {
            // Clearing the flag lets a repeated tap try the whole connection again. The MQTT
            // socket stays disabled until onDestroy.
            deviceConnected = false
            MqttSocketManager.setSocketEnabled(false)
            if ("log" == from) {
                UiHelper(this).showTextDialog(getString(R.string.select_wifi), object : ConfirmDialog.ConfirmListener {
                    override fun onConfirm() {
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                        // Polling starts while the user is still in settings, so it catches the
                        // moment the phone joins the device network.
                        startPolling()
                    }
                })
            } else checkWifiAndConnect()
        }
    }

    /**
     * After this, isDestroyed is true, so any running polling or upload loop exits on its next
     * check.
     */
    override fun onDestroy() {
        super.onDestroy()
        MqttSocketManager.setSocketEnabled(true)
        SocketClient.disconnect()
        disconnectFromDevice()
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerUserSetComponent.builder()
            .appComponent(appComponent)
            .userSetModule(UserSetModule(this))
            .build().injectDeviceLog(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_device_log
    }

    override fun showMessage(message: String) {
        TODO("not implemented")
    }

    /**
     * If the check fails, a dialog asks the user to turn Wi-Fi on. Confirm opens the network
     * picker but does not start a connection, so the user must tap start again. Cancel closes the
     * activity.
     */
    private fun checkWifiAndConnect() {
        if (!a_2.a()) {
            val dialog = ConfirmCancelDialog(this)
            dialog.show()
            dialog.setTitleText(getString(R.string.dialog_disenabel_wifi))
            dialog.setSubTitleText(getString(R.string.dialog_disenabel_wifi_content))
            dialog.setCancelOnTouchOutside(false)
            dialog.setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
                override fun onConfirm() {
                    val intent = Intent("android.net.wifi.PICK_WIFI_NETWORK")
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }

                override fun onCancel() {
                    c_2.b(getString(R.string.toast_disenable_wifi))
                    finish()
                }
            })
        } else {
            setStartEnabled(false)
            connectToDeviceWifi()
        }
    }

    /**
     * Reads the device SSID and BSSID from the stored config and runs off the main thread. Below
     * Q, it joins as an open network with an empty password and then polls.
     */
    private fun connectToDeviceWifi() {
        ThreadPoolExecutor(1, 1, 1L, TimeUnit.MINUTES, LinkedBlockingDeque()).execute {
            val ssid = wifiConfig?.deviceSsid
            val bssid = wifiConfig?.deviceBSsid
            setContentText(getString(R.string.percent_20_msg) + ssid)
            wifiHelper?.disableSavedNetworks(false)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (!deviceConnected)
                    wifiHelper?.connect(ssid, "", WifiHelper.WifiCipher.WIFICIPHER_NOPASS)
                startPolling()
            } else {
                if (!deviceConnected) {
                    // The SSID is matched as a prefix, so a stored "Dev" matches "Dev_01". The
                    // all-ff mask requires every bit of the BSSID to match, and a stored BSSID is
                    // required on this path.
                    val specifier = WifiNetworkSpecifier.Builder()
                        .setSsidPattern(PatternMatcher(ssid, PatternMatcher.PATTERN_PREFIX))
                        .setBssidPattern(MacAddress.fromString(bssid!!), MacAddress.fromString("ff:ff:ff:ff:ff:ff"))
                        .build()
                    // Dropping the INTERNET capability lets a device network without internet
                    // access satisfy the request. The result arrives through networkCallback.
                    val request = NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .setNetworkSpecifier(specifier)
                        .build()
                    // A tap after a failed try finds the callback still registered, so it is
                    // released first.
                    disconnectFromDevice()
                    connectivityManager.requestNetwork(request, networkCallback)
                }
            }
        }
    }

    private fun connectDevice() {
        // The host comes from the system property, falling back to the literal address when the
        // property is unset.
        val device = DraletroNetDevice("", "", System.getProperty("draletro.robot.host", "192.168.78.1"))
        SocketClient.connect(this, device, 9000, object : OperationListener {
            // Every listener callback switches to the UI thread before touching views or sending
            // commands.
            override fun onSuccess() {
                runOnUiThread {
                    setContentText(getString(R.string.percent_50_msg))
                    // ask the device for its log file
                    SocketClient.sendCommand(1711)
                }
            }

            // The socket is closed before anything else. A missing file only re-enables the button
            // and keeps the device network, so the user can retry.
            override fun onResult(filePath: String?, mac: String) {
                runOnUiThread {
                    SocketClient.disconnect()
                    //连上通讯，再断开
                    if (!File(filePath).exists()) {
                        c_2.b(getString(R.string.file_unexist))
                        setStartEnabled(true)
                    } else {
                        disconnectFromDevice()
                        uploadLog(filePath, mac)
                    }
                }
            }

            // The failure text depends on whether ConnectStatus.state is exactly 0. Either way,
            // the button is re-enabled.
            override fun onFailure(message: String?) {
                runOnUiThread {
                    setStartEnabled(true)
                    if (ConnectStatus.state == 0)
                        setContentText(getString(R.string.connect_device_fail_3))
                    else
                        setContentText(getString(R.string.connect_device_fail_2))
                }
            }

            override fun onCancel() {
                runOnUiThread {
                    setStartEnabled(true)
                    setContentText(getString(R.string.try_again))
                }
            }
        })
    }

    private fun disconnectFromDevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            try {
                // Unbinding first returns process traffic to the default network. Unregistering a
                // callback that was never registered or was already removed throws, which is why
                // this is wrapped; it runs before each network request, after a download and again
                // in onDestroy.
                connectivityManager.bindProcessToNetwork(null)
                connectivityManager.unregisterNetworkCallback(networkCallback)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        else {
            // Below Q, the saved configuration is removed by quoted SSID, so Dev_01 is passed as
            // "Dev_01" with quotes.
            val ssid = wifiConfig?.deviceSsid
            Logger.error("net disconnect $ssid")
            wifiHelper?.removeNetwork("\"$ssid\"")
        }
    }

    /**
     * Polls every second until the address is neither on the device subnet nor starting with
     * 0.0.0. and ConnectStatus.state is at least 0. That means the phone is back on another
     * network.
     */
    private fun uploadLog(filePath: String?, deviceMac: String) {
        ThreadPoolExecutor(1, 1, 1L, TimeUnit.MINUTES, LinkedBlockingDeque()).execute {
            setContentText(getString(R.string.log_download_success))
            while (!isDestroyed) {
                val ipAddress = wifiHelper?.ipAddress!!
                Logger.error("net ${ConnectStatus.state} 本地IP $ipAddress")
                if (!(ipAddress.startsWith("192.168.78.") || ipAddress.startsWith("0.0.0.")) && ConnectStatus.state >= 0) {
                    // The upload name is the yyyy-MM-dd-HH-mm timestamp, an underscore, then the
                    // MAC reported by the device.
                    val time = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm")
                    val filename = "${time}_$deviceMac"
                    setContentText(getString(R.string.uploading))
                    // Waits 2 s after the address check before handing the file to the presenter.
                    Thread.sleep(2000)
                    presenter?.uploadFile(filePath!!, filename)
                    return@execute
                }
                Thread.sleep(1000)
            }
        }
    }

    /**
     * Posts to the UI thread, so worker threads can call it directly.
     */
    private fun setContentText(text: String) {
        runOnUiThread { findViewById<TextView>(R.id.content_tv).text = text }
    }

    override fun onControlResumed() {
        TODO("not implemented")
    }

    override fun showControlDevice(device: Device) {
        TODO("not implemented")
    }

    override fun onControlStopped() {
        TODO("not implemented")
    }

    override fun onControlReset() {
        TODO("Not yet implemented")
    }

    override fun showControlMessage(result: String) {
        TODO("not implemented")
    }

    override fun onControlPaused() {
        TODO("not implemented")
    }

    override fun setControlEnabled(enabled: Boolean) {
        TODO("Not yet implemented")
    }

    override fun showControlError(headImg: String) {
        TODO("not implemented")
    }

    /**
     * Called after a successful upload: shows the success text and allows another run.
     */
    override fun onControlCompleted() {
        setContentText(getString(R.string.submit_success))
        setStartEnabled(true)
    }

    /**
     * Called when the upload times out: shows the failure text and re-enables the button so the
     * user can retry.
     */
    override fun onControlTimeout() {
        setContentText(getString(R.string.log_upload_fail))
        setStartEnabled(true)
    }

    override fun onControlStarted() {
        TODO("not implemented")
    }

    override fun showControlState(state: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Disabling both dims the button to 30% opacity and blocks taps, so the user cannot start a
     * second run while one is in progress.
     */
    private fun setStartEnabled(enable: Boolean) {
        findViewById<TextView>(R.id.start_tv).alpha = if (enable) 1.0f else 0.3f
        findViewById<TextView>(R.id.start_tv).isEnabled = enable
    }
}
