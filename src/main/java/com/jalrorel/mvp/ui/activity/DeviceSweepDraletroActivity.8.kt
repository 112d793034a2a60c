package com.jalrorel.mvp.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.core.content.ContextCompat
import app.contract.DeviceMapOverlayView
import app.mqtt.MessageListener
import app.mqtt2.CommandEncoder
import app.mqtt2.MqttSocketManager
import app.ui.dialog.BackDialog
import app.ui.dialog.CountDownDialog
import app.ui.dialog.MapSelectFragment
import app.ui.dialog.MapSwitchFragment
import cn.pelnovik.veniimqtt.config.DeviceConfig
import com.daimajia.androidanimations.library.YoYo
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.DeviceMap
import com.jalrorel.mvp.presenter.DeviceSweepPresenter
import kotlinx.android.synthetic.main.activity_device_sweep_draletro.*
import java.lang.ref.WeakReference
import kotlin.properties.Delegates

class DeviceSweepDraletroActivity : BaseActivity<DeviceSweepPresenter>(), DeviceMapOverlayView,
    MessageListener {

    /**
     * Reading this before it is assigned throws IllegalStateException.
     */
    private var sweepTime: Long by Delegates.notNull()
    private var cleanMode = 1
    private val requestCode: Int = 0

    private var processDialog: BackDialog? = null
    private var devicePulseAnimation: YoYo.YoYoString? = null
    private var syncErrorWaitDialog: CountDownDialog? = null

    companion object {
        /**
         * Delay in milliseconds between ticks of message 2, so 3000 means a status refresh every 3
         * s. It lives in the companion, so all instances share it.
         */
        private var lastActionTime: Long = 3000

        // Re-posts message 2 periodically and refreshes the status while the device is busy
        private class SweepHandler(activity: DeviceSweepDraletroActivity) : Handler() {
            /**
             * Held weakly because the handler keeps re-posting itself; a strong reference would
             * keep a finished activity alive for as long as the loop runs.
             */
            private val activityRef = WeakReference(activity)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 2) {
                    val activity = activityRef.get()
                    if (activity != null) {
                        // A refresh happens only while cleaning is running or the device state is
                        // 4, 5, 6 or 7; in any other state this tick does nothing but reschedule.
                        if (activity.isCleanRunning || activity.getDeviceState() == 4 || activity.getDeviceState() == 6 || activity.getDeviceState() == 7 || activity.getDeviceState() == 5) {
                            activity.setCleanPending(true)
                            activity.triggerStatusRefresh()
                        }
                    }
                    // This re-post is outside the null check, so the loop keeps running after the
                    // activity is collected until message 2 is removed from the queue.
                    sendEmptyMessageDelayed(2, lastActionTime)
                }
            }
        }

    }

    // 更新Strength模式的UI
    private fun updateStrengthMode(selectedMode: Int, isClick: Boolean) {
        // With isClick true, only command 1300 is sent with the mode as content and the UI is left
        // alone. The icon and text change only on a call with isClick false. Modes outside 1 to 4
        // do nothing.
        when (selectedMode) {
            1 -> {
                if (isClick) {
                    presenter?.sendCommandWithContent(1300, 1)

                } else {
                    second_func_strength_mode_image.reset()
                    second_func_strength_mode_image.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.mipmap.sweep_strength_1_icon
                        )
                    )
                    this@DeviceSweepDraletroActivity.second_func_strength_mode_text.text =
                        getString(
                            R.string.clean_strength_type1
                        )
                }
            }

            2 -> {
                if (isClick) {
                    presenter?.sendCommandWithContent(1300, 2)
                } else {
                    second_func_strength_mode_image.reset()
                    second_func_strength_mode_image.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.mipmap.sweep_strength_2_icon
                        )
                    )
                    this@DeviceSweepDraletroActivity.second_func_strength_mode_text.text =
                        getString(
                            R.string.clean_strength_type2
                        )
                }
            }

            3 -> {
                if (isClick) {
                    presenter?.sendCommandWithContent(1300, 3)
                } else {
                    second_func_strength_mode_image.reset()
                    second_func_strength_mode_image.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.mipmap.sweep_strength_3_icon
                        )
                    )
                    this@DeviceSweepDraletroActivity.second_func_strength_mode_text.text =
                        getString(
                            R.string.clean_strength_type3
                        )
                }
            }

            4 -> {
                if (isClick) {
                    presenter?.sendCommandWithContent(1300, 4)
                } else {
                    second_func_strength_mode_image.reset()
                    second_func_strength_mode_image.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.mipmap.sweep_strength_4_icon
                        )
                    )
                    this@DeviceSweepDraletroActivity.second_func_strength_mode_text.text =
                        getString(
                            R.string.clean_strength_type4
                        )
                }
            }


        }

    }

    override fun moveMapCamera(icon: Int, battery: Int) {
        control_battery_layout.visibility = View.VISIBLE
        control_battery_image.setImageDrawable(ContextCompat.getDrawable(this, icon))
        // Matched by resource id, so only the 20% battery icon gets the low-power background,
        // stronger alpha and warning text colour; every other icon uses the normal style.
        if (icon != R.mipmap.control_icon_battery_20) {
            this.control_battery_bg.setBackgroundResource(R.drawable.shape_battery_bg_normal)
            this.control_battery_bg.alpha = 0.1f
            this.control_battery_text.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
        } else {
            this.control_battery_bg.setBackgroundResource(R.drawable.shape_battery_bg_low)
            this.control_battery_bg.alpha = 0.8f
            this.control_battery_text.setTextColor(ContextCompat.getColor(this, R.color.item_device_status_low_power))
        }
        control_battery_text.text = getString(R.string.residual, battery.toString())
    }

    override fun showMapMarkers(datas: List<DeviceMap>) {
        // A non-empty list opens the map picker. An empty one opens the map upload switch, seeded
        // from the stored device info.
        if (datas.isNotEmpty()) {
            val dialog = MapSelectFragment(datas)
            dialog.show(supportFragmentManager, "")
            dialog.setBackListener(MapSelectFragment.ActionClickListener {
                dialog.dismiss()
            })
        } else {
            val dialog = MapSwitchFragment(DeviceConfig.getDeviceInfo().isOpenMapUpload)
            dialog.show(supportFragmentManager, "")
            dialog.setListener(object : MapSwitchFragment.SwitchListener {
                override fun onBack() {
                    dialog.dismiss()
                }

                override fun onOpenChanged(open: Boolean) {
                    // Each toggle sends command 1707 straight to the device's MAC, with 1 for on
                    // and 0 for off, bypassing the presenter.
                    MqttSocketManager.sendMessage(
                        CommandEncoder.getInstance().encodeWithContent(
                            intArrayOf(1707), mDeviceInfo.mac, if (open) 1 else 0
                        ), mDeviceInfo.mac
                    )
                }
            })
        }
    }

    // 更新Mop模式的UI
    private fun updateMopMode(selectedMode: Int, isClick: Boolean) {
        // Re-enabled before every update so that leaving mode 1 restores the strength control. The
        // click branches also pass through here, so the control stays enabled until the mode 1
        // display path disables it.
        second_strength_mode_layout.isEnabled = true
        second_strength_mode_layout.alpha = 1f
        // Same split as the strength modes: a click sends 1310 with the mode as content, and a
        // non-click call redraws. Values outside 1 to 3 only leave the strength control enabled.
        when (selectedMode) {


            1 -> {
                if (isClick) {
                    presenter?.sendCommandWithContent(1310, 1)
                } else {
                    second_func_mop_image.reset()
                    second_func_mop_image.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.mipmap.only_mop_icon
                        )
                    )
                    this@DeviceSweepDraletroActivity.second_func_mop_text.text =
                        getString(R.string.clean_type1)
                    second_strength_mode_layout.isEnabled = false
                    second_strength_mode_layout.alpha = 0.3f
                }
            }


            2 -> {

                if (isClick) {
                    presenter?.sendCommandWithContent(1310, 2)
                } else {
                    second_func_mop_image.reset()
                    second_func_mop_image.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.mipmap.only_clear_icon
                        )
                    )
                    this@DeviceSweepDraletroActivity.second_func_mop_text.text =
                        getString(R.string.clean_type2)
                }
            }

            3 -> {

                if (isClick) {
                    presenter?.sendCommandWithContent(1310, 3)
                } else {
                    second_func_mop_image.reset()
                    second_func_mop_image.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.mipmap.clear_mop_icon
                        )
                    )
                    this@DeviceSweepDraletroActivity.second_func_mop_text.text =
                        getString(R.string.clean_type3)
                }

            }

        }
    }


    /**
     * Incoming MQTT callbacks are ignored by this screen.
     */
    override fun onCode(code: Int) {

    }

    override fun onMessage(content: String) {

    }

    override fun onBytes(value: ByteArray) {

    }


    override fun showLoading() {
    }


    override fun hideLoading() {

    }

    override fun killMyself() {
        super.killMyself()
    }

    override fun launchActivity(intent: Intent) {
        super.launchActivity(intent)
    }
}
