/*
 * Shows the maps stored for one device in a vertical list and lets the user open or enable them.
 * The device is looked up from the id extra in initData, and every onResume asks the presenter for
 * that device's maps by MAC, so the list reloads after returning from the detail screen. The
 * presenter answers through showDeviceMaps, which refills the list the adapter was given at
 * creation. The number of in-use maps in that list decides whether the adapter allows another map
 * to be enabled, with three as the limit.
 */
package com.jalrorel.mvp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.res.ResourceIds
import app.device.DeviceManager
import app.contract.DeviceMapView
import app.di.component.DeviceMapComponent
import app.ui.adapter.DeviceMapAdapter
import app.ui.dialog.ProcessDialog

import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.db.table.Device
import com.jalrorel.di.module.DeviceMapModule
import com.jalrorel.mvp.model.entity.DeviceMap
import com.jalrorel.mvp.presenter.DeviceMapPresenter

class DeviceMapActivity : BaseActivity<DeviceMapPresenter>(), DeviceMapView {

    /**
     * Set in initData from the id extra; onResume reads its MAC, so initData has to have run
     * before the first resume.
     */
    private lateinit var device: Device

    /**
     * The adapter is given this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private val deviceMaps: MutableList<DeviceMap> = mutableListOf()

    private lateinit var processDialog: ProcessDialog

    private lateinit var adapter: DeviceMapAdapter

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_device_map
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DeviceMapComponent.builder().apply {
            this.appComponent(appComponent)
            deviceMapModule(DeviceMapModule(this@DeviceMapActivity))
        }.build().injectDeviceMap(this@DeviceMapActivity)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val id = intent.getLongExtra("extra_device_id", -1L)
        device = DeviceManager.getDeviceById(id)

        processDialog = ProcessDialog(this)
        adapter = DeviceMapAdapter(this, deviceMaps)
        findViewById<RecyclerView>(ResourceIds.recycler).apply {
            layoutManager = LinearLayoutManager(
                this@DeviceMapActivity, LinearLayoutManager.VERTICAL, false
            )

            adapter = this@DeviceMapActivity.adapter
        }

        setupListeners()
    }

    private fun setupListeners() {
        findViewById<ImageView>(ResourceIds.top_bar_back).setOnClickListener {
            finish()
        }

        adapter.setListener(object : DeviceMapAdapter.MapListener {
            override fun onMapClick(data: DeviceMap) {
                val intent = Intent(this@DeviceMapActivity, DeviceMapDetailActivity::class.java)
                intent.putExtra("data", data)
                startActivity(intent)
            }

            override fun onMapToggled(data: DeviceMap, state: Boolean) {
                // Counts the entries currently flagged isUsed; for example, two in use keeps
                // adding enabled and three disables it.
                var maxCount = 0
                deviceMaps.forEach {
                    if (it.isUsed) {
                        maxCount++
                    }
                }

                if (maxCount < 3) {
                    adapter.setCanAddMap(true)
                } else {
                    adapter.setCanAddMap(false)
                }

                // The update request is sent when fewer than three maps are counted in use, or
                // whenever the toggle turns a map on. With three in use, switching one off sends
                // nothing.
                if (maxCount < 3 || state) {
                    presenter?.updateDeviceMap(data.maps_id.toString(), "", state)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        presenter?.loadDeviceMap(device.mac)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun hideLoading() {
        processDialog.dismiss()
    }

    override fun showLoading() {
        processDialog.show()
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun killMyself() {
        finish()
    }

    override fun showDeviceMaps(deviceMaps: List<DeviceMap>) {
        // Cleared first so maps from an earlier load are not kept alongside the new ones.
        this.deviceMaps.clear()

        // A map whose status is "1" is in use; more can be enabled while fewer than three are
        var maxCount = 0
        deviceMaps.forEach {
            it.isUsed = "1" == it.maps_status
            if (it.isUsed) {
                maxCount++
            }

            this.deviceMaps.add(it)
        }

        // For example, statuses "1", "0", "1" give two in use, so adding stays allowed; a third
        // "1" would disable it.
        if (maxCount < 3) {
            adapter.setCanAddMap(true)
        } else {
            adapter.setCanAddMap(false)
        }

        hideLoading()
    }

    override fun onMapRefreshed() {
        c_2.b(getString(R.string.submit_success))
    }
}
