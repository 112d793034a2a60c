/*
 * Shows a device's identity as a QR code that can be saved to storage. Each onResume reads the
 * device id from the intent and looks the device up in DeviceManager. It serializes the device
 * type, version and MAC as a DeviceReturnInfo JSON string, encrypts that string with AesCrypto,
 * and renders the result as a QR image with the app logo in the middle. Long-pressing the image
 * opens a one-item dialog, and choosing that item writes the current bitmap to a file named after
 * the current time in milliseconds.
 */
package com.jalrorel.mvp.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import app.device.DeviceManager
import app.util.FileSaver
import app.ui.dialog.SingleChoiceDialog
import cn.pelnovik.veniiconfignet.entity.DeviceReturnInfo
import com.alibaba.fastjson.JSON
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.scwang.smartrefresh.layout.j.b_2
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import kotlinx.android.synthetic.main.activity_show_device_qr_layout.*
import app.device.util.AesCrypto

class DeviceQrDraletroActivity : BaseActivity<IPresenter>() {

    /**
     * Stays null until generateQrCode gets non-empty content. saveQrImage passes whatever value it
     * holds at that moment.
     */
    private var qrBitmap: Bitmap? = null
    private var deviceId: Long = 1


    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_show_device_qr_layout
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    private fun saveQrImage() {
        FileSaver.saveBitmap(
            this@DeviceQrDraletroActivity,
            qrBitmap,
            "${System.currentTimeMillis()}.jpg"
        )
    }

    /**
     * 生成二维码
     */
    private fun generateQrCode(content: String) {
        // Empty content returns without changing the bitmap or the image view.
        if (content.isNotEmpty()) {
            val encrypted = AesCrypto.encrypt(content)
            val logo = BitmapFactory.decodeResource(resources, R.mipmap.app_logo)
            qrBitmap = CodeUtils.createImage(
                encrypted,
                b_2.b(174f),
                b_2.b(174f), logo
            )
            device_qr_image.setImageBitmap(qrBitmap)
        }
    }

    override fun onResume() {
        super.onResume()
        // Falls back to id 1 when the intent carries no "extra_device_id" extra.
        deviceId = intent.getLongExtra("extra_device_id", 1)
        val app = DeviceManager.getDeviceById(deviceId)
        val toSysWifi = JSON.toJSONString(
            DeviceReturnInfo(
                app.deviceType,
                app.version,
                app.mac
            )
        )
        mac_tv.text = getString(R.string.current_device, "${app.device_sn}-${app.mac}")
        generateQrCode(toSysWifi)
        // These listeners are set again on every resume, and each call replaces the previous
        // listener.
        device_qr_back.setOnClickListener {
            finish()
        }
        device_qr_image.setOnLongClickListener {
            val choicesList = listOf(getString(R.string.save_image))
            SingleChoiceDialog().apply {
                setItems(choicesList)
                setListener(object : SingleChoiceDialog.OnChoiceListener {
                    // The dialog offers only one choice, so the selected index is not checked.
                    override fun onItemSelected(value: Int) {
                        saveQrImage()
                    }
                })
                show(supportFragmentManager)
            }
            true
        }


    }


    override fun setupActivityComponent(appComponent: AppComponent) {
    }
}
