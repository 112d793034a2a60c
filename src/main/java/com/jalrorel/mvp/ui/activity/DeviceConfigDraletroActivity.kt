/*
 * Runs the device network-setup screen: DeviceConnector configures the Wi-Fi and reports back
 * through the ConfigCallback methods, then the activity polls the server to bind the device.
 * next() sets progress to 81% and starts pollTask, which reruns every 1.5 s and binds using the
 * info onDeviceInfo stored in Hawk and the time from onStatus. showBindResult stops the polling
 * and opens the device info screen, while onUnbindSuccess counts attempts and reports a timeout
 * after five minutes. onFailure doubles as the progress renderer, and showError shows one failure
 * dialog at most.
 */
package com.jalrorel.mvp.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import app.log.Logger
import cn.pelnovik.veniiconfignet.entity.DeviceReturnInfo
import cn.pelnovik.veniiconfignet.entity.WifiConfigEntity
import com.jess.arms.di.component.AppComponent
import com.orhanobut.hawk.Hawk
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.di.module.DeviceInfoModule
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.UserBindDeviceEntity
import com.jalrorel.mvp.presenter.DeviceInfoPresenter
import app.util.UiHelper
import app.di.component.DeviceInfoComponent
import app.contract.BindResultView
import me.itangqi.waveloadingview.WaveLoadingView
import app.resources.DeviceConnector
import app.callback.ConfigCallback
import app.state.ConnectStatus

/**
 * 功能描述：主机配网页面
 */
class DeviceConfigDraletroActivity : BaseActivity<DeviceInfoPresenter>(),
        ConfigCallback, BindResultView {

    override fun onUnbindSuccess() {
        runOnUiThread {
            // Each call counts one attempt, which raises the percentage shown by pollTask; the
            // timeout is measured from startTime, set in next(), and is skipped while startTime is
            // still 0.
            mCount++
            if (startTime > 0 && System.currentTimeMillis() - startTime > TIME_OUT) {
                val wifi = this@DeviceConfigDraletroActivity.getString(R.string.net_set_time_out)
                showError(wifi, true)
                stopWork()
            }
        }
    }

    private lateinit var mDeviceConfig: DeviceConnector
    private var wifiParam = WifiConfigEntity()
    /**
     * Is true when launched with from = "sys" and false otherwise. It becomes null after the first
     * onResume handles false, so netStateChange(true) runs once, while the "sys" case calls
     * netStateChange(false) on every resume.
     */
    private var fromSystem: Boolean? = null
    private var progress = 0
    /**
     * Set by the first showError and never cleared, so the upload and the dialog happen once, and
     * back no longer asks for confirmation.
     */
    private var errorShown = false
    private var startTime = 0L
    private var mCount = 0
    private var timeMinute = ""
    /**
     * 1000 * 60 * 5 = 300000 ms, five minutes.
     */
    private val TIME_OUT = 1000 * 60 * 5
    private val handler = Handler()
    private val pollTask = object : Runnable {
        override fun run() {
            // A negative count, set to -100 by showBindResult, stops a run that was already
            // posted.
            if (mCount < 0) {
                handler.removeCallbacks(this)
                return
            }
            if (!isFinishing) {
                // Shown progress starts at 81 and rises by one per counted attempt, capped at 99:
                // mCount 5 shows 86, and from mCount 19 on it stays at 99.
                if (mCount + 80 + 1 <= 99) {
                    onFailure(mCount + 80 + 1, "检测主机是否注册成功,尝试第${mCount}次")
                } else {
                    onFailure(99, "检测主机是否注册成功,尝试第${mCount}次")
                }
                // Reposted before the bind call, so the loop continues every 1.5 s until stopWork
                // runs or mCount goes negative.
                handler.postDelayed(this, 1_500)
                // Expects onDeviceInfo to have stored a DeviceReturnInfo under this key before
                // next() starts the loop.
                val returnInfo = Hawk.get<Any>("device_return_info") as DeviceReturnInfo
                Logger.error("开始绑定第${mCount}次")
                if (ConnectStatus.state >= 0) {
                    mPresenter?.bindDevice(returnInfo.macaddr, returnInfo.type.toUpperCase(), returnInfo.version, timeMinute)
                }
            }
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DeviceInfoComponent
                .builder()
                .appComponent(appComponent)
                .deviceInfoModule(DeviceInfoModule(this))
                .build()
                .injectDeviceConfig(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_add_process_layout
    }

    override fun initData(savedInstanceState: Bundle?) {
        setupHeaderButtons()
        wifiParam = Hawk.get("config_wifi_data", WifiConfigEntity())
        mDeviceConfig = DeviceConnector().apply {
            bindActivity(this@DeviceConfigDraletroActivity)
            setView(this@DeviceConfigDraletroActivity)
            configure(wifiParam)
        }
        fromSystem = "sys" == intent.getStringExtra("from")
    }

    override fun onStatus(time: String) {
        this.timeMinute = time
    }

    private fun setupHeaderButtons() {
        findViewById<ImageView>(R.id.add_device_back).setOnClickListener {
            UiHelper(this@DeviceConfigDraletroActivity).showQuitNetDialog()
        }
        findViewById<ImageView>(R.id.add_device_help).setOnClickListener {
            UiHelper(this@DeviceConfigDraletroActivity).showMoreDialog()
        }
    }

    override fun next() {
        // 99 - 18 = 81, above 80, so onFailure shows the loading hint and onProgress no longer
        // turns errors into the failure dialog.
        onFailure(99 - 18, this.getString(R.string.percent_99_msg))
        startTime = System.currentTimeMillis()
        handler.post(pollTask)
    }

    override fun onProgress(msg: String) {
        // DeviceConnector's errors end the screen only below 80%. From 80 on the robot has its
        // Wi-Fi, and the polling decides.
        if (progress < 80) {
            showError(msg, false)
        }
    }

    override fun onBackPressed() {
        // Before next() startTime is 0, so the elapsed time exceeds TIME_OUT and back leaves at
        // once; within five minutes of polling, with no error shown, a confirmation dialog appears
        // instead.
        if (!errorShown && System.currentTimeMillis() - startTime < TIME_OUT) {
            UiHelper(this).showSettingDialog()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mDeviceConfig.release()
        fromSystem = false
        stopWork()

    }

    override fun onResume() {
        super.onResume()
        if (fromSystem == false) {
            fromSystem = null
            mDeviceConfig.netStateChange(true)
        } else if (fromSystem == true) {
            mDeviceConfig.netStateChange(false)
        }
    }

    private fun stopWork() {
        handler.removeCallbacks(pollTask)
    }

    override fun showBindError(mac: String, version: String) {
    }

    override fun onDeviceInfo(info: DeviceReturnInfo) {
        Hawk.put("device_return_info", info)
    }

    private fun showError(wifi: String?, show: Boolean) {
        if (!errorShown) {
            mPresenter?.uploadWifiInfo(mDeviceConfig.getWifiHelperValue()?.getSsid(this)
                    ?: "",
                    "${mDeviceConfig.getWifiHelperValue()?.wifiManager?.connectionInfo?.frequency}", "0")
            errorShown = true
            runOnUiThread {
                UiHelper(this).showNetFailDialog(wifi, show)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onFailure(code: Int, message: String) {
        runOnUiThread {
            // This is the only place progress is stored; onProgress reads it to decide whether
            // errors still end the screen.
            progress = code
            renderProgress(progress)
            if (progress > 80) {
                findViewById<TextView>(R.id.add_device_loading_hint).visibility = View.VISIBLE
            }
            //滚动到底部
            findViewById<ScrollView>(R.id.add_device_loading_scroll).run {
                fullScroll(130)
            }
        }
    }

    override fun onBindSuccess() {
    }

    override fun showBindResult(t: BaseHttpResult<UserBindDeviceEntity>) {
        Logger.error("绑定成功")
        // Keeps mCount negative so that a pollTask run already queued stops itself; stopWork also
        // removes queued runs.
        mCount = -100
        stopWork()
        onFailure(100, "配网成功")
        Intent(this, DeviceInfoDraletroActivity::class.java).run {
            putExtra("name", t.datas.device_name)
            putExtra("uid", t.datas.device_uid)
            putExtra("deviceType", t.datas.device_type)
            startActivity(this)
        }
        finish()
    }

    override fun showMessage(message: String) {
    }

    private fun renderProgress(progress: Int = 0) {
        findViewById<WaveLoadingView>(R.id.add_device_loading_image).centerTitle = "$progress%"
        findViewById<WaveLoadingView>(R.id.add_device_loading_image).progressValue = progress
    }

}
