/*
 * Drives the phone registration steps of sending a code, checking it and setting a password. Each
 * step is a model request run on io, with loading shown around it and results delivered on the
 * main thread. A countdown timer owned by this presenter is started for the caller's listener only
 * after the server reports that a code was sent. That timer is the only state kept between calls,
 * and onDestroy stops it. Request failures lead to an http_error message or a send-failed callback
 * instead of reaching mErrorHandler.
 */
package com.jalrorel.mvp.presenter

import android.app.Application
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.BaseHttpResult
import app.contract.DeviceControlModel
import app.contract.SettingsView
import app.util.CountdownTimer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

@ActivityScope
class RegisterPresenter @Inject constructor(model: DeviceControlModel, rootView: SettingsView) :
    BasePresenter<DeviceControlModel, SettingsView>(model, rootView) {

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    /**
     * Null until the first successful send, replaced on each later successful send, and cleared in
     * onDestroy.
     */
    private var countDownTimer: CountdownTimer? = null

    fun verifyRegisterCode(phoneNumber: String, regCode: String){
        mModel.checkRegisterCode(phoneNumber,regCode)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                mRootView.showLoading()
            }.observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                mRootView.hideLoading()
            }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(mErrorHandler) {
                override fun onNext(t: BaseHttpResult<Any>) {
                    if(t.isSuccess) {
                        // The verified phoneNumber is handed back to the view along with the
                        // callback.
                        mRootView.onCodeVerified(phoneNumber)
                    } else {
                        mRootView.showMessage(mApplication.getString(R.string.code_input_error))
                    }
                }

                // super.onError isn't called, so a network error goes only to this message and not
                // to mErrorHandler; sendRegisterCode and submitPassword handle errors the same
                // way.
                override fun onError(t: Throwable) {
                    mRootView.showMessage(mApplication.getString(R.string.http_error))
                }
            })
    }

    fun sendRegisterCode(mobile:String,listener: CountdownTimer.CountdownListener){
        mModel.sendRegisterCode(mobile)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                mRootView.showLoading()
            }.observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                mRootView.hideLoading()
            }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(mErrorHandler) {
                override fun onNext(t: BaseHttpResult<Any>) {
                    if(t.isSuccess){
                        //验证码发送成功，开启倒计时
                        countDownTimer?.stop()
                        // The countdown begins only once the server confirms the send. A failed
                        // send calls onCodeSendFailed and leaves any running timer as it is.
                        countDownTimer = CountdownTimer(120000, 1000)
                        countDownTimer?.setListener(listener)
                        countDownTimer?.start()
                        mRootView.onCodeSent()
                    }else{
                        mRootView.onCodeSendFailed()
                    }
                }

                override fun onError(t: Throwable) {
                    mRootView.onCodeSendFailed()
                }
            })
    }

    fun submitPassword(phoneNumber: String, password: String){
        mModel.setPassword(phoneNumber,password)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                mRootView.showLoading()
            }.observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                mRootView.hideLoading()
            }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(mErrorHandler) {
                override fun onNext(t: BaseHttpResult<Any>) {
                    if(t.isSuccess){
                        mRootView.onPasswordSet()
                    }else{
                        mRootView.showMessage(mApplication.getString(R.string.set_password_fail))
                    }
                }

                override fun onError(t: Throwable) {
                    mRootView.showMessage(mApplication.getString(R.string.http_error))
                }
            })
    }

    override fun onDestroy() {
        // The timer is stopped and released before the base presenter tears down, so it can't
        // outlive this presenter.
        countDownTimer?.stop()
        countDownTimer = null
        super.onDestroy()
    }
}
