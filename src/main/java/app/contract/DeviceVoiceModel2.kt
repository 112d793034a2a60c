/*
 * Model contract with one call that returns the DeviceVoice list for a code.
 */
package app.contract

import com.jess.arms.mvp.IModel
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.DeviceVoice
import io.reactivex.Observable

interface DeviceVoiceModel2 : IModel{
    fun queryDeviceVoice(code: String): Observable<BaseHttpResult<List<DeviceVoice>>>
}
