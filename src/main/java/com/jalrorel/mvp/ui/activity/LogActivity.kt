/*
 * Offers two log actions: uploading the app log and opening device log collection. The app-log
 * path asks for confirmation in a ConfirmCancelDialog, zips the log file returned by
 * LogHelper.readLog(0) and passes the zip and a built file name to presenter.uploadFile. The
 * result comes back through the DeviceControlView callbacks onControlCompleted and
 * onControlTimeout, which log the outcome and show a message. The device-log path calls
 * PermissionHelper.requestPermissions for fine location, and its callback's a() starts
 * WifiSearchDeviceLogActivity.
 */
package com.jalrorel.mvp.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.res.ResourceIds
import app.init.LogHelper
import app.device.UserManager
import app.util.DateUtils
import app.util.PermissionHelper
import app.util.ZipUtils
import app.di.component.DaggerUserSetComponent
import app.contract.DeviceControlView
import app.ui.dialog.ConfirmCancelDialog
import app.ui.dialog.ProcessDialog
import app.storage.prefs.PreferenceStore
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.jess.arms.di.component.AppComponent
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.db.table.Device
import com.jalrorel.di.module.UserSetModule
import com.jalrorel.mvp.presenter.UserSetPresenter
import app.log.Logger
import java.io.File

class LogActivity : BaseActivity<UserSetPresenter>(), DeviceControlView {

    /**
     * Created in initData; showLoading and hideLoading depend on it being set first.
     */
    private lateinit var mProcess: ProcessDialog

    private fun uploadLogFile() {
        // The dialog is shown before its texts and listener are set. If the activity is finishing,
        // the method returns and nothing is configured.
        val dialog = ConfirmCancelDialog(this)
        if (!isFinishing) {
            dialog.show()
        } else {
            return
        }
        val title = getString(R.string.dialog_tips)
        dialog.setTitleText(title)
        dialog.setTopImage(R.mipmap.menu_warn_pic_exit)
        val subTitle = getString(R.string.upload_log_sure)
        dialog.setSubTitleText(subTitle)
        val confirm = getString(R.string.dialog_confirm_text)
        dialog.setConfirmText(confirm)
        dialog.setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
            override fun onConfirm() {
                // The path from readLog(0) must point to an existing file; otherwise the
                // file_unexist message is shown and nothing is zipped or uploaded.
                val srcFile = LogHelper.readLog(0)
                val srcFileObj = File(srcFile)
                if (!srcFileObj.exists()) {
                    ToastUtils.b(getString(R.string.file_unexist))
                    return;
                }
                // The zip is written as applog.zip in the app's external documents directory, and
                // the same path is then handed to the upload.
                val outPath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.path + "/applog.zip"
                ZipUtils.zipFile(srcFile, outPath)
                val phoneCode =
                    PreferenceStore.get("COUNTRY_CODE", 86)
                val phoneNum = UserManager.getUserInfo().mobile
                val date = DateUtils.formatDate(System.currentTimeMillis(), "MM-dd")
                val version = "1.2.9"
                // The name is built as month-day, "_android_", the country code and mobile joined
                // with no separator, "_", then the version string.
                val fileName = date + "_android_" + phoneCode + phoneNum + "_" + version
                // The upload result is handled by onControlCompleted on success and
                // onControlTimeout on failure.
                presenter?.uploadFile(outPath, fileName)
            }

            override fun onCancel() {
            }

        })
    }

    override fun onControlReset() {
        TODO("Not yet implemented")
    }

    override fun onControlTimeout() {
        // Logs the failure with Logger.error and then shows the log_upload_fail string.
        Logger.error("log upload fail")
        ToastUtils.b(getString(R.string.log_upload_fail))
    }

    override fun onControlStopped() {
        TODO("not implemented")
    }

    override fun hideLoading() {
        mProcess.dismiss()
    }

    override fun initData(savedInstanceState: Bundle?) {
        mProcess = ProcessDialog(this)
        findViewById<ImageView>(ResourceIds.top_bar_back).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(ResourceIds.log_app).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                uploadLogFile()
            }
        })
        findViewById<TextView>(ResourceIds.log_device).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val activity = this@LogActivity
                // Passes request code 23, the fine-location permission and the location group;
                // only the a() callback acts, by opening WifiSearchDeviceLogActivity.
                PermissionHelper.requestPermissions(23, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), arrayOf(Manifest.permission_group.LOCATION), object : PermissionUtils.SimpleCallback {
                    override fun a() {
                        val intent = Intent(activity, WifiSearchDeviceLogActivity::class.java)
                        activity.startActivity(intent)
                    }

                    override fun b() {

                    }
                })
            }
        })
    }

    override fun onControlPaused() {
        TODO("not implemented")
    }

    override fun onControlResumed() {
        TODO("not implemented")
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerUserSetComponent.builder().appComponent(appComponent)
            .userSetModule(UserSetModule(this)).build().injectLog(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_log
    }

    override fun showLoading() {
        mProcess.show()
    }

    override fun showMessage(message: String) {
        TODO("not implemented")
    }

    override fun showControlDevice(device: Device) {
        TODO("not implemented")
    }

    override fun onControlCompleted() {
        // Logs the success with Logger.error and then shows the submit_success string.
        Logger.error("log upload success")
        ToastUtils.b(getString(R.string.submit_success))
    }

    override fun showControlError(headImg: String) {
        TODO("not implemented")
    }

    override fun showControlMessage(result: String) {
        TODO("not implemented")
    }

    override fun setControlEnabled(enabled: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onControlStarted() {
        TODO("not implemented")
    }

    override fun showControlState(state: Int) {
        TODO("Not yet implemented")
    }

}
