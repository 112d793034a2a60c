/*
 * View callbacks for map markers, a title, camera moves by height and width, and cleared or ready
 * signals.
 */
package app.contract

import com.jess.arms.mvp.IView
import com.jalrorel.mvp.model.entity.DeviceMap

interface DeviceMapOverlayView : IView{
    fun showMapMarkers(maps: List<DeviceMap>)
    fun showMapTitle(name: String)
    fun moveMapCamera(height: Int, width: Int)
    fun onMapCleared()
    fun onMapReady()
}
