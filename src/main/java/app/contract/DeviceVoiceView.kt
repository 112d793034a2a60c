/*
 * View callbacks for a voice list, and for the case where the list is empty.
 */
package app.contract

import com.jess.arms.mvp.IView
import com.jalrorel.mvp.model.entity.DeviceVoice

interface DeviceVoiceView : IView{
    fun showVoiceList(list: List<DeviceVoice>)
    fun onVoiceEmpty()
}
