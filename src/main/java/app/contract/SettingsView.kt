package app.contract

import com.jess.arms.mvp.IView

interface SettingsView : IView{
    fun onCodeSendFailed()
    /**
     * Receives the phone number whose code was verified.
     */
    fun onCodeVerified(mobile: String?)
    fun onCodeSent()
    fun onPasswordSet()
}
