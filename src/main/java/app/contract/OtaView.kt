/*
 * View callbacks for a nullable OTA version, or for an up-to-date state.
 */
package app.contract

import com.jess.arms.mvp.IView
import com.jalrorel.mvp.model.entity.OTAVersionEntity

interface OtaView : IView{
    fun showOtaVersion(version: OTAVersionEntity?)
    fun onOtaUpToDate()
}
