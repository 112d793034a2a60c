/*
 * Shows one device's settings as a list and turns actions on its rows into MQTT commands, local
 * DeviceConfig updates, dialogs or navigation to other screens. onResume reads the device id from
 * the intent, builds a fresh adapter and then wires its action listener. That listener picks a
 * branch by comparing the row name with string resources. Value and toggle changes encode a
 * numeric command code with the device MAC and send it through MqttSocketManager, and several of
 * them first pass a device-status gate that reloads the list when it refuses. Renaming and
 * resetting go through the injected presenter, which answers through the TextBindView callbacks,
 * and a DeviceInfoUpdateEvent reloads the list.
 */
package com.jalrorel.mvp.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.DeviceManager
import app.mqtt2.CommandEncoder
import app.mqtt2.MqttSocketManager
import app.util.UiHelper
import app.di.component.CustomSettingsComponent2
import app.core.event.DeviceInfoUpdateEvent
import app.contract.TextBindView
import app.ui.adapter.CustomSettingAdapter2
import app.ui.dialog.ConfirmCancelDialog
import app.ui.dialog.EditNameDialog
import app.ui.dialog.SweepModeDialog
import cn.pelnovik.veniimqtt.config.DeviceConfig
import cn.pelnovik.veniimqtt.entity.DeviceResetEvent
import com.blankj.utilcode.util.c_2
import com.contrarywind.view.WheelView
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.di.module.CustomSettingsModule
import com.jalrorel.mvp.presenter.CustomSettingsPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CustomSettingsDraletroActivity :
    BaseActivity<CustomSettingsPresenter?>(),
    TextBindView {
    /**
     * Assigned only in initRecyclerView, so flushMessage or any listener that runs before the
     * first onResume would throw UninitializedPropertyAccessException.
     */
    private lateinit var adapter: CustomSettingAdapter2
    /**
     * 1L is both the starting value and the fallback that onResume uses when the intent has no
     * "extra_device_id".
     */
    private var deviceId = 1L
    /**
     * Built on the first call to openCleanFrequencyPicker and reused by later calls while it is
     * non-null.
     */
    private var optionsPicker: c.b.a.k.b_2<String?>? = null
    /**
     * Time in milliseconds of the last accepted click. The water-disinfect and clear toggles share
     * it, so a click on one within a second of the other is also dropped. 0 means no recent
     * accepted click.
     */
    private var lastClickTime: Long = 0

    /**
     * Must run after initRecyclerView because it registers on the adapter created there. Each
     * callback looks the device up again by deviceId, so commands go to the MAC of the device
     * currently shown.
     */
    private fun bindListeners() {
        adapter.setOnSettingActionListener(object : CustomSettingAdapter2.OnSettingActionListener {
            override fun onSettingValueChanged(name: String, value: String) {
                val device = DeviceManager.getDeviceById(deviceId)
                // Both this branch and the next compare against localized resource text, so a row
                // is only matched when its name equals the current language's string exactly.
                if (name == getString(R.string.custom_setting_volume)) {
                    val volume = CommandEncoder.getInstance()
                        .encodeWithContent(intArrayOf(1502), device.mac, value)
                    MqttSocketManager.sendMessage(volume, device.mac)
                    // The command is sent before value.toInt(), so a non-numeric value still goes
                    // to the device and only then throws when stored locally.
                    DeviceConfig.getDeviceInfo().volume = value.toInt()
                } else if (name == getString(R.string.custom_setting_sweep_area)) {
                    val washValue = CommandEncoder.getInstance()
                        .encodeWithContent(intArrayOf(1503), device.mac, value)
                    MqttSocketManager.sendMessage(washValue, device.mac)
                    DeviceConfig.getDeviceInfo().washValue = value.toInt()
                }
            }

            override fun onChooseChanged(name: String, sprayWater: Int) {
                val device = DeviceManager.getDeviceById(deviceId)
                if (name == getString(R.string.custom_setting_H10_Spray_Water)) {
                    // When the gate refuses, nothing is stored or sent and the list is reloaded
                    // instead.
                    if (!isDeviceReady) {
                        adapter.reloadSettings()
                        return
                    }
                    DeviceConfig.getDeviceInfo().sprayWater = sprayWater
                    val waterVolume = CommandEncoder.getInstance()
                        .encodeWithContent(intArrayOf(1811), device.mac, sprayWater + 1)
                    MqttSocketManager.sendMessage(waterVolume, device.mac)
                } else if (name == getString(R.string.custom_setting_H10_Air_Drying)) {
                    if (!isDeviceReady) {
                        adapter.reloadSettings()
                        return
                    }
                    DeviceConfig.getDeviceInfo().airDrying = sprayWater
                    val airDrying = CommandEncoder.getInstance().encodeWithContent(
                        intArrayOf(1812),
                        device.mac,
                        (if (sprayWater == 2) 0 else sprayWater + 1)
                    )
                    MqttSocketManager.sendMessage(airDrying, device.mac)
                }
            }

            override fun onSettingToggled(name: String, isOpenMapUpload: Boolean) {
                val device = DeviceManager.getDeviceById(deviceId)
                // collect_map is handled here as a toggle and again in onSettingClicked as a row
                // that opens the map screen.
                if (name == getString(R.string.collect_map)) {
                    // This toggle has no status gate and no debounce. The boolean is sent as 1 or
                    // 0 and then stored.
                    val openMap = CommandEncoder.getInstance().encodeWithContent(
                        intArrayOf(1707),
                        device.mac,
                        (if (isOpenMapUpload) 1 else 0)
                    )
                    MqttSocketManager.sendMessage(openMap, device.mac)
                    DeviceConfig.getDeviceInfo().isOpenMapUpload = isOpenMapUpload
                } else if (name == getString(R.string.custom_setting_H10_Water_Disinfect)) {
                    // A second toggle within one second is ignored and resets the timer
                    val currentClickTime = System.currentTimeMillis()
                    // Example: with lastClickTime 0, a click at 5000 passes and stores 5000. A
                    // click at 5600 gives 600 < 1000, so it is dropped and the timer resets to 0.
                    // A click at 5900 then gives 5900 - 0, so it passes again.
                    if (currentClickTime - lastClickTime < 1000) {
                        lastClickTime = 0
                        adapter.reloadSettings()
                        return
                    }
                    lastClickTime = currentClickTime

                    // The debounce runs before the gate, so a click the gate refuses still stamps
                    // lastClickTime, and a retry within one second is dropped too.
                    if (!isDeviceReady) {
                        adapter.reloadSettings()
                        return
                    }
                    DeviceConfig.getDeviceInfo().isWaterDisinfect = isOpenMapUpload
                    val waterCleanFrequency = CommandEncoder.getInstance().encodeWithContent(
                        intArrayOf(1813),
                        device.mac,
                        (if (isOpenMapUpload) 1 else 0)
                    )
                    MqttSocketManager.sendMessage(waterCleanFrequency, device.mac)
                } else if (name == getString(R.string.custom_setting_H10_clear)) {
                    // This is the same one-second gate with the same shared lastClickTime as the
                    // disinfect branch above.
                    val currentClickTime = System.currentTimeMillis()
                    if (currentClickTime - lastClickTime < 1000) {
                        lastClickTime = 0
                        adapter.reloadSettings()
                        return
                    }
                    lastClickTime = currentClickTime
                    if (!isDeviceReady) {
                        adapter.reloadSettings()
                        return
                    }
                    DeviceConfig.getDeviceInfo().isH10Clear = isOpenMapUpload
                    val cleanStatus = CommandEncoder.getInstance()
                        .encodeWithContent(
                            intArrayOf(1814),
                            device.mac,
                            (if (isOpenMapUpload) 1 else 0)
                        )
                    MqttSocketManager.sendMessage(cleanStatus, device.mac)
                }
            }

            // Most branches open another screen and pass deviceId under "extra_device_id". A few
            // open dialogs, and any name not matched here falls through to UiHelper.
            override fun onSettingClicked(name: String, settingValue: TextView) {
                val device = DeviceManager.getDeviceById(deviceId)
                if (name == getString(R.string.custom_setting_wash_mode)) {
                    showWashModeDialog(settingValue)
                } else if (name == getString(R.string.custom_setting_sweep_area)) {
                    val washSetIntent = Intent(this@CustomSettingsDraletroActivity, WashSetDraletroActivity::class.java)
                    washSetIntent.putExtra("extra_device_id", deviceId)
                    startActivity(washSetIntent)
                } else if (name == getString(R.string.custom_setting_wash_clock)) {
                    val regularSweepIntent =
                        Intent(this@CustomSettingsDraletroActivity, RegularSweepListDraletroActivity::class.java)
                    regularSweepIntent.putExtra("extra_device_id", deviceId)
                    startActivity(regularSweepIntent)
                } else if (name == getString(R.string.custom_setting_device_name)) {
                    showInputDialog(
                        settingValue, getString(R.string.custom_setting_device_name),
                        getString(R.string.device_nick_none)
                    )
                } else if (name == getString(R.string.custom_setting_disturb)) {
                    val disturbIntent =
                        Intent(this@CustomSettingsDraletroActivity, DisturbDraletroActivity::class.java)
                    disturbIntent.putExtra("extra_device_id", deviceId)
                    startActivity(disturbIntent)
                } else if (name == getString(R.string.custom_setting_wash_record)) {
                    val sweepRecordIntent =
                        Intent(this@CustomSettingsDraletroActivity, SweepRecordDraletroActivity::class.java)
                    sweepRecordIntent.putExtra("extra_device_id", deviceId)
                    startActivity(sweepRecordIntent)
                } else if (name == getString(R.string.custom_setting_device_ota)) {
                    val deviceOtaIntent =
                        Intent(this@CustomSettingsDraletroActivity, DeviceOtaDraletroActivity::class.java)
                    deviceOtaIntent.putExtra("extra_device_id", deviceId)
                    startActivity(deviceOtaIntent)
                } else if (name == getString(R.string.custom_setting_inner_test)) {
                    val manualControlIntent =
                        Intent(this@CustomSettingsDraletroActivity, RemoteControlctivity::class.java)
                    manualControlIntent.putExtra("extra_device_id", deviceId)
                    startActivity(manualControlIntent)
                } else if (name == getString(R.string.custom_setting_inner_zone)) {
                    val zoneIntent = Intent(this@CustomSettingsDraletroActivity, ZoneSetDraletroActivity::class.java)
                    zoneIntent.putExtra("extra_device_id", deviceId)
                    startActivity(zoneIntent)
                } else if (name == getString(R.string.custom_setting_device_consumables)) {
                    val consumablesIntent =
                        Intent(this@CustomSettingsDraletroActivity, DeviceConsumablesDraletroActivity::class.java)
                    consumablesIntent.putExtra("extra_device_id", deviceId)
                    startActivity(consumablesIntent)
                } else if (name == getString(R.string.custom_setting_voice_set)) {
                    val voiceIntent = Intent(this@CustomSettingsDraletroActivity, DeviceVoiceActivity::class.java)
                    voiceIntent.putExtra("extra_device_id", deviceId)
                    startActivity(voiceIntent)
                } else if (name == getString(R.string.collect_map)) {
                    val mapIntent = Intent(this@CustomSettingsDraletroActivity, DeviceMapActivity::class.java)
                    mapIntent.putExtra("extra_device_id", deviceId)
                    startActivity(mapIntent)
                } else if (name == getString(R.string.custom_setting_reset)) {
                    // The title and subtitle are set after show(), on the dialog that is already
                    // visible.
                    val confirmCancelDialog = ConfirmCancelDialog(this@CustomSettingsDraletroActivity)
                    confirmCancelDialog.show()
                    confirmCancelDialog.setTitleText(getString(R.string.check_reset))
                    confirmCancelDialog.setSubTitleText(getString(R.string.content_reset))
                    confirmCancelDialog.setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
                        override fun onConfirm() {
                            // mPresenter comes from injection, so this check skips the reset
                            // request if it is still null.
                            if (mPresenter != null) {
                                // Uses the device looked up when the row was clicked, not one
                                // looked up again at confirm time.
                                mPresenter!!.loadDeviceSettings(device.mac)
                            }
                        }

                        override fun onCancel() {
                        }
                    })
                } else if (name == getString(R.string.custom_setting_H10_Clean_Frequency)) {
                    openCleanFrequencyPicker()
                } else {
                    // Every row name without a branch above reaches this call, including rows that
                    // only have value or toggle handling.
                    UiHelper(this@CustomSettingsDraletroActivity).showMoreDialog()
                }
            }
        })
        // The back arrow only finishes the activity and sends nothing.
        findViewById<ImageView>(R.id.custom_settings_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    /**
     * Creates a new adapter for the current deviceId on each call. Because onResume calls this
     * every time, the previous adapter and its listener are replaced, and bindListeners has to run
     * again afterwards.
     */
    private fun initRecyclerView() {
        adapter = CustomSettingAdapter2(this, deviceId)
        val linearLayoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL, false
        )
        findViewById<RecyclerView>(R.id.custom_settings_list).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.custom_settings_list).adapter = adapter
    }

    // Settings are accepted only in device states 11, 12 and 17; otherwise a hint is shown
    private val isDeviceReady: Boolean
        get() {
            if (11 == DeviceConfig.getDeviceInfo().deviceStatus || 12 == DeviceConfig.getDeviceInfo().deviceStatus || 17 == DeviceConfig.getDeviceInfo().deviceStatus) {
                return true
            }
            // Every read that returns false also passes the hint to c_2.a. Each refused action
            // triggers this once because its branch returns right after the first false read.
            c_2.a(getString(R.string.device_setting_H10_hint))
            return false
        }

    private fun openCleanFrequencyPicker() {
        // The picker's callback and option list capture the list from the first call, which holds
        // the same five values as later calls.
        val DateList = java.util.ArrayList<String>()
        DateList.add("8")
        DateList.add("9")
        DateList.add("10")
        DateList.add("11")
        DateList.add("12")
        if (optionsPicker == null) {
            val optionsPickerBuilder = c.b.a.g.a_2(
                this
            ) { options1: Int, options2: Int, options3: Int, v: View? ->
                if (!isDeviceReady)
                    // A refused selection leaves both DeviceConfig and the device unchanged.
                    return@a_2
                // options1 indexes DateList, so index 0 gives 8 and index 4 gives 12. The value is
                // stored before the command is sent.
                DeviceConfig.getDeviceInfo().cleanFrequency = DateList.get(options1).toInt()
                // Calling onResume directly re-reads the device id, rebuilds the adapter and
                // rebinds the listeners, so the list is rebuilt after the change.
                onResume()
                // The device is looked up at selection time, so the command goes to the current
                // deviceId's MAC.
                val device = DeviceManager.getDeviceById(deviceId)
                val frequency = CommandEncoder.getInstance()
                    .encodeWithContent(intArrayOf(1810), device.mac, DateList.get(options1).toInt())
                MqttSocketManager.sendMessage(frequency, device.mac)
            }
            optionsPickerBuilder.a(
                R.layout.dialog_setting_scraping_frequency_layout, object : c.b.a.i.a_2 {
                    override fun a(v: View) {
                        // The custom layout supplies the ok and close views. Their handlers read
                        // the optionsPicker field when clicked, which is why the field must be set
                        // before the picker is used.
                        val setSet = v.findViewById<TextView>(R.id.dialog_setting_sweep_mode_ok)
                        v.findViewById<ImageView>(R.id.dialog_setting_sweep_mode_close).setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View) {
                                optionsPicker?.b()
                            }
                        })
                        setSet.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                optionsPicker?.m()
                                optionsPicker?.b()
                            }
                        })
                    }
                })
            optionsPickerBuilder.a(20)

            val decorView =
                this@CustomSettingsDraletroActivity.getWindow().getDecorView()
            val rootViews = decorView.findViewById<View>(android.R.id.content) as ViewGroup
            optionsPickerBuilder.a(rootViews)
            optionsPickerBuilder.a(WheelView.DividerType.WRAP)
            optionsPickerBuilder.b(0)
            optionsPickerBuilder.d(Color.parseColor("#999999"))
            optionsPickerBuilder.c(Color.parseColor("#333333"))
            optionsPickerBuilder.a(false)
            // Stores the built picker in the field, so the button handlers above and later calls
            // to this method find it.
            optionsPicker = optionsPickerBuilder.a<String?>()
            // The options are attached only once, when the picker is built.
            optionsPicker?.a(DateList)
        }
        // Runs on every call, both right after the first build and on each reuse.
        optionsPicker?.l()
    }

    /**
     * Runs on the main thread for each DeviceInfoUpdateEvent, so reloadSettings may touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun flushMessage(flush: DeviceInfoUpdateEvent) {
        adapter.reloadSettings()
    }

    /**
     * The device id is read here rather than in initData, so the id, the adapter and the listeners
     * are refreshed on every resume and not only on creation.
     */
    override fun onResume() {
        super.onResume()
        // Falls back to 1L when the extra is absent, the same as the field default.
        deviceId = getIntent().getLongExtra("extra_device_id", 1L)
        initRecyclerView()
        bindListeners()
    }

    /**
     * Builds the component with a module that receives this view and injects the presenter. Until
     * this runs, mPresenter is null, which is why rename and reset check it.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        CustomSettingsComponent2.builder()
            .appComponent(appComponent)
            .customSettingsModule(CustomSettingsModule(this))
            .build()
            .injectCustomSettings(this)
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    /**
     * A failed rename shows a toast; a failed reset shows a snackbar (onDataRefresh).
     */
    override fun onTextUpdated() {
        // Shown as the submit_fail message through c_2.b.
        c_2.b(getString(R.string.submit_fail))
    }

    override fun onDataRefresh() {
        // Shows the same submit_fail text as onTextUpdated, but through a snackbar.
        ArmsUtils.snackbarText(getString(R.string.submit_fail))
    }

    /**
     * The chosen mode name is only written into the row's TextView. No command is sent and
     * DeviceConfig is not changed.
     */
    fun showWashModeDialog(value: TextView) {
        val sweepModeDialog = SweepModeDialog()
        sweepModeDialog.setListener(object : SweepModeDialog.SweepModeListener {
            override fun onModeSelected(modeName: String) {
                value.text = modeName
            }
        })
        sweepModeDialog.show(supportFragmentManager)
    }

    /**
     * The dialog is shown before its callback is set. The callback fills the input from
     * onViewBound with the row's current text, the title and the hint.
     */
    fun showInputDialog(valueView: TextView, title: String, hintText: String) {
        val nameDialog = EditNameDialog()
        nameDialog.show(supportFragmentManager)
        nameDialog.setCallback(object : EditNameDialog.EditDialogCallback {
            override fun onViewBound(inputDialog: EditNameDialog) {
                inputDialog.setInputText(valueView.text.toString())
                inputDialog.setTitle(title)
                inputDialog.setHint(hintText)
            }
        })
        nameDialog.setListener(object : EditNameDialog.OnEditConfirmListener {
            override fun onConfirm(value: String) {
                if (mPresenter != null)
                    // The row's TextView is passed to the presenter so that bindTextValue can
                    // write the confirmed name into that same view.
                    mPresenter!!.updateNickName(deviceId, value, valueView)
            }

            override fun close() {
            }
        })
    }

    /**
     * Receives the TextView passed to updateNickName, shows submit_success and replaces the row
     * text with the new name.
     */
    override fun bindTextValue(view: TextView, name: String) {
        ArmsUtils.snackbarText(getString(R.string.submit_success))
        view.text = name
    }

    /**
     * Reopens the device's MQTT connection with its MAC and 1706, shows reset_success, then posts
     * a DeviceResetEvent carrying the device for other subscribers.
     */
    override fun onTextCleared() {
        val device = DeviceManager.getDeviceById(deviceId)
        MqttSocketManager.connectMqttWithPort(device.mac, 1706)
        c_2.a(getString(R.string.reset_success))
        EventBus.getDefault().post(DeviceResetEvent(device))
    }

    /**
     * Left empty because all setup that depends on the intent happens in onResume.
     */
    override fun initData(bundle: Bundle?) {
    }

    override fun initView(bundle: Bundle?): Int {
        // This layout must contain custom_settings_list and custom_settings_back, which
        // initRecyclerView and bindListeners look up by id.
        return R.layout.activity_custom_settings_layout
    }
}
