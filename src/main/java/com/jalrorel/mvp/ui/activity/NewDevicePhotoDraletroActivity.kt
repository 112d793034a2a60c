/*
 * Runs one device's photo screen: two fragments in a pager, picked by bottom tabs, plus a camera
 * preview and device messaging over MqttSocketManager. initData must run first, since it loads the
 * Device from the intent id and builds the fragments and dialogs that later callbacks use. On each
 * resume, and on each online event for this device's mac, the activity binds itself as listener,
 * connects and asks for the path. Replies reach onCommand and onMapMessage, which switch to the UI
 * thread and pass the data to both fragments. Path points come in pages: each reply is saved to
 * DevicePathStore, and requestPath reads the saved start position back to ask for the next page.
 */
package com.jalrorel.mvp.ui.activity

import com.jalrorel.baseconfig.BaseActivity
import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.res.ResourceIds
import app.device.DeviceManager
import app.device.DevicePathStore
import app.mqtt2.CommandEncoder
import app.mqtt2.MqttSocketManager
import app.util.PermissionHelper
import app.ui.adapter.PagerFragmentAdapter
import app.ui.dialog.BackDialog
import app.ui.dialog.CountDownDialog
import app.ui.dialog.ProcessDialog
import app.devicepath.DevicePathFragment
import app.devicepath.DevicePhotoFragment
import app.state.ConnectStatus
import app.mqtt.LogListener
import app.mqtt.MessageListener
import app.device.util.DeviceUtils

import cn.pelnovik.veniimqtt.entity.DeviceOnLineEvent
import cn.pelnovik.veniimqtt.entity.MapEntity

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Mode
import com.jalrorel.R
import com.jalrorel.db.table.Device
import com.jalrorel.db.table.DevicePath
import com.jalrorel.mvp.model.entity.DevicePosition
import com.jalrorel.mvp.model.entity.PathStartPos
import com.jalrorel.mvp.model.entity.PetShitPosition
import com.jalrorel.mvp.ui.widget.NoScrollViewPager

import kotlin.properties.Delegates

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewDevicePhotoDraletroActivity : BaseActivity<IPresenter>(), MessageListener {
    /**
     * Last position parsed from a 1600 reply; once it is set and the stored path has points, later
     * 1600 replies are ignored.
     */
    private var devicePosition: DevicePosition? = null

    private lateinit var processDialog: ProcessDialog
    private lateinit var onlyBackDialog: BackDialog
    /**
     * Delegates.notNull throws if this is read before initData assigns it.
     */
    private var mDeviceID by Delegates.notNull<Long>()
    private lateinit var deviceInfo: Device
    private lateinit var deviceOfflineDialog: CountDownDialog
    private lateinit var controlFragment: DevicePhotoFragment
    private lateinit var controlPathFragment: DevicePathFragment
    private lateinit var controlPagerAdapter: PagerFragmentAdapter
    /**
     * Pager order is fixed: index 0 is the photo fragment and index 1 the path fragment, which the
     * page switches below rely on.
     */
    private val fragments = mutableListOf<Fragment>()
    private var mapEntity: MapEntity? = null
    /**
     * Tracks whether the camera preview is shown so toggleCamera can flip it; showPathLayout
     * resets it when it hides the preview.
     */
    private var cameraVisible = false
    /**
     * Holds a single listener, so each call replaces the previous one; it is told of a tab click
     * after the page has switched.
     */
    private var modeListener: PhotoModeListener? = null
    private var permissionGranted = false

    fun setModeListener(listener: PhotoModeListener) {
        this.modeListener = listener
    }

    private fun dismissOnlyBackDialog() {
        if (onlyBackDialog.isShowing) {
            onlyBackDialog.dismiss()
        }
    }

    /**
     * Public read of deviceInfo; like the field, it throws UninitializedPropertyAccessException if
     * read before initData.
     */
    val deviceInfo2: Device
        get() = deviceInfo

    private fun hideProcessDialog() {
        if (processDialog.isShowing) {
            processDialog.dismiss()
        }
    }


    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_photo_main_layout
    }

    /**
     * Each tab click first moves the pager and swaps the tab highlight, then notifies
     * modeListener.
     */
    private fun bindClickListeners() {
        findViewById<RelativeLayout>(ResourceIds.device_photo_control_layout).setOnClickListener {
            showControlPage()
            modeListener?.onControlClick()
        }
        findViewById<RelativeLayout>(ResourceIds.device_photo_path_layout).setOnClickListener {
            showPathPage()
            modeListener?.onPathClick()
        }

        findViewById<ImageView>(ResourceIds.device_photo_btn).setOnClickListener {
            startActivity(Intent(this@NewDevicePhotoDraletroActivity, TakePhotoDraletroActivity::class.java))
        }

        findViewById<ImageView>(ResourceIds.device_photo_back_btn).setOnClickListener {
            finish()
        }
    }


    /**
     * The dialog does not close by itself or by an outside touch; cancelling it finishes the
     * activity.
     */
    private fun initOfflineDialog() {
        deviceOfflineDialog = CountDownDialog(this)
        deviceOfflineDialog.setAutoDismiss(false)
        deviceOfflineDialog.setCanceledOnTouchOutside(false)
        deviceOfflineDialog.setListener(object : CountDownDialog.CancelListener {
            override fun onCancel() {
                finish()
            }
        })
    }

    /**
     * Both fragments are created here and kept in fields because onCommand and onMapMessage call
     * them directly.
     */
    private fun initFragments() {
        controlFragment = DevicePhotoFragment()
        controlPathFragment = DevicePathFragment()
        fragments.add(controlFragment)
        fragments.add(controlPathFragment)
        controlPagerAdapter = PagerFragmentAdapter(supportFragmentManager, fragments)
        findViewById<NoScrollViewPager>(ResourceIds.device_photo_fragment_content).adapter = controlPagerAdapter
        findViewById<NoScrollViewPager>(ResourceIds.device_photo_fragment_content).currentItem = 0
    }

    /**
     * 查询设备当前状态
     */
    private fun requestDeviceStatus() {
        // A local connection is tried first when ConnectStatus.state is 1 and the device is
        // reachable over UDP; MQTT is then connected from onStart. Otherwise the device's GET
        // topic is subscribed before MQTT connects. Listeners are bound first, so the status
        // reply reaches this screen.
        MqttSocketManager.bindListeners(deviceInfo.mac, null, this)
        if (ConnectStatus.state == 1 && DeviceUtils.isUdpOnline(deviceInfo)) {
            val device = DeviceUtils.toNetDevice(deviceInfo)
            MqttSocketManager.connect(device, object : LogListener {
                override fun onStart() {
                    MqttSocketManager.connectMqttDefault(deviceInfo.mac)
                }

                override fun onLog(log: String?) {
                }

                override fun onWarning(warning: String?) {
                }

                override fun onException(e: Throwable?) {
                }

            })
        } else {
            MqttSocketManager.subscribe("/DRALETRO/" + deviceInfo.deviceType + "/" + deviceInfo.mac + "/GET")
            MqttSocketManager.connectMqttDefault(deviceInfo.mac)
        }
        // The path is re-requested on every call, which happens on each resume and on each
        // online event for this device.
        requestPath()
    }


    private fun showControlPage() {
        showControlLayout()
        findViewById<NoScrollViewPager>(ResourceIds.device_photo_fragment_content).setCurrentItem(0)
    }

    private fun showPathPage() {
        showPathLayout()
        findViewById<NoScrollViewPager>(ResourceIds.device_photo_fragment_content).currentItem = 1
    }

    private fun showControlLayout() {
        findViewById<RelativeLayout>(ResourceIds.device_photo_control_layout).background = getDrawable(R.mipmap.photo_main_bottom_bg)
        findViewById<RelativeLayout>(ResourceIds.device_photo_path_layout).background = null
    }

    private fun showPathLayout() {
        findViewById<RelativeLayout>(ResourceIds.device_photo_path_layout).background = getDrawable(R.mipmap.photo_main_bottom_bg)
        findViewById<RelativeLayout>(ResourceIds.device_photo_control_layout).background = null
        findViewById<CameraView>(ResourceIds.take_photo_camera_view).visibility = View.GONE
        cameraVisible = false
    }

    override fun initData(savedInstanceState: Bundle?) {
        initFragments()
        bindClickListeners()
        // Only a grant binds the camera view to this activity's lifecycle; on denial
        // permissionGranted stays false and toggleCamera shows a message.
        PermissionHelper.requestPermissions(23,
                arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
                arrayOf(Manifest.permission_group.CAMERA),
                object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        permissionGranted = true
                        findViewById<CameraView>(ResourceIds.take_photo_camera_view).setLifecycleOwner(this@NewDevicePhotoDraletroActivity)
                    }

                    override fun onDenied() {
                        permissionGranted = false
                    }
                }
        )

        findViewById<CameraView>(ResourceIds.take_photo_camera_view).mode = Mode.VIDEO

        // A missing extra gives id 0, which is passed to DeviceManager unchanged.
        mDeviceID = intent.getLongExtra("extra_device_id", 0)
        deviceInfo = DeviceManager.getDeviceById(mDeviceID)

        // Dialogs are built after deviceInfo is loaded and before onResume, whose status request
        // can lead to replies that show or hide them.
        initOfflineDialog()

        processDialog = ProcessDialog(this)
        processDialog.setOutsideCancelable(false)

        onlyBackDialog = BackDialog(this)
        onlyBackDialog.setOutsideCancelable(false)
        onlyBackDialog.setBackListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissOnlyBackDialog()
                finish()
            }

        })

    }


    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guard matters because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun showOnlyBackDialog(msg: String) {
        // The text is set even when the dialog is already showing, so a newer message replaces the
        // old one; while finishing, it is not shown again.
        if (!onlyBackDialog.isShowing && !isFinishing) {
            onlyBackDialog.show()
        }
        onlyBackDialog.setContent(msg)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(successEvent: DeviceOnLineEvent) {
        if (deviceInfo.mac == successEvent.mac) {
            if (!DeviceUtils.isOnline(deviceInfo)) {
                showOnlyBackDialog("设备已离线，开机即可立即使用")
            } else {
                hideProcessDialog()
                requestDeviceStatus()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onBytes(bytes: ByteArray?) {

    }

    override fun onCode(code: Int) {

    }

    /**
     * Listener callbacks are posted to the UI thread because every branch touches views or
     * fragments.
     */
    override fun onCommand(command: Int, content: String?) {
        runOnUiThread {
            when (command) {

                // battery level
                60 -> {
                    // A reply of "85" shows "85%".
                    findViewById<TextView>(ResourceIds.power_text).text = "${content?.toInt()}%"
                }
                // device error code
                888 -> {
                    // Code 14 shows the back dialog; any other code closes it, so a later non-14
                    // code clears an earlier error.
                    val code = content?.toInt()
                    when (code) {
                        14 -> {
                            showOnlyBackDialog("发生错误")
                        }
                        else -> {
                            dismissOnlyBackDialog()
                        }
                    }
                }
                // path points
                1599 -> {
                    // The reply is saved first and then read back, so requestPath below sees this
                    // page's startPos.
                    DevicePathStore.save(JSON.parseObject(content, DevicePath::class.java))
                    val path = DevicePathStore.load()
                    val positions = mutableListOf<DevicePosition>()
                    if (path != null) {
                        if (!path.posArray.isNullOrEmpty()) {
                            for (li in path.posArray) {
                                // Entries with fewer than two values are skipped; index 0 is x and
                                // index 1 is y, each cut to a whole number.
                                if (li != null && li.size > 1) {
                                    val posy = li[1].toInt().toDouble()
                                    val posx = li[0].toInt().toDouble()
                                    val position = DevicePosition(posy, posx)
                                    positions.add(position)
                                }
                            }

                            // Both fragments get the same list and pathID, and only when the page
                            // held at least one entry.
                            controlFragment?.setDevicePositions(positions, path.pathID)
                            controlPathFragment?.setDevicePositions(positions, path.pathID)

                            // more points remain, request the next part
                            if (path.startPos < path.totalPoints) {
                                // Paging example: a saved startPos of 200 with totalPoints of 500
                                // sends another request from 200; once startPos reaches 500 no
                                // request is made.
                                requestPath()
                            }
                        }
                    }
                }

                // device position
                1600 -> {
                    val path = DevicePathStore.load()
                    // A position is applied when there are no stored path points, or when none has
                    // been received yet.
                    if (path == null || path.posArray == null || path.posArray.isEmpty() || devicePosition == null) {
                        devicePosition = JSON.parseObject(content, DevicePosition::class.java)
                        controlFragment?.updatePosition(devicePosition?.x!!, devicePosition?.y!!)
                        controlPathFragment?.setPosition(devicePosition?.x!!, devicePosition?.y!!)
                    }
                }
                1221 -> {
                    JSON.parseArray(content, PetShitPosition::class.java)
                }
            }
        }
    }


    /**
     * The map is stored before the fragments are updated, because requestPath compares its pathId
     * with the stored path.
     */
    override fun onMapMessage(map: MapEntity?) {
        runOnUiThread {
            mapEntity = map
            controlFragment.setMapData(map!!)
            controlPathFragment.setMapData3(map)
        }
    }


    /**
     * The status request repeats on every resume, which also restarts path loading.
     */
    override fun onResume() {
        super.onResume()
        requestDeviceStatus()
    }

    /**
     * Toggles the camera preview and returns whether it is now shown.
     */
    fun toggleCamera(): Boolean {
        if (!permissionGranted) {
            c_2.b(getString(R.string.need_permission))
            cameraVisible = true
        }
        // The flag is flipped and the camera view's visibility set to match; the return value is
        // the new state.
        return if (cameraVisible) {
            cameraVisible = false
            findViewById<CameraView>(ResourceIds.take_photo_camera_view).visibility = View.GONE
            false
        } else {
            cameraVisible = true
            findViewById<CameraView>(ResourceIds.take_photo_camera_view).visibility = View.VISIBLE
            true
        }
    }

    /**
     * Resumes from the stored startPos only when the stored pathID equals the current map's
     * pathId. Example: stored path 5 at 200 with map path 5 sends 200; with map path 7 or no map
     * yet, it sends 0.
     */
    fun requestPath() {
        val path = DevicePathStore.load()
        val pathID = path?.pathID
        val startPos = if (path != null && mapEntity != null && pathID == mapEntity!!.pathId) {
            path.startPos
        } else 0

        sendCommand(1599, PathStartPos(startPos))
    }

    /**
     * The command id goes in as a one-element array, and the message is encoded and sent for the
     * device's mac.
     */
    private fun sendCommand(cmd: Int, data: Any) {
        val command = CommandEncoder.getInstance().encodeWithContent(intArrayOf(cmd), deviceInfo2.mac, data)
        MqttSocketManager.sendMessage(command, deviceInfo2.mac)
    }

    /**
     * Implemented by a caller that registers through setModeListener to learn which bottom tab was
     * chosen.
     */
    interface PhotoModeListener {
        fun onControlClick()
        fun onPathClick()
    }
}
