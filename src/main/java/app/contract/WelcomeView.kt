/*
 * View callbacks for the welcome flow, an update prompt or skip, and an agreement being shown or
 * accepted.
 */
package app.contract

import com.jess.arms.mvp.IView

interface WelcomeView : IView{
    fun onWelcomeStarted()
    fun showWelcomeMessage(message: String)
    fun onWelcomeFinished()
    fun onUpdatePrompt()
    fun onUpdateSkipped()
    fun onAgreementShown()
    fun onAgreementAccepted()
}
