/*
 * Shows one saved cleaning record passed in the "data" extra. The summary text is filled in at
 * once from that record, and the presenter is asked to download the record's detail file. The
 * presenter answers through CleanView. showCleanUpload parses the downloaded JSON, copies its map
 * fields into a MapEntity and draws the map and the robot's path on RobotMapSufaceView, while
 * onCleanFinished reports failure. loadDialog is shared by these steps: it is shown before the
 * download and dismissed by whichever callback arrives. setupActivityComponent builds the
 * injection component that supplies the presenter.
 */
package com.jalrorel.mvp.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.util.DateUtils
import app.util.FileSaver
import app.di.component.AppActivitiesComponent
import app.contract.CleanView
import app.ui.dialog.ProcessDialog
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
import com.jalrorel.mvp.model.entity.DevicePosition
import com.jalrorel.mvp.presenter.CleanHistoryPrsenter
import com.jalrorel.mvp.ui.widget.RobotMapSufaceView
import java.io.File
import kotlin.math.roundToInt

/**
 * desc: 机器人清扫历史记录
 */
class CleanHistoryDetailDraletroActivity : BaseActivity<CleanHistoryPrsenter>(), CleanView {

    /**
     * Created in initData before it is first shown. Calling the show or dismiss helpers before
     * that throws because the field is still uninitialized.
     */
    private lateinit var loadDialog: ProcessDialog

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_history_detail
    }

    override fun initData(savedInstanceState: Bundle?) {
        loadDialog = ProcessDialog(this)
        loadDialog.setOutsideCancelable(false)
        val loadingTip = getString(R.string.loading)
        // Shown before the load starts. showCleanUpload or onCleanFinished dismisses it.
        showLoadDialog(loadingTip)
        // The cast throws if the extra is missing or has another type. The download starts only
        // when mPresenter is non-null.
        val history = intent.getSerializableExtra("data") as CleanHistoryEntity
        mPresenter?.requestDownloadFile(history.device_history_file_path, this)
        findViewById<TextView>(R.id.sweep_end_time).text =
            DateUtils.formatDate(history.device_history_endtime * 1000L, "yyyy-MM-dd HH:mm")
        // Duration in minutes, rounded to the nearest whole minute. For example, start 1000 and
        // end 1150 give 150 / 60f = 2.5, which roundToInt turns into 3.
        val time = (history.device_history_endtime - history.device_history_starttime) / 60f
        val timeValue = time.roundToInt()
        findViewById<TextView>(R.id.sweep_time).text =
            getString(R.string.item_sweep_record_time, timeValue.toString())

        findViewById<TextView>(R.id.sweep_area_clean).text =
            getString(R.string.sweep_area_label, history.device_history_cleanarea.toString())
        findViewById<TextView>(R.id.sweep_area_mop).text =
            getString(R.string.mop_area_label, history.device_history_moparea)
        // Only the value 1 counts as a normal finish. Any other value shows the "no" icon and red
        // text.
        if (history.device_history_isdonenormal != 1) {
            findViewById<ImageView>(R.id.end_ic).setImageResource(R.mipmap.control_setting_record_iconno)
            findViewById<TextView>(R.id.end_text).text = getString(R.string.sweep_end_un_normal)
            findViewById<TextView>(R.id.end_text).setTextColor(resources.getColor(R.color.color_ff5353))
        } else {
            findViewById<ImageView>(R.id.end_ic).setImageResource(R.mipmap.control_setting_record_iconyes)
            findViewById<TextView>(R.id.end_text).text = getString(R.string.device_event_7)
            findViewById<TextView>(R.id.end_text).setTextColor(resources.getColor(R.color.color_2c6cf3))
        }
        findViewById<ImageView>(R.id.control_back_btn).setOnClickListener { this@CleanHistoryDetailDraletroActivity.finish() }
    }

    private fun dismissLoadDialog() {
        // The guard makes it harmless to dismiss twice or when the dialog was never shown.
        if (loadDialog.isShowing) {
            loadDialog.dismiss()
        }
    }

    private fun showLoadDialog(message: String) {
        // The dialog is not shown on a finishing activity, but its message is still updated.
        if (!loadDialog.isShowing && !isFinishing) {
            loadDialog.show()
        }
        loadDialog.setMessage(message)
    }


    override fun onCleanStarted() {
    }

    override fun onCleanFinished() {
        // Failure path of the download: the loading dialog is closed and a request-failed message
        // is shown.
        dismissLoadDialog()
        c_2.b(getString(R.string.request_fail))
    }

    override fun showMessage(message: String) {
        c_2.b(message)
    }

    override fun showCleanData(data: CleanData) {
    }

    override fun showCleanHistory(list: List<CleanHistoryEntity>) {
    }

    override fun showCleanUpload(file: File, url: String, md5: String, mac: String, name: String) {
        // The dialog is dismissed before parsing, so it closes even if parsing yields nothing.
        dismissLoadDialog()
        val cleanHistoryEntity =
            JSON.parseObject(FileSaver.readFileToString(file), CleanHistoryDetailEntity::class.java)
        // A null parse result draws nothing and leaves the map view empty.
        if (cleanHistoryEntity != null) {
            // Only the map-related fields of the detail record are copied into the MapEntity the
            // view expects.
            val entity = MapEntity()
            entity.map = cleanHistoryEntity.data.map
            entity.width = cleanHistoryEntity.data.width
            entity.height = cleanHistoryEntity.data.height
            entity.resolution = cleanHistoryEntity.data.resolution
            entity.x_min = cleanHistoryEntity.data.x_min
            entity.y_min = cleanHistoryEntity.data.y_min
            entity.area = cleanHistoryEntity.data.area
            entity.chargeHandlePhi = cleanHistoryEntity.data.chargeHandlePhi
            entity.chargeHandlePos = cleanHistoryEntity.data.chargeHandlePos
            entity.chargeHandleState = cleanHistoryEntity.data.chargeHandleState
            findViewById<RobotMapSufaceView>(R.id.map_view).setMap(entity, 0)

            val devPositions: MutableList<DevicePosition> = arrayListOf()
            // The robot's path is drawn only when the record has a posArray.
            if (cleanHistoryEntity.data.posArray != null) {
                cleanHistoryEntity.data.posArray.forEach {
                    // Entries with fewer than two numbers are skipped. Index 1 is x and index 0 is
                    // y, so [3.0, 7.5] becomes DevicePosition(7.5, 3.0).
                    if (it != null && it.size > 1) {
                        val x = it[1].toDouble()
                        val y = it[0].toDouble()
                        devPositions.add(DevicePosition(x, y))
                    }
                }
                findViewById<RobotMapSufaceView>(R.id.map_view).setDevicePositions(
                    devPositions,
                    entity.pathId
                )
            }
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // The component gets this activity through ActivityModule and injects the fields of this
        // class, including mPresenter, which initData uses.
        AppActivitiesComponent.builder()
            .appComponent(appComponent)
            .activityModule(ActivityModule(this))
            .build()
            .injectCleanHistoryDetail(this)
    }
}
