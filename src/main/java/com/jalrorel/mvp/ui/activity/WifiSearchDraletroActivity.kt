/*
 * Searches for nearby Wi-Fi access points whose SSID begins with DRALETRO_ and lets the user pick
 * one before moving on to device configuration. Each resume requests location permission, and the
 * permission callback leads through a GPS check to a one-shot AMap location fix whose coordinates
 * are saved to PreferenceStore. Only after a successful fix is the scan receiver registered and a
 * scan started. Each scan-results broadcast then filters the list, shows up to five device icons
 * and selects the first match. When the user continues, the chosen SSID and BSSID are written into
 * the stored WifiConfigEntity.
 */
package com.jalrorel.mvp.ui.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.contract.LoginStatusView
import app.ui.adapter.WifiListAdapter
import app.ui.dialog.ConfirmCancelDialog
import app.util.GpsTransform
import app.util.PermissionHelper
import app.util.UiHelper
import app.log.Logger

import app.storage.prefs.PreferenceStore

import cn.pelnovik.veniiconfignet.entity.WifiConfigEntity

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.DPoint
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.ArmsUtils
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.mvp.presenter.RequestPermissionPresenter

import io.reactivex.disposables.Disposable

import java.util.Locale

class WifiSearchDraletroActivity : BaseActivity<RequestPermissionPresenter>(), LoginStatusView, AMapLocationListener {

    /**
     * Holds only the filtered, de-duplicated matches; the adapter is built with this same list in
     * initRecyclerView, so clearing it must be followed by an adapter notification.
     */
    private val scanResults = mutableListOf<ScanResult>()//WiFi扫描结果列表
    private lateinit var adapter: WifiListAdapter
    /**
     * deviceSelected and selectedResult change together: startWifiScan clears both, and
     * auto-selection in updateScanResults or a tap in the adapter listener sets both;
     * goToDeviceConfig reads them.
     */
    private var deviceSelected = false
    private var selectedResult: ScanResult? = null
    private var disposable: Disposable? = null
    private lateinit var wifiManager: WifiManager


    companion object

    /**
     * Gets its only action in registerScanReceiver during initData, which must happen before
     * onLocationChanged registers scanReceiver with this filter.
     */
    private val intentFilter = IntentFilter()

    /**
     * 跳转到设备配网
     */
    private fun goToDeviceConfig() {
        // Without a selection the select_wifi string is passed to c_2.b and nothing is saved or
        // opened.
        if (!deviceSelected) {
            c_2.b(getString(R.string.select_wifi))
        } else {
            // Reads the stored entity, or a fresh WifiConfigEntity if none exists, so other fields
            // already stored survive; only the device SSID and BSSID are replaced before it is
            // written back.
            val entity = PreferenceStore.get("config_wifi_data", WifiConfigEntity())
            entity.deviceSsid = selectedResult?.SSID
            entity.deviceBSsid = selectedResult?.BSSID
            PreferenceStore.put("config_wifi_data", entity)
            startActivity(Intent(this, DeviceConfigDraletroActivity::class.java))
            // finish removes this screen, so going back from the configuration screen does not
            // return to the search.
            finish()
        }
    }

    private var locationClient: AMapLocationClient? = null

    private fun startLocation() {
        // The client and its listener are created once and reused on later refreshes; the SignIn
        // purpose is set only here.
        if (locationClient == null) {
            locationClient = AMapLocationClient(applicationContext)
            locationClient?.setLocationListener(this)
            val option = AMapLocationClientOption()
            option.locationPurpose =  AMapLocationClientOption.AMapLocationPurpose.SignIn
            locationClient?.setLocationOption(option)
        }
        // Stopping first restarts any request already running, so a repeated refresh yields a
        // fresh fix.
        locationClient?.stopLocation()
        locationClient?.startLocation()
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // Stopping on the first callback makes each startLocation call produce a single fix.
        locationClient?.stopLocation()
        // A null location or any nonzero errorCode ends here: the receiver is not registered and
        // no scan starts until the next refresh or resume.
        if (location != null && location.errorCode == 0) {
            // GCJ02 coordinates are converted with GpsTransform.toWgs84, whose array is read as
            // latitude at index 0 and longitude at index 1; other coordinate types are stored
            // unchanged.
            if ("GCJ02" == location.coordType) {
                val dpoint = GpsTransform.toWgs84(location?.latitude ?: 0.0, location?.longitude ?: 0.0)
                val dPoint = DPoint(dpoint[0], dpoint[1])
                Logger.error("xxxxxxxxxxxxxxx1 lat ${dPoint.latitude} lon ${dPoint.longitude} ")
                PreferenceStore.put("location_lat", dPoint.latitude)
                PreferenceStore.put("location_long", dPoint.longitude)
            } else {
                Logger.error("xxxxxxxxxxxxxxx2 lat ${location?.latitude} lon ${location?.longitude} ")
                PreferenceStore.put("location_lat", location?.latitude ?: 0.0)
                PreferenceStore.put("location_long", location?.longitude ?: 0.0)
            }
            // Registration failures are only printed, so the scan below still starts even if no
            // broadcast can arrive.
            try {
                registerReceiver(scanReceiver, intentFilter)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            startWifiScan()
        }
    }

    /**
     * 扫描wifi列表，自动选择
     */
    private fun updateScanResults() {
        // Matches are rebuilt from scratch from the system's latest results on every broadcast.
        val results = wifiManager.scanResults
        scanResults.clear()
        results.forEach {
            // Only SSIDs starting with "DRALETRO_" in any letter case count. Duplicates by SSID keep
            // the first result seen, e.g. two "DRALETRO_A1" access points show as one entry.
            if (it.SSID.uppercase(Locale.getDefault())?.startsWith("DRALETRO_") == true) {
                if (scanResults.find { temp -> temp.SSID == it.SSID } == null) {
                    scanResults.add(it)
                }
            }
        }
        // All five icons are hidden first, then one is shown per match up to five: 3 matches show
        // device1 to device3, and 7 matches fall to the else branch and show all five.
        val deviceNum = scanResults.size
        findViewById<ImageView>(R.id.device1).visibility = View.GONE
        findViewById<ImageView>(R.id.device2).visibility = View.GONE
        findViewById<ImageView>(R.id.device3).visibility = View.GONE
        findViewById<ImageView>(R.id.device4).visibility = View.GONE
        findViewById<ImageView>(R.id.device5).visibility = View.GONE

        when (deviceNum) {
            0 -> {

            }
            1 -> {
                findViewById<ImageView>(R.id.device1).visibility = View.VISIBLE
            }
            2 -> {
                findViewById<ImageView>(R.id.device1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.device2).visibility = View.VISIBLE

            }
            3 -> {
                findViewById<ImageView>(R.id.device1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.device2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.device3).visibility = View.VISIBLE
            }
            4 -> {
                findViewById<ImageView>(R.id.device1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.device2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.device3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.device4).visibility = View.VISIBLE
            }
            else -> {
                findViewById<ImageView>(R.id.device1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.device2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.device3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.device4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.device5).visibility = View.VISIBLE
            }
        }

        // No access points at all passes empty_wifi to c_2.b with no retry; access points without
        // a match schedule another scan after 2000 ms through handler.
        if (results.isNullOrEmpty()) {//没有扫描到任何wifi
            c_2.b(getString(R.string.empty_wifi))
        } else {
            if (scanResults.isEmpty()) {//没有符合名称的设备wifi，稍后重新扫描
                handler.sendEmptyMessageDelayed(1, 2000L)
            } else {
                findViewById<TextView>(R.id.result_hint).visibility = View.GONE

                adapter.setResults(scanResults)

                // The first match is auto-selected so the next button works without a tap.
                deviceSelected = true
                selectedResult = scanResults[0]
                findViewById<TextView>(R.id.search_next_btn).isEnabled = true
                findViewById<TextView>(R.id.search_next_btn).alpha = 1f
            }
        }
    }


    /**
     * Every message, whatever its what value, restarts the scan; returning false lets Handler fall
     * through to its own handleMessage.
     */
    private val handler = Handler(Handler.Callback {
        startWifiScan()
        false
    })

    /**
     * 检查gps开启
     */
    private fun checkGpsEnabled() {
        // With GPS off the user is sent to settings or, on cancel, the screen closes; because
        // onResume requests permission again, returning from settings restarts the whole chain.
        if (!GpsTransform.isGpsEnabled()) {
            val dialog = ConfirmCancelDialog(this).apply {
                show()
                setTitleText(getString(R.string.tip_msg))
                setSubTitleText(getString(R.string.need_open_gps))
                setConfirmText(getString(R.string.text_to_open))
                setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
                    override fun onConfirm() {
                        GpsTransform.openGpsSettings()
                    }

                    override fun onCancel() {
                        c_2.b(getString(R.string.need_permission))
                        finish()
                    }
                })
            }
        } else {
            startLocation()
        }
    }

    override fun showMessage(message: String) {

    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_search_layout
    }

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    /**
     * Reached from the permission callback b; it only shows the need_permission text and starts no
     * location or scan.
     */
    override fun onLoginSuccess() {
        ArmsUtils.snackbarText(getString(R.string.need_permission))
    }

    /**
     * Reached from the permission callback a; it continues into the GPS check and from there to
     * location and scanning.
     */
    override fun onLoginRequired() {
        checkGpsEnabled()
    }



    /**
     * 初始化事件绑定
     */
    private fun initListeners() {
        // A tap replaces the auto-selected result and enables the next button the same way
        // updateScanResults does.
        adapter.setOnWifiSelectListener(object : WifiListAdapter.WifiSelectListener {
            override fun onWifiSelected(
                result: ScanResult,
                check: ImageView,
                rootView: RelativeLayout
            ) {
                deviceSelected = true
                selectedResult = result
                findViewById<TextView>(R.id.search_next_btn).isEnabled = true
                findViewById<TextView>(R.id.search_next_btn).alpha = 1f
            }

        })
        // The manual way: the user joins the robot's hotspot in the system settings.
        findViewById<TextView>(R.id.add_device_hint).setOnClickListener {
            startActivity(Intent(this, DeviceToSysWifiActivity::class.java))
            finish()
        }
        findViewById<TextView>(R.id.search_next_btn)
            .setOnClickListener { goToDeviceConfig() }

        // Refresh goes through the GPS check and a new location fix rather than scanning directly,
        // because scanning only starts from onLocationChanged.
        findViewById<ImageView>(R.id.add_device_refresh_list).setOnClickListener {
            checkGpsEnabled()
        }

        // The back icon and onBackPressed both open the quit dialog instead of closing the screen
        // directly.
        findViewById<ImageView>(R.id.add_device_back)
            .setOnClickListener {
            UiHelper(this).showQuitNetDialog()
        }
        findViewById<ImageView>(R.id.add_device_help)
            .setOnClickListener {
                UiHelper(this).showMoreDialog()
        }
    }

    private fun initRecyclerView() {

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.add_device_wifi_list).layoutManager =
            layoutManager
        adapter = WifiListAdapter(this, scanResults)
        findViewById<RecyclerView>(R.id.add_device_wifi_list).adapter = adapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        // initRecyclerView runs first because initListeners uses the lateinit adapter; wifiManager
        // is set here, before any scan can begin after a location fix.
        initRecyclerView()
        initListeners()
        wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        registerScanReceiver()
    }

    /**
     * Only SCAN_RESULTS_AVAILABLE_ACTION is handled; the receiver is registered in
     * onLocationChanged and unregistered in onPause.
     */
    private val scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> {
                    Logger.error("扫描完成")
                    updateScanResults()
                }
            }
        }
    }

    override fun onBackPressed() {
        UiHelper(this).showQuitNetDialog()
    }

    /**
     * 开始wifi扫描
     */
    private fun startWifiScan() {
        // Clears the selection and dims the next button to 0.3 alpha until updateScanResults finds
        // a match; the list is cleared and the adapter notified so old entries vanish while the
        // scan runs.
        findViewById<TextView>(R.id.result_hint).visibility = View.GONE
        deviceSelected = false
        selectedResult = null
        findViewById<TextView>(R.id.search_next_btn).isEnabled = false
        findViewById<TextView>(R.id.search_next_btn).alpha = 0.3f
        scanResults.clear()
        adapter.notifyDataSetChanged()
        // Results arrive later through scanReceiver, which calls updateScanResults.
        wifiManager.startScan()
    }

    /**
     * 初始化wifi扫描广播过滤
     */
    private fun registerScanReceiver() {
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
    }

    override fun onDestroy() {
        // Drops any pending 2000 ms retry so startWifiScan cannot run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        locationClient?.onDestroy()
        locationClient = null
        disposable?.run {
            if (!isDisposed) dispose()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        locationClient?.stopLocation()
        // Unregistering throws when the receiver was never registered, for example when no
        // location fix arrived before pausing; that exception is ignored.
        try {
            unregisterReceiver(scanReceiver)
        } catch (e: Exception) {
        }
    }

    /**
     * 请求定位权限
     */
    private fun requestLocationPermission() {
        PermissionHelper.requestPermissions(23, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            arrayOf(Manifest.permission_group.LOCATION),
            object : PermissionUtils.d_2 {
                override fun a() {
                    Logger.error("用户允许权限")
                    onLoginRequired()
                }

                override fun b() {
                    Logger.error("用户拒绝权限")
                    onLoginSuccess()
                }

            })
    }


    override fun onResume() {
        super.onResume()
        // The search animation is loaded as a GIF into add_device_image on every resume.
        GlideArms.with(this)
            .asGif()
            .load(R.mipmap.gif_search_device)
            .into(findViewById<ImageView>(R.id.add_device_image))

        // Runs on every resume, so each return to this screen restarts the permission, GPS,
        // location and scan chain.
        requestLocationPermission()
    }
}
