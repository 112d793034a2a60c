/*
 * Lets the user pick a wash area for one device and sends it over MQTT. initData reads the device
 * id from the intent, lists the area choices in a single-choice RecyclerView and preselects the
 * entry that matches the stored washValue. Save maps the selected position back to an area number,
 * encodes it for that device's MAC, sends it and closes; with no selection it shows a prompt
 * instead.
 */
package com.jalrorel.mvp.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.res.ResourceIds
import app.device.DeviceManager
import app.mqtt2.CommandEncoder
import app.mqtt2.MqttSocketManager
import app.ui.adapter.SingleChoiceAdapter2

import cn.pelnovik.veniimqtt.config.DeviceConfig

import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity

class WashSetDraletroActivity : BaseActivity<IPresenter>() {

    private var deviceId = 0L
    private lateinit var adapter: SingleChoiceAdapter2

    override fun initData(savedInstanceState: Bundle?) {
        // Falls back to -1 when the extra is missing.
        deviceId = intent.getLongExtra("extra_device_id", -1)

        // The order matters: positions 0 to 4 here must line up with both when blocks below.
        var l = listOf("5m²", "10m²", "15m²", "20m²", "无")

        adapter = SingleChoiceAdapter2(l)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(ResourceIds.recycler).layoutManager = layoutManager
        findViewById<RecyclerView>(ResourceIds.recycler).adapter = adapter


        // A null washValue leaves the adapter's own default selection; any value other than 5, 10,
        // 15 or 20, for example 7, selects the last entry.
        if (DeviceConfig.deviceInfo.washValue != null) {
            when (DeviceConfig.deviceInfo.washValue) {
                5 -> {
                    adapter.selectedPosition = 0
                }
                10-> {
                    adapter.selectedPosition = 1
                }
                15-> {
                    adapter.selectedPosition = 2
                }
                20-> {
                    adapter.selectedPosition = 3
                }
                else-> {
                    adapter.selectedPosition = 4
                }
            }

            adapter.notifyDataSetChanged()
        }

        adapter.setOnChoiceListener(object: SingleChoiceAdapter2.ChoiceListener {
            override fun onItemClick(position: Int) {
            }
        })

        findViewById<ImageView>(ResourceIds.top_bar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(ResourceIds.top_bar_save).setOnClickListener {
            // A negative position means nothing is selected.
            if (adapter.selectedPosition >= 0) {

                val deviceInfo = DeviceManager.getDeviceById(deviceId)
                // Reverses the preselect mapping, so position 2 sends 15 and the last entry sends
                // 0; a stored 7 saved unchanged therefore becomes 0.
                val addAreaInt: Int = when (adapter.selectedPosition) {
                    0 -> {
                        5
                    }
                    1 -> {
                        10
                    }
                    2 -> {
                        15
                    }
                    3 -> {
                        20
                    }
                    else-> {
                        0
                    }
                }

                // The area is encoded with command code 1503 for the device's MAC and then sent to
                // that same MAC.
                val message = CommandEncoder.getInstance()
                    .encodeWithContent(intArrayOf(1503), deviceInfo.mac, addAreaInt)
                MqttSocketManager.sendMessage(message, deviceInfo.mac)
                finish()
            } else {
                c_2.b("请选择面积")
            }
        }

    }


    /**
     * Left empty, so nothing is injected for this screen here.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_wash_set
    }
}
