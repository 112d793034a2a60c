/*
 * Shows one saved map of a device, drawn from its stored history file, and lets the user rename it
 * or push it back to the device. initData takes the DeviceMap passed as the "data" extra and asks
 * the presenter to download its history file. showCleanUpload then receives a file, parses its
 * JSON, copies the map fields into a MapEntity for the RobotMapSufaceView and adds the recorded
 * positions. After confirmation, the reset button sends the file's download URL and MD5 to the
 * device's MAC over MQTT, and the edit button submits a new name through the presenter.
 */
package com.jalrorel.mvp.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import app.contract.CleanView
import app.mqtt2.CommandEncoder
import app.mqtt2.MqttSocketManager
import app.ui.dialog.ConfirmCancelDialog
import app.ui.dialog.EditNameDialog
import app.ui.dialog.ProcessDialog
import app.util.FileSaver
import app.res.ResourceIds
import app.di.component.AppActivitiesComponent

import cn.pelnovik.veniimqtt.entity.MapEntity

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.di.module.ActivityModule
import com.jalrorel.mvp.model.entity.CleanData
import com.jalrorel.mvp.model.entity.CleanHistoryDetailEntity
import com.jalrorel.mvp.model.entity.CleanHistoryEntity
import com.jalrorel.mvp.model.entity.DeviceMap
import com.jalrorel.mvp.model.entity.DeviceMapCmd
import com.jalrorel.mvp.model.entity.DeviceMapData
import com.jalrorel.mvp.model.entity.DevicePosition
import com.jalrorel.mvp.presenter.CleanHistoryPrsenter
import com.jalrorel.mvp.ui.widget.RobotMapSufaceView

import java.io.File

class DeviceMapDetailActivity : BaseActivity<CleanHistoryPrsenter>(), CleanView {

    private lateinit var loadDialog: ProcessDialog

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_device_map_detail
    }

    override fun initData(savedInstanceState: Bundle?) {
        loadDialog = ProcessDialog(this@DeviceMapDetailActivity)
        // Touching outside does not close the dialog, so it stays up until hideLoading dismisses
        // it.
        loadDialog.setOutsideCancelable(false)
        // The cast throws if the extra is missing or of another type; both click handlers below
        // capture this same entity.
        val entity = intent.getSerializableExtra("data") as DeviceMap
        // With no presenter injected, nothing is downloaded and the map view stays empty.
        presenter?.let {
            it.requestDownloadFile(entity.history_file_path, this)
        }

        findViewById<ImageView>(ResourceIds.control_back_btn).setOnClickListener {
            finish()
        }

        findViewById<TextView>(ResourceIds.reset_map).setOnClickListener {
            val dialog = ConfirmCancelDialog(this@DeviceMapDetailActivity)
            dialog.let {
                it.show()
                it.setConfirmText(getString(R.string.dialog_confirm_text))
                it.setCancelText(getString(R.string.dialog_cancel_text))
                it.setSubTitleText(getString(R.string.select_map))
                it.setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
                    override fun onConfirm() {
                        // The command payload holds only the history file's download URL and its
                        // MD5, taken from the map this screen was opened with.
                        val cmd = DeviceMapData()
                        cmd.data = DeviceMapCmd()
                        cmd.data.downUrl = entity.history_file_path
                        cmd.data.md5 = entity.maps_md5

                        // Encoded with command code 1704 and the device MAC, then sent to that
                        // same MAC; cancelling the dialog sends nothing.
                        val content = CommandEncoder.getInstance()
                            .encodeWithContent(intArrayOf(1704), entity.device_macaddress, cmd)
                        MqttSocketManager.sendMessage(content, entity.device_macaddress)
                    }

                    override fun onCancel() {
                    }
                })
            }
        }

        findViewById<TextView>(ResourceIds.edit_name).setOnClickListener {
            val inputDialog = EditNameDialog()
            inputDialog.show(supportFragmentManager)
            inputDialog.setCallback(object : EditNameDialog.EditDialogCallback {
                override fun onViewBound(dialog: EditNameDialog) {
                    // Fills the input with the current map name when the dialog reports its views
                    // bound, so the user edits the name instead of retyping it.
                    dialog.setInputText(entity.maps_name)
                    dialog.setTitle(resources.getString(R.string.dialog_tips))
                    dialog.setHint(resources.getString(R.string.map_name_hint))
                }

            })

            inputDialog.setListener(object : EditNameDialog.OnEditConfirmListener {
                override fun onConfirm(editText: String) {
                    presenter?.let {
                        // Sends the map id and the entered text; the name shown on this screen is
                        // not changed here.
                        it.submitStatus(entity.maps_id.toString(), editText, "")
                    }
                }

                override fun close() {

                }

            })
        }

    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        AppActivitiesComponent.builder().appComponent(appComponent)
            .activityModule(ActivityModule(this@DeviceMapDetailActivity)).build()
            .injectDeviceMapDetail(this)
    }

    override fun showLoading() {
        showLoadDialog(resources.getString(R.string.loading))
    }

    override fun hideLoading() {
        dismissLoadDialog()
    }

    override fun showMessage(message: String) {
        c_2.b(message)
    }

    override fun showCleanHistory(list: List<CleanHistoryEntity>) {
    }

    override fun showCleanData(data: CleanData) {
    }

    override fun showCleanUpload(
        file: File,
        url: String,
        md5: String,
        mac: String,
        name: String
    ) {
        // The file is read whole into a string and parsed as CleanHistoryDetailEntity; a null
        // result skips all drawing.
        val historyEntity = JSON.parseObject(
            FileSaver.readFileToString(file),
            CleanHistoryDetailEntity::class.java
        )
        historyEntity?.let { entity ->
            val mapEntity = MapEntity()
            mapEntity.setMac(mac)
            // The map grid, its size, resolution and minimum x and y, and the charger's position,
            // angle and state are copied field by field.
            mapEntity.map = entity.data.map
            mapEntity.width = entity.data.width
            mapEntity.height = entity.data.height
            mapEntity.resolution = entity.data.resolution
            mapEntity.x_min = entity.data.x_min
            mapEntity.y_min = entity.data.y_min
            mapEntity.area = entity.data.area
            mapEntity.chargeHandlePhi = entity.data.chargeHandlePhi
            mapEntity.chargeHandlePos = entity.data.chargeHandlePos
            mapEntity.chargeHandleState = entity.data.chargeHandleState

            findViewById<RobotMapSufaceView>(ResourceIds.map_view).setMap(mapEntity, 0)

            val list = kotlin.collections.ArrayList<DevicePosition>()
            // Each position is stored as [y, x]; entries that are null or shorter than two are
            // skipped, so [3, 7] becomes DevicePosition(7.0, 3.0). With no posArray, no positions
            // are set at all.
            entity.data.posArray?.let {
                it.forEach { pos ->
                    if (pos != null && pos.size > 1) {
                        val x: Double = pos[1].toDouble()
                        val y: Double = pos[0].toDouble()
                        list.add(DevicePosition(x, y))
                    }
                }
                findViewById<RobotMapSufaceView>(ResourceIds.map_view).setDevicePositions(
                    list, mapEntity.getPathId()
                )
            }
        }
    }

    override fun onCleanStarted() {
    }

    /**
     * The finished-cleaning callback is reported to the user with the request_fail message.
     */
    override fun onCleanFinished() {
        c_2.b(getString(R.string.request_fail))
    }

    private fun showLoadDialog(message: String) {
        // Showing a dialog while the activity is finishing can fail with a window token error, so
        // it is skipped then. The message is set either way, so a repeat call only updates the
        // text.
        if (!loadDialog.isShowing && !this@DeviceMapDetailActivity.isFinishing) {
            loadDialog.show()
        }
        loadDialog.setMessage(message)
    }

    private fun dismissLoadDialog() {
        // Dismissing only a dialog that is showing lets hideLoading be called repeatedly.
        if (loadDialog.isShowing) {
            loadDialog.dismiss()
        }
    }
}
