/*
 * Lets the user pick a device's Wi-Fi network from a scan and store it for the next screen. Scans
 * are started by checkGpsAndScan, which runs from onResume, from onLoginRequired and from the
 * refresh button. The broadcast receiver registered in onResume then calls refreshDeviceList,
 * which filters the results into scanResults, the same list the adapter was built with. A
 * selection, set to the first match automatically or by tapping a row, enables the next button.
 * saveSelectedDevice writes the selection's SSID and BSSID into the stored WifiConfigEntity and
 * moves to DeviceLogActivity.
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
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.WifiListAdapter
import app.ui.dialog.ConfirmCancelDialog
import app.util.GpsTransform
import app.util.UiHelper
import app.log.Logger
import app.contract.LoginStatusView
import app.storage.prefs.PreferenceStore
import cn.pelnovik.veniiconfignet.entity.WifiConfigEntity
import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.ArmsUtils
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.mvp.model.TakePhotoModel
import com.jalrorel.mvp.presenter.RequestPermissionPresenter
import java.util.Locale

class WifiSearchDeviceLogActivity : BaseActivity<RequestPermissionPresenter>(), LoginStatusView {

    /** WifiManager 服务 */
    private lateinit var wifiManager: WifiManager

    /** 是否已选中WIFI */
    private var hasSelection = false

    /** 选中的WIFI **/
    private var selectedResult: ScanResult? = null

    /** 扫描出来的结果 */
    private var scanResults: MutableList<ScanResult> = arrayListOf()

    /**
     * Built over scanResults in initRecyclerView. It must exist before initListeners runs, or
     * reading this lateinit field throws.
     */
    private lateinit var adapter: WifiListAdapter

    override fun setupActivityComponent(appComponent: AppComponent) {
        mPresenter = RequestPermissionPresenter(TakePhotoModel(appComponent.repositoryManager()), this)
    }

    /**
     * Each time this callback fires, the GPS check runs and, if GPS is on, a scan starts.
     */
    override fun onLoginRequired() {
        checkGpsAndScan()
    }

    override fun onLoginSuccess() {
        ArmsUtils.snackbarText(getString(R.string.need_permission))
    }

    override fun showMessage(message: String) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
       return R.layout.activity_search_layout
   }
    override fun initData(savedInstanceState: Bundle?) {
            // The adapter must be created before initListeners attaches the row listener to it.
            initRecyclerView()
            initListeners()
            // checkGpsAndScan reads wifiManager, so it is set before the permission request.
            wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            requestLocationPermission()
            // Only adds the action to scanFilter; the receiver itself is registered in onResume.
            registerScanFilter()
        }

    /** 扫描结果的广播监听 **/
    private val scanResultsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // A completed scan becomes a list refresh; any other action is ignored.
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> {
                    Logger.error("扫描完成")
                    refreshDeviceList()
                }
            }
        }
    }

    /**
     * Without a selection it shows a message and stays on this screen. Otherwise it reads the
     * config stored under config_wifi_data, passing a new WifiConfigEntity as the default, and
     * overwrites only its SSID and BSSID before writing it back. Fields already kept there are
     * left as they were.
     */
    private fun saveSelectedDevice() {
        if (!hasSelection) {
            c_2.b(getString(R.string.select_wifi))
            return
        }
        val wifiConfig = PreferenceStore.get("config_wifi_data", WifiConfigEntity())
        wifiConfig.deviceSsid = selectedResult?.SSID
        wifiConfig.deviceBSsid = selectedResult?.BSSID
        PreferenceStore.put("config_wifi_data", wifiConfig)
        startActivity(Intent(this, DeviceLogActivity::class.java))
        finish()
    }

    /** 获取扫描结果并刷新界面 */
    private fun refreshDeviceList() {
        // This is the raw, unfiltered list. Whether it is empty later decides between showing a
        // message and scanning again.
        val results = wifiManager.scanResults
        scanResults.clear()
        for (result in results) {
            // Matching ignores case, so "draletro_ab12" is kept just like "DRALETRO_AB12"; other
            // networks are dropped.
            if (result.SSID.uppercase(Locale.getDefault()).contains("DRALETRO_")) {
                // Duplicates are found by exact SSID, so the first result seen for a name is kept.
                // Later ones, such as a second access point with the same name, are skipped.
                var isExit = false
                for (result1 in scanResults) {
                    if (result.SSID == result1.SSID) {
                        isExit = true
                        break
                    }
                }
                if (!isExit) {
                    scanResults.add(result)
                }
            }
        }
        // All five icons are hidden first, then one icon is shown per match, up to five. For
        // example, 3 matches show device1 to device3, and 7 matches show all five.
        findViewById<ImageView>(R.id.device1).visibility = View.GONE
        findViewById<ImageView>(R.id.device2).visibility = View.GONE
        findViewById<ImageView>(R.id.device3).visibility = View.GONE
        findViewById<ImageView>(R.id.device4).visibility = View.GONE
        findViewById<ImageView>(R.id.device5).visibility = View.GONE
        when (scanResults.size) {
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
        when {
            // Nothing scanned at all gives a message. Networks scanned but none matching starts
            // another scan, whose broadcast comes back here, so searching repeats until a match
            // appears. Otherwise the first match is preselected and the next button is enabled.
            results.isEmpty() -> {
                c_2.b(getString(R.string.empty_wifi))
            }
            scanResults.isEmpty() -> {
                // 筛选出来是空的
                wifiManager.startScan()
            }
            else -> {
                // 找到了wifi
                findViewById<TextView>(R.id.result_hint).visibility = View.GONE
                adapter.setResults(scanResults)
                hasSelection = true
                selectedResult = scanResults[0]
                findViewById<TextView>(R.id.search_next_btn).isEnabled = true
                findViewById<TextView>(R.id.search_next_btn).alpha = 1f
            }
        }
    }

    /** 检查GPS开关并且扫描 */
    private fun checkGpsAndScan() {
        // With GPS off, confirm opens the settings, and the check reruns on return because
        // onResume calls this method again. Cancel closes the screen.
        if (!GpsTransform.isGpsEnabled()) {
            val dialog = ConfirmCancelDialog(this)
            dialog.show()
            dialog.setTitleText(getString(R.string.tip_msg))
            dialog.setSubTitleText(getString(R.string.need_open_gps))
            dialog.setConfirmText(getString(R.string.text_to_open))
            dialog.setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
                override fun onConfirm() {
                    GpsTransform.openGpsSettings()
                }
                override fun onCancel() {
                    c_2.b(getString(R.string.need_permission))
                    finish()
                }
            })
        } else {
            // The results arrive later through scanResultsReceiver, not as a return value.
            wifiManager.startScan()
        }
    }

    private fun initListeners() {
        adapter.setOnWifiSelectListener(object : WifiListAdapter.WifiSelectListener {
            // Tapping a row replaces any earlier selection, including the automatic first-match
            // choice.
            override fun onWifiSelected(result: ScanResult, checkView: ImageView, rootView: RelativeLayout) {
                hasSelection = true
                selectedResult = result
                findViewById<TextView>(R.id.search_next_btn).isEnabled = true
                findViewById<TextView>(R.id.search_next_btn).alpha = 1f
            }
        })

        findViewById<TextView>(R.id.add_device_hint).setOnClickListener {  }
        findViewById<TextView>(R.id.search_next_btn).setOnClickListener {
            saveSelectedDevice()
        }
        // Refresh clears the selection and dims the next button to 0.3 alpha. It also empties the
        // list the adapter was built with and notifies the adapter, then waits for the scan
        // broadcast to fill the list again.
        findViewById<ImageView>(R.id.add_device_refresh_list).setOnClickListener {
            findViewById<TextView>(R.id.result_hint).visibility = View.GONE
            hasSelection = false
            selectedResult = null
            findViewById<TextView>(R.id.search_next_btn).isEnabled = false
            findViewById<TextView>(R.id.search_next_btn).alpha = 0.3f
            wifiManager.startScan()
            scanResults.clear()
            adapter.notifyDataSetChanged()
        }
        findViewById<ImageView>(R.id.add_device_back).setOnClickListener {
            // The back icon shows the same quit dialog as the system back key.
            UiHelper(this).showQuitNetDialog()
        }
        findViewById<ImageView>(R.id.add_device_help).setOnClickListener {
            UiHelper(this).showMoreDialog()
        }
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val recyclerView = findViewById<RecyclerView>(R.id.add_device_wifi_list)
        recyclerView.layoutManager = layoutManager
        adapter = WifiListAdapter(this, scanResults)
        findViewById<RecyclerView>(R.id.add_device_wifi_list).adapter = adapter
    }

    /** 添加扫描结果的过滤 */
    private fun registerScanFilter() {
        scanFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
    }

    /** 请求定位权限 */
    private fun requestLocationPermission() {
        // Asks for fine location; the second array names the location permission group.
        mPresenter?.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            arrayOf(Manifest.permission_group.LOCATION)
        )
    }

    /**
     * Shows the quit dialog instead of calling super, so back never closes the activity directly
     * from here.
     */
    override fun onBackPressed() {
        UiHelper(this).showQuitNetDialog()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, which the lifecycle always runs before
        // onPause. Scan broadcasts that arrive while paused are not handled.
        unregisterReceiver(scanResultsReceiver)
    }
    override fun onResume() {
        super.onResume()
        // The search animation is loaded again on each resume.
        GlideArms.with(this).asGif().load(R.mipmap.gif_search_device).into(findViewById<ImageView>(R.id.add_device_image))
        // Although declared last, scanFilter is initialized when the activity is constructed, so
        // it exists before any lifecycle method uses it.
        registerReceiver(scanResultsReceiver, scanFilter)
        checkGpsAndScan()
    }
    private val scanFilter = IntentFilter()
}
