/*
 * View callbacks signalling that login succeeded or that login is required.
 */
package app.contract

import com.jess.arms.mvp.IView

interface LoginStatusView : IView {
    fun onLoginSuccess()
    fun onLoginRequired()
}
