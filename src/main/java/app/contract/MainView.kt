/*
 * View callbacks for the main screen: one device or many, push messages, event errors, version
 * info, a downloaded File or a download error, and refresh, switch, empty, pause and loaded
 * signals.
 */
package app.contract

import com.jess.arms.mvp.IView
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.model.entity.EventAndErrorEntity
import com.jalrorel.mvp.model.entity.PushMessageEntity
import com.jalrorel.mvp.model.entity.DraletroVersionEntity
import java.io.File

interface MainView : IView{
    fun showMainDevice(device: Device)
    fun showMainDevices(devices: MutableList<Device>)
    fun onMainRefresh()

    fun onDownloadStarted()

    fun showDownloadedFile(file: File)

    fun showPushList(messages: List<PushMessageEntity>)

    fun showEventErrors(errors: List<EventAndErrorEntity>)

    fun showDownloadError(message: String)

    fun showVersionInfo(version: DraletroVersionEntity)

    fun onMainSwitched()

    fun onMainEmpty()

    fun onMainPaused()

    fun onMainLoaded()
}
