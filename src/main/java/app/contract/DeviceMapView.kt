/*
 * View callbacks that show a list of device maps and signal a refresh.
 */
package app.contract

import com.jess.arms.mvp.IView
import com.jalrorel.mvp.model.entity.DeviceMap

interface DeviceMapView : IView{
    fun showDeviceMaps(maps: List<DeviceMap>)
    fun onMapRefreshed()
}
