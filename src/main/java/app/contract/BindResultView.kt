/*
 * View callbacks for device binding: the raw bind result, an error identified by tag and type, and
 * separate bind and unbind success signals.
 */
package app.contract

import com.jess.arms.mvp.IView
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.UserBindDeviceEntity

interface BindResultView : IView{
    fun showBindResult(result: BaseHttpResult<UserBindDeviceEntity>)
    fun showBindError(tag: String, type: String)
    fun onBindSuccess()
    fun onUnbindSuccess()
}
