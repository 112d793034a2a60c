/*
 * View callbacks for device control: an Int state, message and error text, start, pause, resume,
 * complete, stop, reset and timeout signals, an enable flag, and a Device.
 */
package app.contract

import com.jess.arms.mvp.IView
import com.jalrorel.db.table.Device

interface DeviceControlView : IView{
    fun showControlState(state: Int)
    fun showControlMessage(message: String)
    fun showControlError(message: String)
    fun onControlStarted()
    fun onControlPaused()
    fun onControlResumed()
    fun onControlCompleted()
    fun onControlStopped()
    fun onControlReset()
    fun onControlTimeout()
    fun setControlEnabled(enabled: Boolean)
    fun showControlDevice(device: Device)
}
