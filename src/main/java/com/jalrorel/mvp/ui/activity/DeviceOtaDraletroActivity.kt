/*
 * Drives an over-the-air firmware upgrade of one device over MQTT. On resume the activity
 * registers itself as the listener for the device's mac and sends a version query (50) and a
 * status query (60). The replies arrive in onCommand. A version reply starts a server check
 * through the presenter, and that check answers through showOtaVersion or onOtaUpToDate, which
 * fill request and show or hide the upgrade button. Confirming the upgrade sends command 51 with
 * request, progress comes back as command 52 into updateProgress, and completion reports the
 * result through the presenter. The flags hasNewVersion, updateFinished and progress carry the
 * upgrade state between these callbacks.
 */
package com.jalrorel.mvp.ui.activity

import com.jalrorel.baseconfig.BaseActivity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.mqtt.MessageListener
import app.mqtt2.CommandEncoder
import app.mqtt2.MqttSocketManager
import app.device.DeviceManager
import app.device.UserManager
import app.di.component.DaggerDeviceOtaComponent
import app.contract.OtaView
import app.ui.dialog.ConfirmCancelDialog
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.ProcessDialog

import cn.pelnovik.veniimqtt.config.DeviceConfig
import cn.pelnovik.veniimqtt.entity.MapEntity

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.jess.arms.di.component.AppComponent
import com.jalrorel.R
import com.jalrorel.di.module.OTAModule
import com.jalrorel.mvp.model.entity.OTAProgressResponse
import com.jalrorel.mvp.model.entity.OTARequest
import com.jalrorel.mvp.model.entity.OTAVersionEntity
import com.jalrorel.mvp.presenter.OTAPresenter
import com.jalrorel.mvp.ui.widget.RxTextRoundProgress

class DeviceOtaDraletroActivity : BaseActivity<OTAPresenter>(), MessageListener, OtaView {

    /**
     * Stays 1 when the starting intent carries no device id extra.
     */
    private var deviceId = 1L

    /**
     * Set true by the first progress message with code 0. While it is true, version replies skip
     * the server check. The success branch sets it back to false.
     */
    private var hasNewVersion = false
    /**
     * Keeps the success branch in updateProgress to a single run per upgrade, even if several
     * finished progress messages arrive. Confirming an upgrade clears it.
     */
    private var updateFinished = false
    private lateinit var loadDialog: ProcessDialog

    /**
     * Holds default values until showOtaVersion builds it from the server answer. Confirming sends
     * whatever it holds at that moment.
     */
    private var request = OTARequest()

    // 51 starts the upgrade, 50 queries the firmware version
    private val versionCommand = intArrayOf(50)
    private val upgradeCommand = intArrayOf(51)
    /**
     * Empty until the first version reply sets it. Later replies are compared against it to drop
     * repeats.
     */
    private var currentVersion = ""
    /**
     * Stays 0 until a status reply (60) is parsed, so the update button refuses to upgrade until
     * then.
     */
    private var batteryLevel = 0

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the component with OTAModule bound to this view and injects the presenter.
        DaggerDeviceOtaComponent
                .builder()
                .appComponent(appComponent)
                .deviceOtaModule(OTAModule(this))
                .build()
                .injectDeviceOta(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_device_ota_layout
    }

    override fun initData(savedInstanceState: Bundle?) {
        deviceId = intent.getLongExtra("extra_device_id", 1L)
        loadDialog = ProcessDialog(this)
        loadDialog.setOutsideCancelable(false)
        // Shows the locally cached version before the device has answered.
        findViewById<TextView>(R.id.ota_version_detail).text = getString(R.string.ota_old_version, DeviceConfig.getDeviceInfo().version)
        initListeners()
    }

    private fun initListeners() {
        findViewById<TextView>(R.id.ota_update_btn).setOnClickListener {
            // The 15 threshold is inclusive. A battery level of 14 shows the low-power toast
            // instead of the confirm dialog.
            if (this.batteryLevel >= 15) {
                confirmUpgrade()
            } else {
                ToastUtils.b(getString(R.string.update_low_power))
            }
        }
        findViewById<ImageView>(R.id.ota_back).setOnClickListener{
            finish()
        }
    }

    private fun confirmUpgrade() {
        val confirmCancelDialog = ConfirmCancelDialog(this)
        confirmCancelDialog.show()
        confirmCancelDialog.setTitleText(getString(R.string.ota_update_btn))
        confirmCancelDialog.setSubTitleText(getString(R.string.update_msg))
        confirmCancelDialog.setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
            override fun onConfirm() {
                // Cleared so the coming upgrade's completion can report again.
                updateFinished = false
                MqttSocketManager.sendMessage(CommandEncoder.getInstance().encodeWithContent(upgradeCommand, DeviceManager.getDeviceById(deviceId).mac, request), DeviceManager.getDeviceById(deviceId).mac)
            }

            override fun onCancel() {
            }
        })
    }

    private fun showLoadingMessage(message: String) {
        // Showing a dialog on an activity that is finishing can fail, so show is skipped then,
        // while the message is still set.
        if (!loadDialog.isShowing && !this@DeviceOtaDraletroActivity.isFinishing) {
            loadDialog.show()
        }
        loadDialog.setMessage(message)
    }

    private fun dismissLoading() {
        if (loadDialog.isShowing) {
            loadDialog.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so listeners are rebound and both queries are resent each time the
        // screen returns.
        val mac: String = DeviceManager.getDeviceById(deviceId).mac
        if (mac.isNotEmpty()){
            MqttSocketManager.bindListeners(mac, null, this)
            requestVersion()
            // 60 reads the device status (battery level)
            MqttSocketManager.sendMessage(CommandEncoder.getInstance().encode(intArrayOf(60), DeviceManager.getDeviceById(deviceId).mac), DeviceManager.getDeviceById(deviceId).mac)
        } else{
            ToastUtils.b("device mac is null")
        }


    }

    private fun requestVersion() {
        MqttSocketManager.sendMessage(CommandEncoder.getInstance().encode(versionCommand, DeviceManager.getDeviceById(deviceId).mac), DeviceManager.getDeviceById(deviceId).mac)
    }

    private var progress = 0

    /**
     * Maps the device's raw progress to the displayed percentage. A raw value below 35 counts as
     * in progress and gets an offset added, and the total is capped at 100. For example, 0 shows
     * 0, 5 shows 15, 12 shows 42 and 25 shows 75. A raw value of 35 or more counts as finished.
     */
    private fun updateProgress(progress: Int) {
        runOnUiThread {
            val addNum = when {
                progress == 0 -> 0f
                progress < 10 -> 10f
                progress < 20 -> 30f
                progress < 30 -> 50f
                else -> 65f
            }
            var value = progress + addNum
            if (value >= 100) {
                value = 100f
            }
            // The value can only be negative when the raw progress is below -10, because that
            // range gets an offset of 10. For example, -20 gives -10, which falls through to the
            // failure branch.
            if (value >= 0 && progress < 35) {
                findViewById<RxTextRoundProgress>(R.id.ota_process).visibility = View.VISIBLE
                findViewById<View>(R.id.ota_process_bg).visibility = View.VISIBLE
                findViewById<RxTextRoundProgress>(R.id.ota_process).progress = value
                findViewById<RxTextRoundProgress>(R.id.ota_process).setProgressText(getString(R.string.update_progress, value.toInt().toString()))
                findViewById<TextView>(R.id.ota_version_hint).text = getString(R.string.updating)
            } else if (progress < 35) {
                ToastUtils.b(getString(R.string.update_fail))
                refreshVersionView()
            } else {
                if (!updateFinished) {
                    hasNewVersion = false
                    updateFinished = true
                    ToastUtils.b(getString(R.string.update_success))

                    // reset view
                    if (!hasNewVersion) {
                        findViewById<RxTextRoundProgress>(R.id.ota_process).visibility = View.INVISIBLE
                        findViewById<View>(R.id.ota_process_bg).visibility = View.INVISIBLE
                        // From now on the new version counts as the device's current one, both
                        // here and in the shared cached device info.
                        currentVersion = request.version
                        DeviceConfig.getDeviceInfo().version = request.version
                        // Asks the server again with the newly installed version id, so the screen
                        // ends up as either up to date or offering the next version.
                        presenter?.checkOtaUpdate(UserManager.getUserInfo().mobile,
                                request.versionId,
                                DeviceManager.getDeviceById(deviceId).device_sn)
                        presenter?.reportOtaResult(DeviceManager.getDeviceById(deviceId).mac,
                                request.version,
                                DeviceManager.getDeviceById(deviceId).device_sn)
                        // Reset so the next upgrade's progress is not clamped by this upgrade's
                        // maximum.
                        this.progress = 0
                    }
                }
            }
        }
    }

    /**
     * Used after a failure. It puts back the pending version text and shows the upgrade button
     * again, so the user can retry with the same request.
     */
    private fun refreshVersionView() {
        findViewById<TextView>(R.id.ota_version_detail).text = getString(R.string.ota_new_version, request.version)
        showVersionState(true, request.version)

    }

    override fun onCommand(cmd: Int, content: String) {

        // All command handling runs on the UI thread. A return@runOnUiThread leaves only this
        // block.
        runOnUiThread {
            when (cmd) {
                // device status: battery level
                60 -> {
                    // Integer.parseInt throws NumberFormatException when the content is not a
                    // plain integer.
                    this.batteryLevel = Integer.parseInt(content)
                }
                // firmware version of the device
                50 -> {
                    val entity = JSON.parseObject(content, OTAVersionEntity::class.java)
                    val versionId = entity.versionId
                    // A repeated reply with the same version is ignored, so the server is not
                    // queried again for it.
                    if (this.currentVersion == entity.clientVersion) {
                        return@runOnUiThread
                    }
                    // The version is adopted only when none is known yet. A later, different
                    // version updates only the cached device info.
                    if (TextUtils.isEmpty(this.currentVersion)) this.currentVersion = entity.clientVersion
                    DeviceConfig.getDeviceInfo().version = entity.clientVersion

                    // No server check while an upgrade is in progress.
                    if (!this.hasNewVersion) {


                        // The server check needs the device serial, so an empty serial shows a
                        // notice and stops here.
                        if (TextUtils.isEmpty(DeviceManager.getDeviceById(deviceId).device_sn)) {
                            val dialog = ConfirmDialog(this)
                            dialog.show()
                            dialog.setTitleText(getString(R.string.dialog_tips))
                            dialog.setSubTitleText(getString(R.string.ota_sn_empty))
                            dialog.setListener(object : ConfirmDialog.ConfirmListener {
                                override fun onConfirm() {
                                }
                            })
                            return@runOnUiThread
                        }

                        // The loading dialog is dismissed again by showOtaVersion or
                        // onOtaUpToDate.
                        showLoadingMessage(getString(R.string.loading))
                        presenter?.checkOtaUpdate(UserManager.getUserInfo().mobile,
                                versionId,
                                DeviceManager.getDeviceById(deviceId).device_sn)

                    }
                }
                // upgrade progress
                52 -> {

                    val response = JSON.parseObject(content, OTAProgressResponse::class.java)
                    // Code 0 carries progress, code 2 means the device has no newer version to
                    // install, and any other code is shown as a number.
                    when (val code = response.code) {
                        0 -> {
                            this.hasNewVersion = true
                            // Hides the version label and the button while the upgrade runs, so it
                            // cannot be started twice.
                            findViewById<TextView>(R.id.ota_current_version).visibility = View.GONE

                            findViewById<TextView>(R.id.ota_update_btn).visibility = View.GONE

                            // Keeps the highest value seen, so a repeated or lower report never
                            // moves the bar backwards. For example, reports of 20 then 18 still
                            // display 20+50=70.
                            if (this.progress < response.progress) {
                                this.progress = response.progress
                            }
                            updateProgress(this.progress)
                        }

                        2 -> {
                            val tips = getString(R.string.ota_not_new_verison)

                            ToastUtils.b(getString(R.string.update_error, tips))

                            refreshVersionView()
                        }
                        else -> {
                            // Unknown codes are shown raw, for example as code:7.
                            val tips = "code:$code"

                            ToastUtils.b(getString(R.string.update_error, tips))
                            refreshVersionView()
                        }
                    }
                }
            }
        }
    }

    /**
     * These listener callbacks are not used by this screen.
     */
    override fun onMapMessage(data: MapEntity) {}
    override fun onBytes(rawData: ByteArray) {}
    override fun onCode(code: Int) {}

    /**
     * The server reports no update, so the button and the current-version label are hidden.
     */
    override fun onOtaUpToDate() {
        this.dismissLoading()
        showVersionState(false, "")
    }

    override fun showOtaVersion(info: OTAVersionEntity?) {
        this.dismissLoading()
        if (info != null) {
            // The download location is the fixed base address followed by the file path from the
            // server. md5, version and version id are carried over for the upgrade command.
            request = OTARequest(info.md5Str, "http://resources.example" + info.fileUri, info.clientVersion, info.versionId)
            findViewById<TextView>(R.id.ota_version_detail).text = getString(R.string.ota_new_version, info.clientVersion)
            showVersionState(true, info.clientVersion)
        } else {
            // No update info came back, so the device's own version is shown as the latest.
            findViewById<TextView>(R.id.ota_version_detail).text = getString(R.string.ota_old_version, this.currentVersion)
            showVersionState(false, "")
        }

    }

    /**
     * When flag is true, the update button and the current version are shown. The hint text
     * changes only if a version string is given. When flag is false, both are hidden and the
     * not-new-version hint is shown.
     */
    private fun showVersionState(flag: Boolean, version: String) {
        if (flag) {
            if (!TextUtils.isEmpty(version)) {
                findViewById<TextView>(R.id.ota_version_hint).text = getString(R.string.upgrade_title)
            }
            findViewById<TextView>(R.id.ota_update_btn).visibility = View.VISIBLE
            findViewById<TextView>(R.id.ota_current_version).visibility = View.VISIBLE
            findViewById<TextView>(R.id.ota_current_version).text = getString(R.string.ota_current_verison, this.currentVersion)
        } else {
            findViewById<TextView>(R.id.ota_version_hint).text = getString(R.string.ota_not_new_version_backup)
            findViewById<TextView>(R.id.ota_update_btn).visibility = View.GONE
            findViewById<TextView>(R.id.ota_current_version).visibility = View.GONE

        }
    }

    /**
     * Presenter messages are not displayed on this screen.
     */
    override fun showMessage(message: String) {}

}
