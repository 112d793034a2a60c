/*
 * Guides the user to join the device's Wi-Fi hotspot through the system settings screen. The page
 * shows the current SSID and a hint picture chosen by RomUtils.isChinese, and its button opens the
 * system Wi-Fi settings. When the user comes back, onResume reads the SSID again. From the second
 * resume on, an SSID starting with "DRALETRO_" (checked in upper case) opens
 * DeviceConfigDraletroActivity with "from"="sys" and closes this screen.
 */
package com.jalrorel.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import app.util.RomUtils
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import kotlinx.android.synthetic.main.activity_to_sys_wifi.*
import app.wifi.WifiHelper
import java.util.Locale

class DeviceToSysWifiActivity : BaseActivity<IPresenter>() {

    private var wifiHelper: WifiHelper? = null

    /**
     * Stays false until the first onResume finishes, so opening the screen never triggers the
     * jump.
     */
    private var resumed = false


    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_to_sys_wifi
    }

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    private fun setupClickListeners() {
        add_device_back.setOnClickListener {
            finish()
        }

        search_next_btn.setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val wifiManager =
            applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        wifiHelper = WifiHelper(wifiManager)
        // 从 WifiManager 获取当前 wifi
        wifiHelper?.getSsid(this)

        add_device_loading_hint.text = getString(R.string.connect_device_wifi_tip)

        if (RomUtils.isChinese()) {
            add_device_loading_image.setImageResource(R.mipmap.add_pic_wifi)
        } else {
            add_device_loading_image.setImageResource(R.mipmap.add_pic_wifi_en)
        }
        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()
        val ssid = wifiHelper?.getSsid(this)
        current_wifi.text = getString(R.string.current_wifi, ssid)
        // 首次 onResume 不跳转，之后已连接设备热点时跳转
        if (resumed && ssid != null) {
            // Example: "draletro_ab12" becomes "DRALETRO_AB12" and matches, while "Home_Wifi" does
            // not.
            if (ssid.uppercase(Locale.getDefault()).startsWith("DRALETRO_")) {
                val intent = Intent(this, DeviceConfigDraletroActivity::class.java)
                intent.putExtra("from", "sys")
                startActivity(intent)
                finish()
            }
        }
        // Set after the check, so only later resumes can navigate away.
        resumed = true
    }
}
