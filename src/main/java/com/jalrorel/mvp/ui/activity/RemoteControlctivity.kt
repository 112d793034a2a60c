/*
 * Drives a remote device from a touch screen and shows the values it reports back. Direction
 * buttons post speed messages to a Handler, which resends each nonzero speed every 300 ms until a
 * zero speed stops the loop. The same Handler also sends a polling command every second between
 * onResume and onPause. Every outgoing command is encoded by CommandEncoder for the device's mac
 * and published through MqttSocketManager. Replies arrive through the listener callbacks and are
 * written into text views on the UI thread.
 */
package com.jalrorel.mvp.ui.activity

import com.jalrorel.baseconfig.BaseActivity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.widget.TextView
import app.res.ResourceIds
import app.device.DeviceManager
import app.mqtt2.CommandEncoder
import app.mqtt2.MqttSocketManager
import cn.pelnovik.veniimqtt.entity.MapEntity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.RemoteSpeed
import com.xw.repo.BubbleSeekBar
import kotlinx.android.synthetic.main.activity_remote_control_layout.*
import app.mqtt.ConnectionListener
import app.mqtt.MessageListener
import java.lang.ref.WeakReference

/**
 * Registers itself with MqttSocketManager in onResume as both message and connection listener for
 * the current device's mac.
 */
class RemoteControlctivity : BaseActivity<IPresenter>(), MessageListener, ConnectionListener {
    /**
     * These on/off flags match each function button's selected state, and each decides which
     * command of that button's pair the next click sends.
     */
    private var fanOn: Boolean = false
    private var middleSweepOn: Boolean = false
    private var liftUpOn: Boolean = false
    private var telescopicOn: Boolean = false
    private var sideSweepOn: Boolean = false
    private var cleaningOn: Boolean = false
    private var stopping: Boolean = false
    /**
     * The value -1 stays in place until initData reads the intent extra; every device lookup below
     * uses this id.
     */
    private var deviceId = -1L

    /**
     * The listeners are only attached here, and they read deviceId when they fire, not when they
     * are set, so reading the extra last still works.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initDirectionButtons()
        initFunctionButtons()
        initStatusViews()
        initSeekBars()
        deviceId = intent.getLongExtra("extra_device_id", -1)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_remote_control_layout
    }

    override fun onMapMessage(entity: MapEntity) {
    }

    /**
     * Connection callbacks are moved to the UI thread before showStatus runs, which passes a
     * success text in green or a failure text in red.
     */
    override fun onConnected() {
        runOnUiThread { showStatus("发送指令成功", "#00CD00") }
    }

    override fun onReason(reason: String?) {
        runOnUiThread { showStatus("发送指令失败", "#FF4500") }
    }

    /**
     * Sends two shutdown commands, then clears the queue so that neither the one-second poll nor a
     * repeating speed message outlives the paused screen.
     */
    override fun onPause() {
        super.onPause()
        sendCommandCode(800029)
        sendCommandCode(1090)
        // This removes queued and delayed messages of both kinds, which ends the self-rescheduling
        // loops in ActivityHandler.
        handler.removeMessages(1)
        handler.removeMessages(2)
    }

    /**
     * Listeners are bound again on each resume, and the poll loop starts over after onPause
     * cleared it.
     */
    override fun onResume() {
        super.onResume()
        val deviceInfo = DeviceManager.getDeviceById(deviceId)
        MqttSocketManager.bindListeners(deviceInfo.mac, this, this)
        // Starts the what 1 loop, which sends 800028 at once and then again every 1000 ms.
        handler.sendEmptyMessage(1)
    }

    override fun onCode(code: Int) {
    }

    /**
     * Each known reply code updates one text view with a fixed label followed by the content; any
     * other code is ignored, and the view update runs on the UI thread.
     */
    override fun onCommand(commandCode: Int, content: String) {
        runOnUiThread {
            when (commandCode) {
                800031 -> findViewById<TextView>(ResourceIds.tv_hw1).text = "红外传感器1:${content}"
                800032 -> findViewById<TextView>(ResourceIds.tv_hw2).text = "红外传感器2:${content}"
                800033 -> findViewById<TextView>(ResourceIds.tv_hw3).text = "红外传感器3:${content}"
                800034 -> findViewById<TextView>(ResourceIds.tv_yb).text = "沿边传感器:${content}"
                800035 -> findViewById<TextView>(ResourceIds.tv_tly).text = "陀螺仪:${content}"
                // The content is parsed as a float and multiplied by 57.3 before it is shown, so a
                // content of "1.0" appears as 57.3.
                800036 -> findViewById<TextView>(ResourceIds.tv_spjd).text = "机器水平角度:${content.toFloat()*57.3}"
                800037 -> findViewById<TextView>(ResourceIds.tv_hwjt1).text = "红外接收头1:${content}"
                800038 -> findViewById<TextView>(ResourceIds.tv_hwjt2).text = "红外接收头2:${content}"
                800039 -> findViewById<TextView>(ResourceIds.tv_hwjt3).text = "红外接收头3:${content}"
                800040 -> findViewById<TextView>(ResourceIds.tv_hwjt4).text = "红外接收头4:${content}"
                800041 -> findViewById<TextView>(ResourceIds.tv_mp).text = "码盘值:${content}"
                800050 -> findViewById<TextView>(ResourceIds.tv_fj_s).text = "风机转速:${content}"
                800051 -> findViewById<TextView>(ResourceIds.tv_fj_e).text = "风机电流:${content}"
                800052 -> findViewById<TextView>(ResourceIds.tv_aj1).text = "按键1状态:${content}"
                800053 -> findViewById<TextView>(ResourceIds.tv_aj2).text = "按键2状态:${content}"
                800054 -> findViewById<TextView>(ResourceIds.tv_zb1).text = "撞板1状态:${content}"
                800055 -> findViewById<TextView>(ResourceIds.tv_zb2).text = "撞板2状态:${content}"
                800056 -> findViewById<TextView>(ResourceIds.tv_zb3).text = "撞板3状态:${content}"
                800057 -> findViewById<TextView>(ResourceIds.tv_zb4).text = "撞板4状态:${content}"
                800058 -> findViewById<TextView>(ResourceIds.tv_dldl1).text = "大轮跌落开关1状态:${content}"
                800059 -> findViewById<TextView>(ResourceIds.tv_dldl2).text = "大轮跌落开关2状态:${content}"
                800060 -> findViewById<TextView>(ResourceIds.tv_cd).text = "尘袋检测开关状态:${content}"
                800061 -> findViewById<TextView>(ResourceIds.tv_dg).text = "大盖检测开关状态:${content}"
                800065 -> findViewById<TextView>(ResourceIds.tv_angle).text = "转动角度:${content}"
                800066 -> findViewById<TextView>(ResourceIds.tv_speed).text = "前进速度:${content}"
            }
        }
    }

    override fun onBytes(bytes: ByteArray?) {
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    /**
     * All four direction buttons follow one pattern: ACTION_DOWN starts a repeating what 2 message
     * with a signed speed, and ACTION_UP or ACTION_CANCEL queues a zero speed that ends the
     * repeat.
     */
    private fun initDirectionButtons() {
        remote_top_btn.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                val message = Message()
                message.what = 2
                // The zero speed is queued without delay, so it runs ahead of the pending 300 ms
                // repeat, and its handling then removes that repeat.
                message.obj = RemoteSpeed(0f, 0f)
                handler.sendMessage(message)
            } else if (event.action == MotionEvent.ACTION_DOWN) {
                val message = Message()
                message.what = 2
                // linearSpeed is read once, at press time, and the handler reuses this object for
                // every repeat, so moving the seek bar during a hold changes nothing until the
                // next press.
                message.obj = RemoteSpeed(linearSpeed, 0f)
                handler.sendMessage(message)
            }
            // Returning false leaves the event unconsumed, so the button's own touch handling
            // still runs.
            false
        }
        remote_left_btn.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                val message = Message()
                message.what = 2
                message.obj = RemoteSpeed(0f, 0f)
                handler.sendMessage(message)
            } else if (event.action == MotionEvent.ACTION_DOWN) {
                val message = Message()
                message.what = 2
                // Left uses +angularSpeed and right uses -angularSpeed, so the sign of the angular
                // value selects the turn direction.
                message.obj = RemoteSpeed(0f, angularSpeed)
                handler.sendMessage(message)
            }
            false
        }
        remote_right_btn.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                val message = Message()
                message.what = 2
                message.obj = RemoteSpeed(0f, 0f)
                handler.sendMessage(message)
            } else if (event.action == MotionEvent.ACTION_DOWN) {
                val message = Message()
                message.what = 2
                message.obj = RemoteSpeed(0f, -angularSpeed)
                handler.sendMessage(message)
            }
            false
        }
        remote_bottom_btn.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                val message = Message()
                message.what = 2
                message.obj = RemoteSpeed(0f, 0f)
                handler.sendMessage(message)
            } else if (event.action == MotionEvent.ACTION_DOWN) {
                val message = Message()
                message.what = 2
                message.obj = RemoteSpeed(-linearSpeed, 0f)
                handler.sendMessage(message)
            }
            false
        }
        // Sends the zero speed directly with code 800001 instead of posting it to the handler.
        remote_stop_btn.setOnClickListener {
            stopping = false
            sendSpeed(800001, RemoteSpeed(0f, 0f))
        }
        remote_recharge_btn.setOnClickListener {
            sendCommandCode(800006)
        }
        remote_back_wish_btn.setOnClickListener {
            sendCommandCode(800007)
        }
    }

    /**
     * Each toggle sends the first code of its pair when it is off (for example 800008) and the
     * second when it is on (800009), flipping its flag and selection to match.
     */
    private fun initFunctionButtons() {
        remote_fan_btn.setOnClickListener {
            if (fanOn) {
                fanOn = false
                remote_fan_btn.setSelected(false)
                sendCommandCode(800009)
            } else {
                fanOn = true
                remote_fan_btn.setSelected(true)
                sendCommandCode(800008)
            }
        }
        remote_middle_sweep_btn.setOnClickListener {
            if (middleSweepOn) {
                middleSweepOn = false
                remote_middle_sweep_btn.setSelected(false)
                sendCommandCode(800011)
            } else {
                middleSweepOn = true
                remote_middle_sweep_btn.setSelected(true)
                sendCommandCode(800010)
            }
        }
        remote_lift_up_btn.setOnClickListener {
            if (liftUpOn) {
                liftUpOn = false
                remote_lift_up_btn.setSelected(false)
                sendCommandCode(800013)
            } else {
                liftUpOn = true
                remote_lift_up_btn.setSelected(true)
                sendCommandCode(800012)
            }
        }
        remote_telescopic_btn.setOnClickListener {
            if (telescopicOn) {
                telescopicOn = false
                remote_telescopic_btn.setSelected(false)
                sendCommandCode(800015)
            } else {
                telescopicOn = true
                remote_telescopic_btn.setSelected(true)
                sendCommandCode(800014)
            }
        }
        remote_side_sweep_btn.setOnClickListener {
            if (sideSweepOn) {
                sideSweepOn = false
                remote_side_sweep_btn.setSelected(false)
                sendCommandCode(800017)
            } else {
                sideSweepOn = true
                remote_side_sweep_btn.setSelected(true)
                sendCommandCode(800016)
            }
        }
        remote_cleaning_btn.setOnClickListener {
            if (cleaningOn) {
                cleaningOn = false
                remote_cleaning_btn.setSelected(false)
                sendCommandCode(800019)
            } else {
                cleaningOn = true
                remote_cleaning_btn.setSelected(true)
                sendCommandCode(800018)
            }
        }
    }

    /**
     * Only the three-argument `a` callback of each bar changes a speed, and the other callbacks
     * are empty; the new values apply from the next direction press onward.
     */
    private fun initSeekBars() {
        remote_angle_seek.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
            override fun a(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float) {
                // degrees to radians
                angularSpeed = (progress * Math.PI / 180).toFloat()
            }

            override fun b(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUserTouch: Boolean) {
            }

            override fun a(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUserTouch: Boolean) {
            }
        })
        remote_other_seek.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
            override fun a(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float) {
                // The progress is scaled by 0.01, so a progress of 50 gives a linear speed of 0.5.
                linearSpeed = progress * 0.01f
            }

            override fun b(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUserTouch: Boolean) {
            }

            override fun a(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUserTouch: Boolean) {
            }
        })
    }

    /**
     * Wraps the single code in a one-element array, encodes it for the device's mac, publishes it
     * to that mac and shows the encoded text.
     */
    private fun sendCommandCode(code: Int) {
        val encoder = CommandEncoder.getInstance()
        val array = IntArray(1)
        array[0] = code
        val deviceInfo = DeviceManager.getDeviceById(deviceId)
        val encode = encoder.encode(array, deviceInfo.mac)
        // The device is looked up again by deviceId here, so the message goes to whatever device
        // that id maps to when the call is made.
        MqttSocketManager.sendMessage(encode, DeviceManager.getDeviceById(deviceId).mac)
        showStatus("发送指令:$encode", "#FFFFFF")
    }

    /**
     * Used for the stop button and for every handler-driven speed message, with the speed object
     * passed as the command content.
     */
    private fun sendSpeed(code: Int, data: RemoteSpeed) {
        val encode: String
        val encoder = CommandEncoder.getInstance()
        val array = IntArray(1)
        array[0] = code
        val deviceInfo = DeviceManager.getDeviceById(deviceId)

        // The speed object is attached as content only when speed_v is non-null; otherwise only
        // the code is encoded.
        encode = if (data.speed_v != null) {
            encoder.encodeWithContent(array, deviceInfo.mac, data)
        } else {
            encoder.encode(array, deviceInfo.mac)
        }
        MqttSocketManager.sendMessage(encode, DeviceManager.getDeviceById(deviceId).mac)
        // The status update is wrapped in runOnUiThread, unlike in sendCommandCode.
        runOnUiThread { showStatus("发送指令:" + encode, "#FFFFFF") }
    }

    private fun initStatusViews() {
    }

    private fun showStatus(msg: String, color: String) {
    }

    /**
     * Handler() binds to the Looper of the thread that builds the activity, so messages and the
     * sends they trigger run on that thread.
     */
    private val handler: Handler = ActivityHandler(this)

    companion object {
        /**
         * what 1: polls the device every second while the screen is shown.
         * what 2: resends the current speed every 300 ms until a zero speed arrives.
         */
        private class ActivityHandler(activity: RemoteControlctivity) : Handler() {
            /**
             * The activity is held through a WeakReference, so pending delayed messages don't keep
             * a finished activity reachable; each branch skips its work once get() returns null.
             */
            private val activityRef = WeakReference(activity)
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    1 -> {
                        val remoteControlActivity = activityRef.get()
                        remoteControlActivity?.sendCommandCode(800028)
                        // The next poll is scheduled even if the activity is gone, so the loop
                        // stops only through removeMessages(1) in onPause.
                        this.sendEmptyMessageDelayed(1, 1000)
                    }
                    2 -> {
                        val activity: RemoteControlctivity? = activityRef.get()
                        activity?.let {
                            // The code sent here is 1091, not the 800001 used by the stop button.
                            it.sendSpeed(1091, msg.obj as RemoteSpeed)
                            // Any nonzero component keeps the loop going. For example
                            // RemoteSpeed(0f, 0.5f) is sent now and again every 300 ms until the
                            // button is released.
                            if ((msg.obj as RemoteSpeed).speed_v != 0f || (msg.obj as RemoteSpeed).speed_w != 0f) {
                                val message = Message()
                                message.what = msg.what
                                message.obj = msg.obj
                                this.sendMessageDelayed(message, 300);
                            } else {
                                // On zero, clears any repeat still queued, so exactly one
                                // zero-speed command goes out and the movement loop ends.
                                this.removeMessages(2)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * These defaults apply until a seek bar reports a change; for example, a progress of 30 on the
     * angle bar gives about 0.5236 radians.
     */
    private var angularSpeed = 0.5f
    private var linearSpeed = 1f
}
