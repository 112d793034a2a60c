/*
 * Lets the user pick a voice package for a device and apply it over MQTT. onResume binds this
 * activity as the MQTT listener for the device's MAC. It then asks the presenter for the package
 * list and sends command 1708 to ask the device which package it is using. Either reply can arrive
 * first. showVoiceList redraws only once adapter.selectedId is no longer "0", and a command reply
 * redraws only when voiceList is non-empty. Confirming a package sends command 1705 with its URL,
 * id and MD5 and shows a loading dialog. A successful 1705 reply moves the selection to that
 * package.
 */
package com.jalrorel.mvp.ui.activity

import com.jalrorel.baseconfig.BaseActivity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.DeviceManager
import app.mqtt2.CommandEncoder
import app.mqtt2.MqttSocketManager
import app.di.component.DaggerDeviceVoiceComponent
import app.contract.DeviceVoiceView
import app.ui.adapter.DeviceVoiceAdapter
import app.ui.dialog.ConfirmCancelDialog
import app.ui.dialog.ProcessDialog
import cn.pelnovik.veniimqtt.entity.MapEntity
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jalrorel.R
import com.jalrorel.db.table.Device
import com.jalrorel.di.module.DeviceVoiceModule
import com.jalrorel.mvp.model.entity.DeviceVoice
import com.jalrorel.mvp.model.entity.DeviceVoiceCmd
import com.jalrorel.mvp.model.entity.DeviceVoiceCmdResponse
import com.jalrorel.mvp.model.entity.DeviceVoiceDowload
import com.jalrorel.mvp.presenter.DeviceVoicePresenter
import kotlinx.android.synthetic.main.activity_device_voice.*
import app.mqtt.MessageListener

class DeviceVoiceActivity :
    BaseActivity<DeviceVoicePresenter>(), DeviceVoiceView,
    MessageListener {

    /**
     * The adapter keeps this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val voiceList = mutableListOf<DeviceVoice>()
    /**
     * Stays -1 when the intent has no "extra_device_id" extra, and that value is then passed to
     * DeviceManager as it is.
     */
    private var deviceId: Long = -1
    private lateinit var adapter: DeviceVoiceAdapter
    private lateinit var processDialog: ProcessDialog

    private fun setupListeners() {
        top_bar_back.setOnClickListener {
            finish()
        }
        adapter.setListener(object : DeviceVoiceAdapter.VoiceListener {
            override fun onVoiceSelected(voice: DeviceVoice) {
                ConfirmCancelDialog(this@DeviceVoiceActivity).apply {
                    show()
                    setTitleText(getString(R.string.dialog_tips))
                    setSubTitleText(getString(R.string.use_voice_bag, voice.voiceName))
                    setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
                        override fun onConfirm() {
                            val cmd = DeviceVoiceCmd()
                            val data = DeviceVoiceDowload()
                            // The download URL is a fixed host prefix followed by the package's
                            // downloadUrl path.
                            data.downUrl = "http://files.example${voice.downloadUrl}"
                            data.id = voice.id.toString()
                            data.md5sum = voice.md5Str
                            data.cmd = "downloadAndApply"
                            cmd.data = data

                            val mac = DeviceManager.getDeviceById(deviceId).mac
                            // Command 1705 is encoded with the device MAC and the command object,
                            // then published to that MAC.
                            val str = CommandEncoder.getInstance()
                                .encodeWithContent(
                                    intArrayOf(
                                        1705
                                    ), mac, cmd
                                )
                            MqttSocketManager.sendMessage(str, mac)
                            // The dialog closes only when a 1705 reply with message "ok" and cmd
                            // "download" arrives and the list is non-empty.
                            showLoading()
                        }

                        // Cancelling sends nothing, and the selection stays as it was.
                        override fun onCancel() {


                        }
                    })
                }
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_device_voice
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerDeviceVoiceComponent
            .builder()
            .appComponent(appComponent)
            .deviceVoiceModule(DeviceVoiceModule(this))
            .build()
            .injectDeviceVoice(this)
    }

    override fun onVoiceEmpty() {
        hideLoading()
    }

    /**
     * Sends command 1708 with only the cmd field set. onCommand handles the reply by reading the
     * device's current package.
     */
    private fun requestVoicePackageInfo(device: Device) {
        val to = DeviceVoiceCmd()
        to.data = DeviceVoiceDowload()
        to.data.cmd = "getVoicePackageInfo"
        val message = CommandEncoder.getInstance()
            .encodeWithContent(
                intArrayOf(
                    1708
                ), device.mac, to
            )

        MqttSocketManager.sendMessage(message, device.mac)
    }

    override fun showVoiceList(data: List<DeviceVoice>) {
        voiceList.clear()
        voiceList.addAll(data)
        // Redraws only after the device's current id is known. Otherwise the 1708 reply does the
        // redraw once it arrives.
        if (adapter.selectedId != "0") {
            adapter.notifyDataSetChanged()
            hideLoading()
        }
    }

    override fun showMessage(message: String) {
        c_2.b(message)
    }

    override fun initData(savedInstanceState: Bundle?) {
        deviceId = intent.getLongExtra("extra_device_id", -1)
        processDialog = ProcessDialog(this)
        adapter = DeviceVoiceAdapter(this, voiceList)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter
        setupListeners()
    }

    override fun showLoading() {
        processDialog.show()
    }

    override fun hideLoading() {
        processDialog.dismiss()
    }

    override fun killMyself() {
        finish()
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        val device = DeviceManager.getDeviceById(deviceId)
        // Binding happens on every resume, so this activity receives the callbacks for this
        // device's MAC.
        MqttSocketManager.bindListeners(device.mac, null, this)
        // When presenter is null, no list is requested and only the 1708 query is sent.
        presenter?.loadVoices(device.device_sn)
        // 请求音频包 ID
        requestVoicePackageInfo(device)
    }


    override fun onMapMessage(mapEntity: MapEntity) {

    }

    override fun onCode(code: Int) {

    }

    /**
     * The content string is parsed as JSON for the command number. Redraws and dialog changes are
     * posted with runOnUiThread.
     */
    override fun onCommand(cmd: Int, content: String) {
        when (cmd) {
            1708 -> {
                val cmdReponse = JSON.parseObject(
                    content,
                    DeviceVoiceCmdResponse::class.java
                )
                // 默认语音包 standard_girl 对应 id 3
                val currentId =
                    if ("standard_girl" == cmdReponse.curVoicePackage) "3" else cmdReponse.curVoicePackage
                adapter.selectedId = currentId
                // 加载完成了
                if (voiceList.isNotEmpty()) {
                    runOnUiThread {
                        adapter.notifyDataSetChanged()
                        hideLoading()
                    }
                }
            }
            1705 -> {
                val cmdReponse = JSON.parseObject(
                    content,
                    DeviceVoiceCmd::class.java
                )
                // Both conditions must hold. Any other message or cmd leaves the selection and the
                // loading dialog as they are.
                if ("ok" == cmdReponse.message && "download" == cmdReponse.data.cmd) {
                    val id = cmdReponse.data.id

                    adapter.selectedId = id
                    // 加载完成了
                    if (voiceList.isNotEmpty()) {
                        runOnUiThread {
                            adapter.notifyDataSetChanged()
                            hideLoading()
                        }
                    }
                }
            }
        }
    }

    override fun onBytes(bytes: ByteArray?) {

    }
}
