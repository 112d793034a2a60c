package app.contract

import com.jess.arms.mvp.IView

interface SettingsView : IView{
    fun onLogoutSuccess()
    /**
     * errMsg is nullable, so a failure may arrive with no message.
     */
    fun onLogoutFailed(errMsg: String?)
    fun onCacheCleared()
    fun onSettingsSaved()
}
