/*
 * The screen drives the phone camera in one of two modes, chosen by the "InFlag" extra. In video
 * mode, once the camera permission is granted, a one-second countdown runs on the main-thread
 * handler. When it reaches zero, the "cmd" payload is sent over MQTT to "mac" and recording
 * starts, and the shutter then only stops it. In photo mode the shutter takes a picture. Either
 * result goes to FileSaver, whose success or failure is shown as a message.
 */
package com.jalrorel.mvp.ui.activity

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.contract.LoginStatusView
import app.di.component.DaggerTakePhotoComponent
import app.mqtt2.MqttSocketManager
import app.res.ResourceIds
import app.util.FileSaver
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.di.module.TakePhotoModule
import com.jalrorel.mvp.presenter.RequestPermissionPresenter
import com.jess.arms.di.component.AppComponent
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Mode

/**
 * Photo and video screen with the phone camera. With "InFlag"="VIDEO" it counts down "time"
 * seconds, then sends the route command "cmd" to the robot "mac" and records a video until the
 * user stops it; otherwise the shutter button takes a photo. What is taken is saved to the album.
 */
class TakePhotoDraletroActivity : BaseActivity<RequestPermissionPresenter>(), LoginStatusView {
    /**
     * Runs the countdown; onDestroy clears it.
     */
    private val handler = Handler()
    private var videoMode = false
    /**
     * Seconds still to count; with no "time" extra it is 0, and the route starts on the first run.
     */
    private var countDown = 0
    private var permissionGranted = false

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerTakePhotoComponent.builder()
            .appComponent(appComponent)
            .takePhotoModule(TakePhotoModule(this))
            .build()
            .injectTakePhoto(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_take_photo
    }

    override fun initData(savedInstanceState: Bundle?) {
        videoMode = intent.getStringExtra("InFlag") == "VIDEO"
        countDown = intent.getIntExtra("time", 0)
        val cameraView = findViewById<CameraView>(ResourceIds.take_photo_camera_view)
        // The mode is fixed before the camera opens, which happens only once permission is
        // granted.
        cameraView.mode = if (videoMode) Mode.VIDEO else Mode.PICTURE
        cameraView.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                // saveListener is a property initialised at construction, so it already exists
                // here although it is declared below.
                FileSaver.saveBitmapWithListener(this@TakePhotoDraletroActivity, result.data, saveListener)
            }

            override fun onVideoTaken(result: VideoResult) {
                FileSaver.saveVideo(this@TakePhotoDraletroActivity, result.file, saveListener)
            }
        })
        findViewById<ImageView>(ResourceIds.take_photo_back_btn).setOnClickListener { finish() }
        findViewById<ImageView>(ResourceIds.take_photo_picture_center_image).setOnClickListener { onShutter() }
        // The answer comes back as onLoginRequired when granted, or onLoginSuccess when denied.
        mPresenter?.requestPermissions(this,
            arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
            arrayOf(Manifest.permission_group.CAMERA))
    }

    private val saveListener = object : FileSaver.SaveListener {
        override fun onSuccess() {
            // runOnUiThread shows the message on the UI thread, whatever thread FileSaver calls
            // back on.
            runOnUiThread { showMessage(getString(R.string.take_photo_saved)) }
        }

        override fun onFailure() {
            runOnUiThread { showMessage(getString(R.string.take_photo_save_fail)) }
        }
    }

    private val countDownTask = object : Runnable {
        override fun run() {
            val countText = findViewById<TextView>(ResourceIds.take_photo_count_down)
            // With time=3 it shows 3, 2 and 1 one second apart; the fourth run hides the label and
            // starts the route.
            if (countDown > 0) {
                countText.visibility = View.VISIBLE
                countText.text = countDown.toString()
                countDown--
                handler.postDelayed(this, 1000)
            } else {
                countText.visibility = View.GONE
                startRoute()
            }
        }
    }

    /** Sends the route to the robot and starts recording while it drives. */
    private fun startRoute() {
        val cmd = intent.getStringExtra("cmd")
        val mac = intent.getStringExtra("mac")
        // If either extra is missing, no command is sent, but the recording still starts.
        if (cmd != null && mac != null) {
            MqttSocketManager.sendMessage(cmd, mac)
        }
        val cameraView = findViewById<CameraView>(ResourceIds.take_photo_camera_view)
        // onVideoTaken, and with it the save, fires only after stopVideo ends this recording.
        cameraView.takeVideo(FileSaver.createVideoFile(this))
        findViewById<TextView>(ResourceIds.take_photo_picture_text).setText(R.string.take_photo_video_stop)
    }

    private fun onShutter() {
        val cameraView = findViewById<CameraView>(ResourceIds.take_photo_camera_view)
        if (!videoMode) {
            cameraView.takePicture()
        } else if (cameraView.isTakingVideo) {
            cameraView.stopVideo()
        }
    }

    /** Permission granted: the camera opens; in video mode the countdown to the route starts. */
    override fun onLoginRequired() {
        permissionGranted = true
        // Binding to the activity lifecycle lets CameraView open and close the camera with it.
        findViewById<CameraView>(ResourceIds.take_photo_camera_view).setLifecycleOwner(this)
        if (videoMode) {
            handler.post(countDownTask)
        }
    }

    /** Permission denied. */
    override fun onLoginSuccess() {
        permissionGranted = false
        showMessage(getString(R.string.need_permission))
    }

    override fun onDestroy() {
        // Drops any pending countdown step, so startRoute cannot send the command after the screen
        // is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
