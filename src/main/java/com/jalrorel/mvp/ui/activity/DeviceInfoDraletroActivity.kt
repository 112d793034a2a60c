/*
 * Collects a nickname for a newly configured device and submits it through DeviceInfoPresenter. On
 * start it prefills both fields, reads uid, name and deviceType from the intent, sets up focus and
 * text listeners and reports the current Wi-Fi SSID and frequency to the presenter. The next
 * button checks the nickname and passes it, together with the DeviceReturnInfo kept in
 * PreferenceStore, to addDevice. The presenter answers through the BindResultView callbacks, where
 * showBindError builds a local Device record and closes the screen. Focus changes move each
 * field's hint in and out of its tag, and a tap outside the focused field hides the keyboard.
 */
package com.jalrorel.mvp.ui.activity

import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.res.ResourceIds
import app.mqtt2.MqttSocketManager
import app.util.UiHelper
import app.di.component.DeviceInfoComponent
import app.holder.DeviceHolder
import app.contract.BindResultView
import app.storage.prefs.PreferenceStore
import cn.pelnovik.veniiconfignet.entity.DeviceReturnInfo
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.db.table.Device
import com.jalrorel.di.module.DeviceInfoModule
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.UserBindDeviceEntity
import com.jalrorel.mvp.presenter.DeviceInfoPresenter
import app.wifi.WifiHelper
import org.greenrobot.eventbus.c_2

class DeviceInfoDraletroActivity:BaseActivity<DeviceInfoPresenter>(), BindResultView, View.OnFocusChangeListener {
    private var uid: String? = ""
    private var deviceName: String? = ""
    private var deviceType: String? = ""

    override fun setupActivityComponent(appComponent: AppComponent) {
        DeviceInfoComponent.builder()
                .appComponent(appComponent)
                .deviceInfoModule(DeviceInfoModule(this))
                .build()
                .injectDeviceInfo(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_input_device_info_layout
    }

    /**
     * The nickname must be non-empty and free of spaces, and each failure writes its own message
     * under the name field; an empty second field also fails, but no message is shown for it.
     */
    private fun validateInput(): Boolean {
        val name = findViewById<EditText>(ResourceIds.add_device_wifi_name_edit).text.toString()
        val pw = findViewById<EditText>(ResourceIds.add_device_password_edit).text.toString()
        if (TextUtils.isEmpty(name)) {
            findViewById<TextView>(ResourceIds.add_device_name_error_hint).text = getString(R.string.device_nick_none)
            return false
        }

        if (name.contains(" ")) {
            findViewById<TextView>(ResourceIds.add_device_name_error_hint).text = getString(R.string.content_no_space)
            return false
        }

        if (TextUtils.isEmpty(pw)) {
            return false
        }
        return true
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<EditText>(ResourceIds.add_device_wifi_name_edit).setText(getString(R.string.random_robot_voice))
        findViewById<EditText>(ResourceIds.add_device_password_edit).setText(getString(R.string.random_robot_voice))

        uid = intent.getStringExtra("uid")
        deviceName = intent.getStringExtra("name")
        deviceType = intent.getStringExtra("deviceType")

        bindListeners()

        val aWifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        var mWifiHelper = WifiHelper(aWifiManager)
        // The frequency comes from a nullable chain, so if there is no connection info the
        // presenter receives the text null as the frequency.
        mPresenter?.uploadWifiInfo(mWifiHelper.getSsid(this)!!, mWifiHelper.wifiManager?.connectionInfo?.frequency.toString(), "1")
    }

    private fun bindListeners() {
        findViewById<EditText>(ResourceIds.add_device_wifi_name_edit).onFocusChangeListener = this
        findViewById<EditText>(ResourceIds.add_device_password_edit).onFocusChangeListener = this
        // The second field stays disabled and keeps the prefilled text from initData, so it passes
        // the non-empty check in validateInput.
        findViewById<EditText>(ResourceIds.add_device_password_edit).isEnabled = false
        UiHelper.addTextChangeListener(findViewById<EditText>(ResourceIds.add_device_wifi_name_edit), object: UiHelper.TextChangeListener {
            override fun onInput(s: String) {
                if (!TextUtils.isEmpty(s)) {
                    findViewById<TextView>(ResourceIds.add_device_name_error_hint).text = ""
                } else {
                    // When the field is cleared the old error stays visible, and only the hint is
                    // reset.
                    findViewById<EditText>(ResourceIds.add_device_wifi_name_edit).hint = getString(R.string.add_device_name_hint)
                }
            }
        })
        findViewById<TextView>(ResourceIds.search_next_btn).setOnClickListener {
            if (!validateInput()) {
                return@setOnClickListener
            }
            // The cast assumes that an earlier step has stored a DeviceReturnInfo under this key;
            // the stored value is passed unchanged to addDevice.
            val deviceReturnInfo = PreferenceStore.get<Any>("device_return_info") as DeviceReturnInfo
            mPresenter?.addDevice(findViewById<EditText>(ResourceIds.add_device_wifi_name_edit).text.toString(), deviceReturnInfo)
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    override fun showBindResult(result: BaseHttpResult<UserBindDeviceEntity>) {
    }

    /**
     * Builds the Device from the intent values, the typed nickname and the MAC and version from
     * the presenter, stamps the current time, hands a DeviceHolder to c_2.d().b, marks
     * MqttSocketManager ready and closes the screen.
     */
    override fun showBindError(mac: String, version: String) {
        val device = Device(uid, findViewById<EditText>(ResourceIds.add_device_wifi_name_edit).text.toString(), deviceName, "1", mac, version, deviceType)
        device.createTime = System.currentTimeMillis()
        c_2.d().b(DeviceHolder(device))
        MqttSocketManager.setReady(true)
        finish()
    }

    override fun onBindSuccess() {
        ArmsUtils.snackbarText(getString(R.string.request_fail))
    }

    override fun onUnbindSuccess() {
        ArmsUtils.snackbarText(getString(R.string.request_fail))
    }

    override fun onBackPressed() {
        // Super is not called, so the back key opens the setting dialog instead of closing the
        // activity.
        UiHelper(this).showSettingDialog()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v?.id) {
            R.id.add_device_wifi_name_edit -> {
                setHintFocused(findViewById(ResourceIds.add_device_wifi_name_edit), hasFocus)
            }
            R.id.add_device_password_edit-> {
                setHintFocused(findViewById(ResourceIds.add_device_password_edit), hasFocus)
            }
        }
    }

    /**
     * On focus the hint is saved in the tag before it is cleared, and the matching error line is
     * emptied. On blur the hint is restored from the tag, so this order matters: the tag must be
     * written before the hint is wiped.
     */
    private fun setHintFocused(et: EditText, hasFocus: Boolean){
        if(hasFocus){
            et.tag= et.hint.toString()
            et.hint=""
            if (et==findViewById<EditText>(ResourceIds.add_device_password_edit)) {
                findViewById<TextView>(ResourceIds.add_wakeup_word_error_hint).text = ""
            } else {
                findViewById<TextView>(ResourceIds.add_device_name_error_hint).text = ""
            }
        }else{
            et.hint = et.tag.toString()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // 拿到当前聚焦的 EditText
            val currentFocus: View? = currentFocus
            //判断用户点击的是否是 EditText 所在区域
            //如果不是，隐藏键盘
            if (UiHelper.isTouchOutsideEditText(currentFocus, ev) && UiHelper(this).hideKeyboard(currentFocus?.windowToken)){
                // Returning true swallows this tap, so the view under the finger does not receive
                // it while the keyboard is closing.
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
