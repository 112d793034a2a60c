/*
 * Shows a device's map with a live position overlay and lets the user drive the device with four
 * hold-to-move buttons. Map data and device positions can arrive from the host activity before or
 * after the view exists. setMapData and setDevicePositions store them, onActivityCreated applies
 * them again, and mapReadyTask draws the map once both map views are found. Button touches post
 * RemoteSpeed messages to SpeedHandler, which sends command 1091 and repeats it every delayMs
 * while the speed is non-zero. onResume and onPause start and stop the position view and send
 * commands 1080 and 1090 for the device's mac, cast from the host NewDevicePhotoDraletroActivity.
 */
package app.devicepath

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.mqtt2.CommandEncoder
import app.mqtt2.MqttSocketManager
import app.res.ResourceIds
import app.ui.dialog.ProcessDialog
import cn.pelnovik.veniimqtt.entity.MapEntity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.DevicePosition
import com.jalrorel.mvp.model.entity.RemoteSpeed
import com.jalrorel.mvp.ui.activity.NewDevicePhotoDraletroActivity
import com.jalrorel.mvp.ui.widget.RobotDevicePositionSufaceView
import com.jalrorel.mvp.ui.widget.RobotMapSufaceView
import java.lang.ref.WeakReference

class DevicePhotoFragment : BaseAppFragment<IPresenter>() {
    /**
     * True from inflation in initView until onDestroyView; setUserVisibleHint checks it because
     * that callback can arrive when requireView() would throw.
     */
    private var viewReady: Boolean = false
    private lateinit var processDialog: ProcessDialog
    /**
     * Last map passed to setMapData, kept so onActivityCreated and mapReadyTask can draw it
     * whenever the views appear; null until the first call.
     */
    private var mapData: MapEntity? = null
    /**
     * Positions and selected index from setDevicePositions, stored so onActivityCreated can apply
     * them when they arrive before the view exists; both must be non-null for that to happen.
     */
    private var devicePositions: List<DevicePosition>? = null
    private var devicePositionIndex: Int? = null
    /**
     * Runs the repeating speed commands; the four direction buttons post messages with what = 2 to
     * it.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = SpeedHandler(this)
    override fun setupFragmentComponent(appComponent: AppComponent) {
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewReady=true
        return LayoutInflater.from(inflater.context).inflate(R.layout.activity_new_photo_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog must exist before showProcessDialog below, which reads it.
        processDialog = ProcessDialog(requireContext())
        processDialog!!.setOutsideCancelable(false)
        showProcessDialog(getSafeString(R.string.load_map))
        setPhotoControlListeners()
        setTouchListeners()

        // mapData may still be null here; the hasMap() check that follows decides whether the
        // loading dialog can close at once.
        requireView().findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view)
            .setMap(mapData, 1)

        if (requireView().findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view).hasMap()) {
            dismissProcessDialog()
        }
        // When data arrived with no view, mapReadyTask returned without posting itself again, so
        // it is posted now; removeCallbacks first keeps a single copy queued.
        if (mapData != null) {
            mainHandler.removeCallbacks(mapReadyTask)
            mainHandler.post(mapReadyTask)
        }
        // setDevicePositions skips drawing while there is no view, so the stored values are
        // applied here.
        if (devicePositions != null && devicePositionIndex != null) {
            view?.findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view)
                ?.setDevicePositions(devicePositions, devicePositionIndex!!)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    /**
     * Bound to the Looper of the thread that creates the fragment and used only for mapReadyTask,
     * so removeCallbacks on it never drops queued speed messages.
     */
    private val mainHandler = Handler()
    /**
     * Draws the map on both map views and closes the loading dialog. While the fragment has a view
     * but the map views are not found it re-posts itself every 200 ms; data that arrives with no
     * view is posted again from onActivityCreated.
     */
    private val mapReadyTask = object : Runnable {
        override fun run() {
            val mapView = view?.findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view)
            val positionView = view?.findViewById<RobotDevicePositionSufaceView>(ResourceIds.device_photo_position_map_view)

            if (mapView != null && positionView != null) {
                mapView.setMap(mapData, 1)
                positionView.setMapData(mapData)
                dismissProcessDialog()
            } else {
                // Views are not available yet, try again later
                if (view != null) {
                    mainHandler.postDelayed(this, 200)
                }
            }
        }
    }

    /**
     * Removing before posting means repeated calls leave one pending draw, which uses whatever map
     * was stored last.
     */
    fun setMapData(mapData: MapEntity) {
        this.mapData = mapData
        mainHandler.removeCallbacks(mapReadyTask)
        mainHandler.post(mapReadyTask)
    }

    /**
     * With no view the safe call skips the draw; the stored copy is applied in onActivityCreated
     * instead.
     */
    fun setDevicePositions(positions: List<DevicePosition>, index: Int) {
        this.devicePositions = positions
        this.devicePositionIndex = index

        view?.findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view)
            ?.setDevicePositions(positions, index)
    }

    /**
     * The position is not stored, so a value reported while there is no view is dropped and only
     * the next call redraws it.
     */
    fun updatePosition(currentX: Double, currentY: Double) {
        view?.findViewById<RobotDevicePositionSufaceView>(ResourceIds.device_photo_position_map_view)
            ?.setPosition(currentX, currentY)
    }

    /**
     * Forwards the map view's touch callbacks to the position view, so the marker follows the
     * touched point and the overlay's scale and translation match the map's.
     */
    private fun setTouchListeners() {
        requireView().findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view)
            .setTouchEventListener(object : RobotDevicePositionSufaceView.PositionCallback {
                override fun onPositionChanged(x: Double, y: Double) {
                    movePosition(x, y)
                }

                override fun onTransformChanged(scale: Float, translationX: Float, translationY: Float) {
                    requireView().findViewById<RobotDevicePositionSufaceView>(ResourceIds.device_photo_position_map_view)
                        .setTransform(scale, translationX, translationY)
                }

                private fun movePosition(x: Double, y: Double) {
                    requireView().findViewById<RobotDevicePositionSufaceView>(ResourceIds.device_photo_position_map_view)
                        .setPosition(x, y)
                }
            })
    }

    /**
     * hideMapViews and showMapViews always change both views together, so the map and its overlay
     * are never shown apart.
     */
    private fun hideMapViews() {
        val mapView =
            requireView().findViewById<RobotMapSufaceView>(
                ResourceIds.device_photo_map_view
            )
        mapView.setVisibility(View.GONE)
        val positionView =
            requireView().findViewById<RobotDevicePositionSufaceView>(
                ResourceIds.device_photo_position_map_view
            )
        positionView.visibility = View.GONE
    }

    private fun showMapViews() {
        val mapView =
            requireView().findViewById<RobotMapSufaceView>(
                ResourceIds.device_photo_map_view
            )
        mapView.visibility = View.VISIBLE
        val positionView = requireView().findViewById<RobotDevicePositionSufaceView>(ResourceIds.device_photo_position_map_view)
        positionView.visibility = View.VISIBLE
    }

    /**
     * On ACTION_DOWN each direction button posts a non-zero RemoteSpeed, and on ACTION_UP it posts
     * RemoteSpeed(0, 0). Top and bottom set the first value to 0.3 and -0.3, and left and right
     * set the second to 1 and -1. Returning true keeps the button receiving the rest of the
     * gesture, including the ACTION_UP that ends the repeat.
     */
    private fun setPhotoControlListeners() {
        val topCenterButton = requireView().findViewById<ImageView>(ResourceIds.photo_control_top_btn)
        topCenterButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    // Example: holding for 500 ms sends 1091 with (0.3, 0) at about 0, 200 and 400
                    // ms, then once with (0, 0) on release, which also cancels the repeat queued
                    // for 600 ms.
                    val message = Message()
                    message.what = 2
                    val speed = RemoteSpeed(0f, 0f)
                    message.obj = speed
                    handler.sendMessage(message)
                } else if (event.action == MotionEvent.ACTION_DOWN) {
                    val message = Message()
                    message.what = 2
                    val speed = RemoteSpeed(0.3f, 0f)
                    message.obj = speed
                    handler.sendMessage(message)
                }

                return true
            }
        })


        val bottomCenterButton = requireView().findViewById<ImageView>(ResourceIds.photo_control_bottom_btn)
        bottomCenterButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    val message = Message()
                    message.what = 2
                    val speed = RemoteSpeed(0f, 0f)
                    message.obj = speed
                    handler.sendMessage(message)
                } else if (event.action == MotionEvent.ACTION_DOWN) {
                    val message = Message()
                    message.what = 2
                    val speed = RemoteSpeed(-0.3f, 0f)
                    message.obj = speed
                    handler.sendMessage(message)
                }
                return true
            }
        })

        val leftCenterButton = requireView().findViewById<ImageView>(ResourceIds.photo_control_left_btn)
        leftCenterButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    val message = Message()
                    message.what = 2
                    val speed = RemoteSpeed(0f, 0f)
                    message.obj = speed
                    handler.sendMessage(message)
                } else if (event.action == MotionEvent.ACTION_DOWN) {
                    val message = Message()
                    message.what = 2
                    val speed = RemoteSpeed(0f, 1f)
                    message.obj = speed
                    handler.sendMessage(message)
                }
                return true
            }
        })

        val rightCenterButton = requireView().findViewById<ImageView>(ResourceIds.photo_control_right_btn)
        rightCenterButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    val message = Message()
                    message.what = 2
                    val speed = RemoteSpeed(0f, 0f)
                    message.obj = speed
                    handler.sendMessage(message)
                } else if (event.action == MotionEvent.ACTION_DOWN) {
                    val message = Message()
                    message.what = 2
                    val speed = RemoteSpeed(0f, -1f)
                    message.obj = speed
                    handler.sendMessage(message)
                }
                return true
            }
        })

        // Switches between the real scene and the map views
        val cameraButton = requireView().findViewById<ImageView>(ResourceIds.photo_control_sence_btn)
        cameraButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The icon and the visibility of the map views follow the value toggleCamera
                // returns, not a flag kept in this fragment.
                if ((activity as NewDevicePhotoDraletroActivity).toggleCamera()) {
                    hideMapViews()
                    cameraButton.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            R.mipmap.real_scene_btn_press
                        )
                    )
                } else {
                    cameraButton.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            R.mipmap.real_scene_btn
                        )
                    )
                    showMapViews()
                }

            }
        })
    }


    companion object {
        //代表时间，间隔时间
        private var delayMs: Long = 200

        /**
         * Holds the fragment through a WeakReference, so queued messages do not keep it reachable;
         * once it is collected, get() returns null, nothing is sent and the repeat loop ends.
         */
        @SuppressLint("HandlerLeak")
        private class SpeedHandler(activity: DevicePhotoFragment) : Handler() {
            private val rafAcitivy = WeakReference(activity)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    2 -> {
                        // Each step first asks the activity for its path, then sends the speed, so
                        // both happen once per delayMs while a button is held.
                        val weakReference = rafAcitivy.get()
                        weakReference?.let {
                            it.reloadActivityData()
                            // obj is always a RemoteSpeed here, because only the button listeners
                            // and this handler post messages with what = 2.
                            val speed = msg.obj as RemoteSpeed
                            it.sendCommand(1091, speed)
                            // A zero speed ends the loop: removeMessages(2) drops the repeat still
                            // queued from the last non-zero message, so releasing a button stops
                            // the resend within one step.
                            if (speed.speed_v == 0.0f && speed.speed_w == 0.0f) {
                                removeMessages(2)
                            } else {
                                // A new Message is built because the Looper recycles the message
                                // being handled once handleMessage returns.
                                val message = Message()
                                message.what = msg.what
                                message.obj = msg.obj
                                sendMessageDelayed(message, delayMs)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * SpeedHandler calls this on every step, so requestPath runs about every 200 ms while a
     * direction button is held.
     */
    fun reloadActivityData() {
        (activity as NewDevicePhotoDraletroActivity).requestPath()
    }

    /**
     * Encodes the command id together with the device mac and payload, then sends the result
     * through MqttSocketManager to that same mac.
     */
    private fun sendCommand(command: Int, data: Any) {
        val commandData =
            CommandEncoder.getInstance().encodeWithContent(intArrayOf(command),
                (activity as NewDevicePhotoDraletroActivity).deviceInfo2.mac, data)
        MqttSocketManager.sendMessage(
            commandData,
            (activity as NewDevicePhotoDraletroActivity).deviceInfo2.mac
        )
    }

    /**
     * Stops the position view and sends command 1090. onResume sends 1080 and restarts the view,
     * so the two run as a pair on each pause and resume.
     */
    override fun onPause() {
        super.onPause()
        val positionView = requireView().findViewById<RobotDevicePositionSufaceView>(
            ResourceIds.device_photo_position_map_view
        )
        positionView.stop()
        val commandData: String = CommandEncoder.getInstance()
            .encode(intArrayOf(1090),
                (activity as NewDevicePhotoDraletroActivity).deviceInfo2.mac
            )
        MqttSocketManager.sendMessage(
            commandData,
            (activity as NewDevicePhotoDraletroActivity).deviceInfo2.mac,
        )
    }

    override fun onResume() {
        super.onResume()
        val positionView: RobotDevicePositionSufaceView = requireView().findViewById<RobotDevicePositionSufaceView>(
            ResourceIds.device_photo_position_map_view
        )
        positionView.start()
        val commandData: String = CommandEncoder.getInstance()
            .encode(
                intArrayOf(1080),
                (activity as NewDevicePhotoDraletroActivity).deviceInfo2.mac
            )
        MqttSocketManager.sendMessage(
            commandData,
            (activity as NewDevicePhotoDraletroActivity).deviceInfo2.mac,
        )
    }

    /**
     * Shows the dialog only while the activity is present and not finishing, but always updates
     * its text, so a dialog already showing gets the new message.
     */
    private fun showProcessDialog(msg: String) {
        if (!processDialog!!.isShowing()) {
            val activity = getActivity()
            if (activity != null && !activity.isFinishing) {
                processDialog!!.show()
            }
        }
        processDialog!!.setMessage(msg)
    }

    /**
     * Does nothing when the dialog is already hidden, so the map-ready paths can call it more than
     * once.
     */
    private fun dismissProcessDialog() {
        if (processDialog!!.isShowing()) {
            processDialog!!.dismiss()
        }
    }

    override fun setData(data: Any?) {
    }

    /**
     * Becoming visible shows the loading dialog only if the map view has no map yet, then shows
     * the map views and starts the position view. Becoming hidden stops the view and hides both
     * map views. Before the view is inflated, the call only updates the superclass state.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(!viewReady){
            return
        }
        if (isVisibleToUser) {
            if (!requireView().findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view).hasMap()) {
                showProcessDialog(getSafeString(R.string.load_map))
            } else {
                dismissProcessDialog()
            }
            showMapViews()
            requireView().findViewById<RobotDevicePositionSufaceView>(ResourceIds.device_photo_position_map_view).start()
        } else {
            requireView().findViewById<RobotDevicePositionSufaceView>(ResourceIds.device_photo_position_map_view).stop()
            hideMapViews()
        }
    }

    /**
     * Clearing viewReady first makes a later setUserVisibleHint return early, and removing
     * mapReadyTask stops a queued draw from running after the view is gone.
     */
    override fun onDestroyView() {
        viewReady = false
        mainHandler.removeCallbacks(mapReadyTask)
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is any other activity; the casts to
        // NewDevicePhotoDraletroActivity elsewhere rely on this.
        activity = context as NewDevicePhotoDraletroActivity
    }
}
