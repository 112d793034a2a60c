/*
 * Shows a robot map with a linked position view, lets the user draw a path on the map, and sends
 * the encoded path to TakePhotoDraletroActivity. Map data arrives through setMapData3, which
 * stores it and polls through the Handler until both map views are inflated. onActivityCreated
 * also applies whatever map is already stored. The host must be NewDevicePhotoDraletroActivity,
 * which toggles map visibility through its mode listener and supplies deviceInfo2 for encoding.
 * Edit, view and paused control sets are swapped purely by visibility, with the map lock tracking
 * edit mode, and the position view starts and stops with user visibility.
 */
package app.devicepath

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.log.Logger
import app.res.ResourceIds
import app.ui.dialog.ConfirmDialog2
import app.ui.dialog.ProcessDialog
import cn.pelnovik.veniimqtt.entity.MapEntity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.DevicePosition
import com.jalrorel.mvp.ui.activity.NewDevicePhotoDraletroActivity
import com.jalrorel.mvp.ui.activity.TakePhotoDraletroActivity
import com.jalrorel.mvp.ui.widget.RobotDevicePositionSufaceView
import com.jalrorel.mvp.ui.widget.RobotMapSufaceView

class DevicePathFragment: BaseAppFragment<IPresenter>() {
    override fun setupFragmentComponent(appComponent: AppComponent) {
    }

    /**
     * Stays null until setMapData3 is called, so onActivityCreated may hand setMap a null map.
     */
    private var mapEntity: MapEntity? = null
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * waitMapTask runs on that thread.
     */
    private val handler = Handler()
    /**
     * Only assigned in onActivityCreated, so every path that shows or dismisses the dialog relies
     * on that having run first.
     */
    private lateinit var processDialog: ProcessDialog

    // Retries every 200 ms until both map views exist, then hands them the map. A pending retry is
    // dropped when the view is destroyed.
    private val waitMapTask = object : Runnable {
        // view is null before creation and after destruction, so both lookups yield null and the
        // task reschedules itself instead of failing.
        override fun run() {
            val mapView = view?.findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view)
            val positionView = view?.findViewById<RobotDevicePositionSufaceView>(ResourceIds.device_photo_position_map_view)

            if (mapView != null && positionView != null) {
                // Both views receive the same stored mapEntity, so they always show the latest
                // value from setMapData3.
                mapView.setMap(mapEntity, 1)
                positionView.setMapData(mapEntity)
                dismissProcessDialog()
            } else {
                // There is no retry limit; the loop ends only when the views appear or
                // onDestroyView removes the callback.
                handler.postDelayed(this, 200)
            }
        }
    }

    /**
     * Calling this twice posts the runnable twice; both runs read the latest mapEntity, so the
     * second one just reapplies it.
     */
    fun setMapData3(mapData: MapEntity) {
        mapEntity = mapData
        handler.post(waitMapTask)
    }

    /**
     * Silently does nothing when the view does not exist yet; mode is passed through unchanged.
     */
    fun setDevicePositions(devicePositions: List<DevicePosition>, mode: Int) {
        val mapView = view?.findViewById<RobotMapSufaceView?>(ResourceIds.device_photo_map_view)
        mapView?.setDevicePositions(devicePositions, mode)
    }

    /**
     * Also reached from the map's touch callback, which keeps the position marker in step with
     * taps on the main map.
     */
    fun setPosition(x: Double, y: Double) {
        val positionView = view?.findViewById<RobotDevicePositionSufaceView?>(ResourceIds.device_photo_position_map_view)
        positionView?.setPosition(x, y)
    }

    private fun dismissProcessDialog() {
        if (processDialog.isShowing) {
            processDialog.dismiss()
        }
    }

    /**
     * The casts to NewDevicePhotoDraletroActivity throw ClassCastException if this fragment is
     * attached to any other activity.
     */
    private fun setupListeners() {
        (activity as NewDevicePhotoDraletroActivity).setModeListener(object: NewDevicePhotoDraletroActivity.PhotoModeListener {
            override fun onControlClick() {
                Logger.tag("").debug("DevicePathFragment setMapViewVisiable")
                hideMapViews()
            }

            override fun onPathClick() {
                Logger.tag("").debug("DevicePathFragment setMapViewVisiable")
                showMapViews()
            }
        })

        // Entering edit mode locks the map and swaps in the back and OK controls.
        requireView().findViewById<ImageView>(ResourceIds.path_edit_btn).setOnClickListener{
            requireView().findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view).setMapLock(true)
            showEditControls()
        }
        requireView().findViewById<ImageView>(ResourceIds.path_reback_btn).setOnClickListener{
            requireView().findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view).setMapLock(false)
            showViewControls()
        }
        requireView().findViewById<ImageView>(ResourceIds.path_ok_btn).setOnClickListener{
            // The dialog is shown before its texts and listener are set, so those setters apply to
            // an already visible dialog.
            val confirmDialog = ConfirmDialog2(activity)

            confirmDialog.show()
            // The literal 3 used to format this string is the same value sent below as the "time"
            // extra.
            confirmDialog.setSubTitleText(getSafeFormattedString(R.string.ready_path, 3))

            confirmDialog.setCancelText(getSafeString(R.string.dialog_cancel_text))
            confirmDialog.setConfirmText(getSafeString(R.string.dialog_confirm_text))
            confirmDialog.setListener(object : ConfirmDialog2.ConfirmListener {
                override fun onConfirm() {
                    val mapView = requireView().findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view)
                    // The drawn path is encoded against the host's deviceInfo2, and its mac is
                    // also forwarded in the intent.
                    val cmd = mapView.encodeFingerPath((activity as NewDevicePhotoDraletroActivity).deviceInfo2)

                    // Hand the encoded path to the video screen
                    val intent = Intent(activity, TakePhotoDraletroActivity::class.java)
                    intent.putExtra("InFlag", "VIDEO")
                    intent.putExtra("cmd", cmd)
                    intent.putExtra("time", 3)
                    intent.putExtra("mac", (activity as NewDevicePhotoDraletroActivity).deviceInfo2.mac)
                    startActivity(intent)

                    // Confirm and cancel both unlock the map and return to view controls, so
                    // either choice leaves edit mode.
                    requireView().findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view).setMapLock(false)
                    showViewControls()
                }

                override fun onCancel() {
                    requireView().findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view).setMapLock(false)
                    showViewControls()
                }
            })
        }

        // Double taps on the map are routed to a listener that does nothing.
        requireView().findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view).setMapDoubleClickListener(NoOpDoubleClickListener)

        requireView().findViewById<ImageView>(ResourceIds.path_continue_btn).setOnClickListener{
            showPausedControls()
        }
    }

    private fun setupTouchListener() {
        // Touch events on the main map feed both the marker position and the pan and zoom
        // transform of the position view, so the two views stay aligned.
        requireView().findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view).setTouchEventListener(object : RobotDevicePositionSufaceView.PositionCallback {
            override fun onPositionChanged(x: Double, y: Double) {
                setPosition(x, y)
            }
            override fun onTransformChanged(xTrans: Float, yTrans: Float, scale: Float) {
                requireView().findViewById<RobotDevicePositionSufaceView>(ResourceIds.device_photo_position_map_view).setTransform(xTrans, yTrans, scale)
            }
        })
    }

    /**
     * The dialog is shown only if it is not already up and the activity is not finishing, but the
     * message is updated in every case.
     */
    private fun showProcessDialog(message: String) {
        if (!processDialog.isShowing && activity != null && !activity!!.isFinishing) {
            processDialog.show()
        }
        processDialog.setMessage(message)
    }

    /**
     * Unlike showEditControls, this also hides the continue button and its label.
     */
    private fun showViewControls() {
        requireView().findViewById<ImageView>(ResourceIds.path_edit_btn).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ResourceIds.device_path_hint_text).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(ResourceIds.path_reback_btn).visibility = View.GONE
        requireView().findViewById<TextView>(ResourceIds.path_reback_btn_text).visibility = View.GONE
        requireView().findViewById<ImageView>(ResourceIds.path_ok_btn).visibility = View.GONE
        requireView().findViewById<TextView>(ResourceIds.path_ok_btn_text).visibility = View.GONE
        requireView().findViewById<ImageView>(ResourceIds.path_continue_btn).visibility = View.GONE
        requireView().findViewById<TextView>(ResourceIds.path_continue_btn_text).visibility = View.GONE
    }

    /**
     * The continue button and pause text are left untouched here, so they keep whatever visibility
     * they had before.
     */
    private fun showEditControls() {
        requireView().findViewById<ImageView>(ResourceIds.path_edit_btn).visibility = View.GONE
        requireView().findViewById<TextView>(ResourceIds.device_path_hint_text).visibility = View.GONE
        requireView().findViewById<ImageView>(ResourceIds.path_reback_btn).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ResourceIds.path_reback_btn_text).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(ResourceIds.path_ok_btn).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ResourceIds.path_ok_btn_text).visibility = View.VISIBLE
    }

    private fun showPausedControls() {
        requireView().findViewById<TextView>(ResourceIds.device_path_pause_text).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(ResourceIds.path_reback_btn).visibility = View.GONE
        requireView().findViewById<TextView>(ResourceIds.path_reback_btn_text).visibility = View.GONE
        requireView().findViewById<ImageView>(ResourceIds.path_continue_btn).visibility = View.GONE
        requireView().findViewById<TextView>(ResourceIds.path_continue_btn_text).visibility = View.GONE
    }

    /**
     * Set in initView and cleared in onDestroyView; it guards setUserVisibleHint, which can be
     * called while no view exists.
     */
    private var isViewCreated = false

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setData(data: Any?) {

    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        isViewCreated = true
        val view: View = LayoutInflater.from(inflater.context).inflate(R.layout.activity_new_path_layout, container, false)
        return view
    }

    /**
     * The dialog is created before the listeners are wired, and the stored map is applied here to
     * cover data that arrived before the view existed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        processDialog = ProcessDialog(requireContext())
        processDialog.setOutsideCancelable(false)
        setupListeners()
        setupTouchListener()
        val mapView = requireView().findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view)
        mapView.setMap(mapEntity, 1)
        // If the map was already loaded, any loading dialog is closed right away.
        if (mapView.hasMap()) {
            dismissProcessDialog()
        }
    }

    /**
     * When the page becomes visible without a map, a loading dialog is shown and the position view
     * is started; when hidden, the position view is stopped.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isViewCreated) return

        if (isVisibleToUser) {
            val mapView = requireView().findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view)
            if (!mapView.hasMap()) {
                showProcessDialog(getSafeString(R.string.load_map))
            }
            requireView().findViewById<RobotDevicePositionSufaceView>(ResourceIds.device_photo_position_map_view).start()

        } else {
            requireView().findViewById<RobotDevicePositionSufaceView>(ResourceIds.device_photo_position_map_view).stop()
        }
    }

    /**
     * Pending map retries are removed before super so the task cannot run against a view being
     * torn down.
     */
    override fun onDestroyView() {
        isViewCreated = false
        handler.removeCallbacks(waitMapTask)
        dismissProcessDialog()
        super.onDestroyView()
    }

    private fun hideMapViews() {
        requireView().findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view).visibility = View.GONE
        requireView().findViewById<RobotDevicePositionSufaceView>(ResourceIds.device_photo_position_map_view).visibility = View.GONE
    }

    private fun showMapViews() {
        requireView().findViewById<RobotMapSufaceView>(ResourceIds.device_photo_map_view).visibility = View.VISIBLE
        requireView().findViewById<RobotDevicePositionSufaceView>(ResourceIds.device_photo_position_map_view).visibility = View.VISIBLE
    }

    /**
     * A single stateless object is reused, since double taps need no handling.
     */
    private object NoOpDoubleClickListener : RobotMapSufaceView.MapDoubleClickListener {
        override fun onDoubleClick() {
            // Double taps on the map are ignored
        }
    }
}
