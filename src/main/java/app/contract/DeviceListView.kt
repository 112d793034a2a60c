/*
 * View callbacks for a device list: the list, an error, one device's detail, and edit, remove,
 * delete-by-id, refresh and empty signals.
 */
package app.contract

import com.jess.arms.mvp.IView
import com.jalrorel.db.table.Device

interface DeviceListView : IView{
    fun showDeviceList(devices: MutableList<Device>)

    fun showDeviceError(message: String)

    fun showDeviceDetail(device: Device)

    fun onDeviceEditDone()

    fun onDeviceRemoved()

    fun onDeviceDeleted(deviceId: Long)

    fun onDeviceListRefresh()

    fun onDeviceListEmpty()
}
