/*
 * Asks for runtime permissions through PermissionHelper and turns the user's answer into one of
 * two view callbacks, logging each step. No model request is made here.
 */
package com.jalrorel.mvp.presenter

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.PermissionUtils
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import app.contract.PlaceholderModel
import app.contract.LoginStatusView
import app.log.Logger
import app.util.PermissionHelper
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler

@ActivityScope
class RequestPermissionPresenter @Inject constructor(model: PlaceholderModel, rootView: LoginStatusView) :
    BasePresenter<PlaceholderModel, LoginStatusView>(model, rootView) {

    @Inject
    lateinit var errorHandler : RxErrorHandler

    @Inject
    lateinit var application:Application

    @Inject
    lateinit var imageLoader:ImageLoader

    @Inject
    lateinit var appManager:AppManager


    /**
     * The helper receives request code 23 together with both arrays, and the answer comes back
     * through the SimpleCallback below.
     */
    fun requestPermissions(activity: FragmentActivity,permissions: Array<String>, permissionsGroup : Array<String>){
        Logger.error("开始获取权限")
        PermissionHelper.requestPermissions(23, permissions, permissionsGroup, object :
            PermissionUtils.SimpleCallback{
            // A grant calls onLoginRequired and a denial calls onLoginSuccess, so the view decides
            // what each answer leads to.
            override fun onGranted() {
                Logger.error("用户允许权限")
                mRootView.onLoginRequired()
            }

            override fun onDenied() {
                Logger.error("用户拒绝权限")
                mRootView.onLoginSuccess()
            }
        })
    }

}
