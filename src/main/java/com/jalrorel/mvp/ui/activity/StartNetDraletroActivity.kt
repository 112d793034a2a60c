/*
 * Starts the device network setup flow. The next button needs ACCESS_FINE_LOCATION, and once it is
 * held, MqttSocketManager is reset and the Wi-Fi input screen replaces this one. Without the
 * permission, a dialog that touches outside cannot close explains the need, and its confirm button
 * requests the permission through PermissionHelper. Separately, every onResume calls a_2.a(); a
 * false result shows a dialog whose confirm opens the system Wi-Fi picker and whose cancel closes
 * this screen.
 */
package com.jalrorel.mvp.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import app.ui.dialog.ConfirmCancelDialog
import app.ui.dialog.ConfirmDialog
import app.mqtt2.MqttSocketManager
import app.util.PermissionHelper
import app.util.UiHelper
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.a_2
import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import kotlinx.android.synthetic.main.activity_add_start_layout.*

class StartNetDraletroActivity : BaseActivity<IPresenter>() {

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initView(savedInstanceState: Bundle?): Int {
         return R.layout.activity_add_start_layout
    }

    override fun initData(savedInstanceState: Bundle?) {
        add_device_loading_hint.text = getString(R.string.start_net_hint)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        add_device_back.setOnClickListener {
            onBackPressed()
        }

        search_next_btn.setOnClickListener {
            // When the permission is already held, the explanation dialog is skipped and the same
            // reset-and-advance steps run directly.
            if (!PermissionHelper.hasPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))) {
                ConfirmDialog(this).run {
                    show()
                    setSubTitleText(getString(R.string.location_detail))
                    setConfirmText(getString(R.string.dialog_confirm_text))
                    setCancelOnTouchOutside(false)
                    setListener(object : ConfirmDialog.ConfirmListener {
                        override fun onConfirm() {
                            // 请求权限
                            PermissionHelper.requestPermissions(
                                23,
                                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                arrayOf(Manifest.permission_group.LOCATION),
                                object : PermissionUtils.d_2 {
                                    // The a() callback repeats the reset and the jump to
                                    // WifiInputDraletroActivity from the already-granted branch
                                    // below.
                                    override fun a() {
                                        // 重置 MqttSocketManager
                                        MqttSocketManager.reset()
                                        // 跳转下一步
                                        startActivity(Intent(this@StartNetDraletroActivity, WifiInputDraletroActivity::class.java))
                                        finish()
                                    }

                                    // b() is empty, so the user stays here and can press next
                                    // again, which shows the dialog again.
                                    override fun b() {

                                    }
                                })
                        }
                    })
                }
            } else {
                // 说明已经授予权限
                MqttSocketManager.reset()
                startActivity(Intent(this, WifiInputDraletroActivity::class.java))
                // Finishing removes this screen from the back stack, so going back from Wi-Fi
                // input does not return here.
                finish()
            }
        }

        add_device_help.setOnClickListener {
            UiHelper(this).showQuitNetDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        // Running the check on every resume tests it again when the user comes back from the Wi-Fi
        // picker opened below.
        checkWifiEnabled()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun checkWifiEnabled() {
        if (!a_2.a()) {
            val dialogConfirmCancel = ConfirmCancelDialog(this)
            dialogConfirmCancel.run {
                show()
                setTitleText(getString(R.string.dialog_disenabel_wifi))
                setSubTitleText(getString(R.string.dialog_disenabel_wifi_content))
                setCancelOnTouchOutside(false)
                setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
                    override fun onConfirm() {
                        // This is the standard system action for choosing a Wi-Fi network, and
                        // FLAG_ACTIVITY_NEW_TASK starts it in a task of its own.
                        val intent = Intent("android.net.wifi.PICK_WIFI_NETWORK")
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }

                    override fun onCancel() {
                        c_2.b(getString(R.string.toast_disenable_wifi))
                        // Declining ends the setup screen after passing the toast_disenable_wifi
                        // text to c_2.b.
                        finish()
                    }
                })
            }
        }
    }



}
