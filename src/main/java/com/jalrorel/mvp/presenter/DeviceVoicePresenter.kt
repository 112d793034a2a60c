/*
 * Fetches a device's voice list by serial number and shows either the list or an empty state. The
 * request runs on the io scheduler and delivers on the main thread. A loading indicator is shown
 * on subscribe and hidden in doFinally, and the subscription is bound to the view's lifecycle.
 */
package com.jalrorel.mvp.presenter

import android.app.Application

import app.contract.DeviceVoiceModel2
import app.contract.DeviceVoiceView
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.jalrorel.mvp.model.entity.BaseHttpResult
import com.jalrorel.mvp.model.entity.DeviceVoice

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

@ActivityScope
class DeviceVoicePresenter @Inject constructor(model: DeviceVoiceModel2, rootView: DeviceVoiceView) : BasePresenter<DeviceVoiceModel2, DeviceVoiceView>(model, rootView) {
    /**
     * Backs the ErrorHandleSubscriber in loadVoices. Because it is lateinit, it is only usable
     * after injection.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var application: Application

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var appManager: AppManager

    fun loadVoices(sn: String) {

        mModel.queryDeviceVoice(sn)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mRootView.showLoading() }
                //主线程处理
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle<BaseHttpResult<List<DeviceVoice>>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<BaseHttpResult<List<DeviceVoice>>>(mErrorHandler) {
                    // An unsuccessful result flag and a transport error both end in onVoiceEmpty,
                    // so the view has one fallback state. onError still calls super, so the error
                    // also reaches RxErrorHandler.
                    override fun onNext(t: BaseHttpResult<List<DeviceVoice>>) {
                        if (t.isSuccess) {
                            mRootView.showVoiceList(t.datas)

                        } else {
                            mRootView.onVoiceEmpty()
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRootView.onVoiceEmpty()
                    }
                })
    }

}
