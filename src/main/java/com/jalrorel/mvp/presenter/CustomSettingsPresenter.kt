/*
 * Sends device settings changes to the server through the model and reflects each result in a
 * TextBindView. Both methods share one chain: the model call runs on io, loading is shown at
 * subscription and hidden in doFinally, results arrive on the main thread, and the subscription is
 * bound to the view's lifecycle. Transport errors are not overridden, so they go only to the
 * injected RxErrorHandler and no view callback runs for them.
 */
package com.jalrorel.mvp.presenter

import android.app.Application
import android.widget.TextView

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.jalrorel.mvp.model.entity.BaseHttpResult
import app.contract.DeviceRemoteModel
import app.contract.TextBindView
import app.device.DeviceManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * Activity-scoped; the model and view are constructor arguments, while the error handler and the
 * other framework objects are field-injected after construction.
 */
@ActivityScope
class CustomSettingsPresenter @Inject constructor(model: DeviceRemoteModel, rootView: TextBindView) :
    BasePresenter<DeviceRemoteModel, TextBindView>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var application: Application
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var appManager: AppManager


    /**
     * The text view is updated and the nickname stored locally only after the server reports
     * success. A non-success result calls onTextUpdated instead.
     */
    fun updateNickName(id: Long, nickName: String,view: TextView) {
        // The nickname goes as the second argument with a fixed literal as the third. The same id
        // identifies the device here and in the local rename.
        mModel.sendRemoteCommand(id, nickName,"示例")
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { mRootView.showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(mErrorHandler) {
                override fun onNext(t: BaseHttpResult<Any>) {
                    if (t.isSuccess) {
                        // Both steps run on the main thread because observeOn precedes the
                        // subscriber, which makes touching the TextView here allowed.
                        mRootView.bindTextValue(view, nickName)
                        DeviceManager.renameDevice(id, nickName)
                    } else {
                        mRootView.onTextUpdated()
                    }
                }
            });
    }

    /**
     * This issues the model's unbind request for mac. Success calls onTextCleared and non-success
     * calls onDataRefresh.
     */
    fun loadDeviceSettings(mac: String) {
        // The result body is typed Any and never read; only isSuccess decides which callback runs.
        mModel.unbindRemoteDevice(mac)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { mRootView.showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<Any>>(mErrorHandler) {
                override fun onNext(t: BaseHttpResult<Any>) {
                    if (t.isSuccess) {
                        mRootView.onTextCleared()
                    } else {
                        mRootView.onDataRefresh()
                    }
                }
            });
    }
}
